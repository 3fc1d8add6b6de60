/*
 * Stand-in backend paths for skins. Each seed skin's archive (its bag_url, served by this server)
 * is built at start from the placeholder images in skin/: one folder named like the archive,
 * holding the files the app reads from an unzipped skin (navigation_bg.png, tabbar_bg.png,
 * back.png and skincolor.xml with the skin's text colour under <changed>).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class SkinRoutes {
    static void register(final Backend b) {
        for (JsonObject skin : b.table("skins")) {
            String url = Shapes.str(skin, "bag_url");
            String file = url.substring(url.lastIndexOf('/') + 1);
            b.objects.put(url, zip(file.substring(0, file.length() - 4), Shapes.str(skin, "color")));
        }
        // SkinMainModel list (of one main type when parentId is sent).
        b.route("/skin/getSkins", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject skin : b.table("skins")) {
                if (req.get("parentId") == null || Shapes.num(skin, "parentId") == req.getLong("parentId", 0)) {
                    out.add(shape(b, skin));
                }
            }
            return out;
        });
        // SkinMainModel: skinId when sent, else the skin of main type parentId.
        b.route("/skin/getSkin", req -> {
            JsonObject skin = req.get("skinId") != null ? b.first("skins", "id", req.getLong("skinId", 0))
                    : b.first("skins", "parentId", req.getLong("parentId", 0));
            if (skin == null) {
                throw new Backend.ApiError(-1, "No skin for this type");
            }
            return shape(b, skin);
        });
    }

    /** The skin with its archive and thumbnails as full URLs on this server. */
    private static JsonObject shape(Backend b, JsonObject skin) {
        JsonObject out = b.withUrls(java.util.Arrays.asList(skin)).get(0);
        out.remove("color");
        for (JsonElement image : out.getAsJsonArray("imagesList")) {
            JsonObject thumb = image.getAsJsonObject();
            thumb.addProperty("thumb_url", b.url(Shapes.str(thumb, "thumb_url")));
            thumb.addProperty("large_url", b.url(Shapes.str(thumb, "large_url")));
        }
        return out;
    }

    private static byte[] zip(String name, String color) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry(name + "/"));
            zip.closeEntry();
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<skin><changed>" + color
                    + "</changed><selected>" + color + "</selected><unselect>#999999</unselect></skin>\n";
            String[][] files = {{"navigation_bg.png", "skin/navigation_bg.png"},
                    {"tabbar_bg.png", "skin/navigation_bg.png"}, {"back.png", "skin/back.png"}};
            for (String[] f : files) {
                zip.putNextEntry(new ZipEntry(name + "/" + f[0]));
                zip.write(Backend.readAll(Backend.class.getResourceAsStream(f[1])));
                zip.closeEntry();
            }
            zip.putNextEntry(new ZipEntry(name + "/skincolor.xml"));
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
