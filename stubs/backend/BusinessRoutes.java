/*
 * Stand-in backend paths for businesses (types, directory, search, detail, own profile, term)
 * and attentions (follows of businesses, users and goods types, and the goods they bring).
 * A business belongs to a goods type when its bus_type_id is that type or it has published goods
 * of that type. attention_type: 0 goods type, 1 business, 2 user.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class BusinessRoutes {
    static void register(final Backend b) {
        // BusinessTypeBean list.
        b.route("/getBusinessType", req -> b.table("businessTypes"));
        // BusinessBean list: the businesses of a business type, from offset lastId, 20 at most.
        b.route("/business/list", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject business : b.where("businesses", "bus_type_id", req.getLong("typeId", 0))) {
                rows.add(Shapes.business(b, Shapes.num(business, "id"), req.uid()));
            }
            rows.sort(Comparator.comparingLong(o -> Shapes.num(o, "id")));
            return rows.subList((int) Math.min(rows.size(), req.getLong("lastId", 0)),
                    (int) Math.min(rows.size(), req.getLong("lastId", 0) + 20));
        });
        b.route("/business/groupByTypes", req -> GoodsRoutes.byPage(req, ofType(b, req.getLong("typeId", 0), req.uid())));
        // BusinessBean list: name, keywords, description or notice holding the keyword (of the
        // goods type parentId when sent), 20 a page.
        b.route("/business/search", req -> {
            String keyword = req.get("keyword", "").toLowerCase();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject business : ofType(b, req.getLong("parentId", 0), req.uid())) {
                String text = (Shapes.str(business, "name") + " " + Shapes.str(business, "keywords") + " "
                        + Shapes.str(business, "simple_desc") + " " + Shapes.str(business, "notice")).toLowerCase();
                if (text.contains(keyword)) {
                    rows.add(business);
                }
            }
            return GoodsRoutes.byPage(req, rows);
        });
        // BusinessBean; -5001 when there is no such business.
        b.route("/business/getDetail", req -> {
            JsonObject business = Shapes.business(b, req.getLong("id", 0), req.uid());
            if (business == null) {
                throw new Backend.ApiError(-5001, "No such business");
            }
            return business;
        });
        // BusinessBean after the change; only the fields sent are changed (typeId when above 0).
        b.route("/business/update", req -> {
            long id = req.requireUid();
            JsonObject business = b.first("businesses", "id", id);
            if (business == null) {
                throw new Backend.ApiError(-1, "Only a business can change a business profile");
            }
            String[][] fields = {{"name", "name"}, {"galleryUrl", "gallery_url"}, {"address", "address"},
                    {"location", "address"}, {"keywords", "keywords"}, {"description", "simple_desc"},
                    {"qq", "qq"}, {"mobile", "mobile"}, {"wechat", "wechat"}, {"notice", "notice"},
                    {"avatarUrl", "logo_img_url"}};
            for (String[] f : fields) {
                if (req.get(f[0]) != null) {
                    business.addProperty(f[1], f[0].equals("avatarUrl") ? b.url(req.get(f[0])) : req.get(f[0]));
                }
            }
            if (req.getLong("typeId", 0) > 0) {
                business.addProperty("bus_type_id", req.getLong("typeId", 0));
            }
            return Shapes.business(b, id, id);
        });
        // FindBusinessModel list: {type, businessList} for each child type of parentId that has
        // businesses, 10 a page.
        b.route("/business/groupWithGoodsType", req -> {
            List<JsonObject> sections = new ArrayList<>();
            for (JsonObject type : GoodsRoutes.types(b, req.getLong("parentId", 0))) {
                List<JsonObject> businesses = ofType(b, Shapes.num(type, "type_id"), req.uid());
                if (!businesses.isEmpty()) {
                    JsonObject section = new JsonObject();
                    section.add("type", type);
                    section.add("businessList", b.gson.toJsonTree(businesses));
                    sections.add(section);
                }
            }
            return Backend.page(sections, req.getLong("page", 1), 10);
        });
        // ExpireTimeModel: a business's term runs a year from its registration.
        b.route("/business/getExpiredTime", req -> {
            JsonObject business = b.first("businesses", "id", req.requireUid());
            if (business == null) {
                throw new Backend.ApiError(-1, "Only a business has a term");
            }
            String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                    new Date(Shapes.num(business, "comein_time") + 365L * 86400000L));
            JsonObject term = new JsonObject();
            term.addProperty("eComeinTime", end);
            term.addProperty("eBannerExpiredTime", end);
            term.addProperty("eLicenseTime", end);
            return term;
        });

        // ---- attentions ----

        // BusinessBean of the business now followed.
        b.route("/attention/createBusiness", req -> {
            long uid = req.requireUid();
            long id = req.getLong("attention_id", 0);
            if (b.first("businesses", "id", id) == null) {
                throw new Backend.ApiError(-5001, "No such business");
            }
            follow(b, uid, id, req.getLong("attention_type", 1));
            return Shapes.business(b, id, uid);
        });
        // One goods type, or several ("4,9"), followed; CommonBean.
        Backend.Route types = req -> {
            long uid = req.requireUid();
            for (JsonElement id : Shapes.split(req.get("attention_id", ""))) {
                if (b.first("goodsTypes", "type_id", id.getAsString()) == null) {
                    throw new Backend.ApiError(-1, "No such goods type: " + id.getAsString());
                }
                follow(b, uid, id.getAsLong(), req.getLong("attention_type", 0));
            }
            return Backend.result(true);
        };
        b.route("/attention/createGoodsType", types);
        b.route("/attention/createFew", types);
        // UserBean of the user now followed.
        b.route("/attention/createUser", req -> {
            long uid = req.requireUid();
            long id = req.getLong("attention_id", 0);
            if (b.first("users", "uid", id) == null) {
                throw new Backend.ApiError(-5001, "No such user");
            }
            follow(b, uid, id, 2);
            return Shapes.user(b, id, uid);
        });
        b.route("/attention/destory", req -> {
            long uid = req.requireUid();
            b.table("attentions").removeAll(b.where("attentions", "uid", uid,
                    "attention_id", req.getLong("attention_id", 0), "attention_type", req.getLong("attention_type", 0)));
            return Backend.result(true);
        });
        // BusinessBean / UserBean / GoodsTypeBean list of what the account follows, latest first.
        b.route("/attention/getBusiness", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : follows(b, req.requireUid(), 1)) {
                out.add(Shapes.business(b, Shapes.num(a, "attention_id"), req.uid()));
            }
            return GoodsRoutes.byPage(req, out);
        });
        b.route("/attention/getUsers", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : follows(b, req.requireUid(), 2)) {
                out.add(Shapes.user(b, Shapes.num(a, "attention_id"), req.uid()));
            }
            return GoodsRoutes.byPage(req, out);
        });
        b.route("/attention/getGoodsType", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : follows(b, req.requireUid(), 0)) {
                out.addAll(b.withUrls(b.where("goodsTypes", "type_id", Shapes.num(a, "attention_id"))));
            }
            return GoodsRoutes.byPage(req, out);
        });
        // FeedGoodsModel list: goods of the followed accounts and goods types, newest first.
        b.route("/attention/getGoods", req -> {
            long uid = req.requireUid();
            return Shapes.feeds(b, GoodsRoutes.byPage(req, followedGoods(b, req, uid)), uid);
        });
        b.route("/goods/myAttention", req -> {
            long uid = req.requireUid();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : followedGoods(b, req, uid)) {
                if (GoodsRoutes.buyOrSell(req, g)) {
                    rows.add(g);
                }
            }
            return Shapes.feeds(b, GoodsRoutes.afterTime(req, rows), uid);
        });
    }

    /** BusinessBean list of the businesses of a goods type (all for 0), in registration order. */
    private static List<JsonObject> ofType(Backend b, long typeId, Long viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject business : b.table("businesses")) {
            long id = Shapes.num(business, "id");
            boolean in = typeId <= 0 || Shapes.num(business, "bus_type_id") == typeId;
            for (JsonObject g : b.where("goods", "owner_id", id)) {
                in = in || Shapes.inType(b, g, typeId);
            }
            if (in) {
                out.add(Shapes.business(b, id, viewer));
            }
        }
        out.sort(Comparator.comparingLong(o -> Shapes.num(o, "id")));
        return out;
    }

    private static void follow(Backend b, long uid, long id, long type) {
        b.table("attentions").removeAll(b.where("attentions", "uid", uid, "attention_id", id, "attention_type", type));
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("attention_id", id);
        row.addProperty("attention_type", type);
        row.addProperty("time", b.now());
        b.table("attentions").add(row);
    }

    private static List<JsonObject> follows(Backend b, long uid, int type) {
        List<JsonObject> rows = b.where("attentions", "uid", uid, "attention_type", type);
        rows.sort(Shapes.newest("time"));
        return rows;
    }

    /** Goods whose owner or goods type the account follows, newest first. */
    private static List<JsonObject> followedGoods(Backend b, Backend.Req req, long uid) {
        List<JsonObject> follows = b.where("attentions", "uid", uid);
        return GoodsRoutes.filtered(b, req, g -> {
            for (JsonObject a : follows) {
                long id = Shapes.num(a, "attention_id");
                if (Shapes.num(a, "attention_type") == 0 ? Shapes.inType(b, g, id) : Shapes.num(g, "owner_id") == id) {
                    return true;
                }
            }
            return false;
        });
    }
}
