/*
 * Stand-in backend: the reply shapes the areas share, built from the tables as the app's model
 * classes read them (gson names = the models' field names): a user (UserBean) or business
 * (BusinessBean) as a viewer sees it, a goods feed item (FeedGoodsModel), a comment (CreateModel,
 * CommentBean) and an IM user (IMUserBean). Counts and the viewer's flags are computed each time.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class Shapes {
    static final int ROLE_USER = 1;
    static final int ROLE_BUSINESS = 2;

    /** Newest first by a long field. */
    static Comparator<JsonObject> newest(String field) {
        return (x, y) -> Long.compare(y.get(field).getAsLong(), x.get(field).getAsLong());
    }

    static String str(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    static long num(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsLong() : 0;
    }

    /** "a,b,c" as a JSON array of the non-empty parts. */
    static JsonArray split(String text) {
        JsonArray out = new JsonArray();
        for (String part : (text == null ? "" : text).split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    static boolean isBusiness(Backend b, long id) {
        return b.first("businesses", "id", id) != null;
    }

    static JsonObject user(Backend b, long uid, Long viewer) {
        JsonObject row = b.first("users", "uid", uid);
        if (row == null) {
            return null;
        }
        JsonObject u = row.deepCopy();
        u.addProperty("logo_url", b.url(str(u, "logo_url")));
        counts(b, u, uid);
        u.addProperty("isFollowed", viewer != null
                && b.first("attentions", "uid", viewer, "attention_id", uid, "attention_type", 2) != null);
        return u;
    }

    static JsonObject business(Backend b, long id, Long viewer) {
        JsonObject row = b.first("businesses", "id", id);
        if (row == null) {
            return null;
        }
        JsonObject o = row.deepCopy();
        o.remove("comein_time");
        o.addProperty("logo_img_url", b.url(str(o, "logo_img_url")));
        counts(b, o, id);
        o.addProperty("followed", viewer != null
                && b.first("attentions", "uid", viewer, "attention_id", id, "attention_type", 1) != null);
        return o;
    }

    /** What an account has published, follows and collected. */
    private static void counts(Backend b, JsonObject into, long id) {
        into.addProperty("publishCount", b.where("goods", "owner_id", id).size());
        into.addProperty("attentionCount", b.where("attentions", "uid", id).size());
        into.addProperty("collectCount", b.where("collects", "uid", id).size());
    }

    /** Adds the account's profile under businessKey when it is a business, else under userKey. */
    static void owner(Backend b, JsonObject into, long id, Long viewer, String userKey, String businessKey) {
        JsonObject business = business(b, id, viewer);
        if (business != null) {
            into.add(businessKey, business);
        } else {
            JsonObject user = user(b, id, viewer);
            if (user != null) {
                into.add(userKey, user);
            }
        }
    }

    // ---- goods types ----

    static long parentOf(Backend b, long typeId) {
        JsonObject type = b.first("goodsTypes", "type_id", typeId);
        return type == null ? 0 : num(type, "parent_id");
    }

    /** The main type a type belongs to (a main type is its own). */
    static long mainTypeOf(Backend b, long typeId) {
        long parent = parentOf(b, typeId);
        return parent == 0 ? typeId : parent;
    }

    /** Whether goods are of the type or of one of its child types. */
    static boolean inType(Backend b, JsonObject goods, long typeId) {
        long type = num(goods, "goods_type_id");
        return type == typeId || parentOf(b, type) == typeId;
    }

    /** The filters (sifters) of the goods' main type whose goods field the goods have filled. */
    static JsonArray sifters(Backend b, JsonObject goods) {
        JsonArray out = new JsonArray();
        for (JsonObject sifter : b.where("sifters", "parentId", mainTypeOf(b, num(goods, "goods_type_id")))) {
            JsonElement value = goods.get(str(sifter, "field"));
            boolean filled = value != null && !value.isJsonNull()
                    && (value.isJsonArray() ? value.getAsJsonArray().size() > 0 : !value.getAsString().isEmpty());
            if (filled) {
                JsonObject copy = b.withUrls(Arrays.asList(sifter)).get(0);
                copy.remove("field");
                out.add(copy);
            }
        }
        return out;
    }

    /** The sifter values of the goods, or-ed. */
    static long sifterMask(Backend b, JsonObject goods) {
        long mask = 0;
        for (JsonElement sifter : sifters(b, goods)) {
            mask |= sifter.getAsJsonObject().get("sifter_value").getAsLong();
        }
        return mask;
    }

    // ---- goods ----

    /** FeedGoodsModel: {id, goods:{GoodsBean with tags}, user|business, images, thumbs, ...}. */
    static JsonObject feed(Backend b, JsonObject row, Long viewer) {
        long id = num(row, "goods_id");
        JsonArray images = row.getAsJsonArray("images");
        JsonObject goods = row.deepCopy();
        for (String internal : new String[]{"images", "videos", "latitude", "longitude"}) {
            goods.remove(internal);
        }
        goods.addProperty("images_count", images.size());
        goods.addProperty("comment_count", b.where("comments", "goods_id", id).size());
        goods.addProperty("collect_count", b.where("collects", "goods_id", id).size());
        goods.addProperty("like_count", b.where("likes", "goods_id", id).size());
        goods.addProperty("is_collected", viewer != null && b.first("collects", "uid", viewer, "goods_id", id) != null);
        goods.addProperty("isLiked", viewer != null && b.first("likes", "uid", viewer, "goods_id", id) != null);
        goods.add("goodsSifters", sifters(b, row));
        JsonObject feed = new JsonObject();
        feed.addProperty("id", id);
        feed.add("goods", goods);
        owner(b, feed, num(row, "owner_id"), viewer, "user", "business");
        feed.add("images", images.deepCopy());
        feed.add("thumbs", images.deepCopy());
        feed.addProperty("thumb", images.size() > 0 ? images.get(0).getAsString() : "");
        feed.add("videos", row.getAsJsonArray("videos").deepCopy());
        feed.addProperty("is_product", isBusiness(b, num(row, "owner_id")));
        feed.add("likedNickNames", new JsonArray());
        return feed;
    }

    static JsonArray feeds(Backend b, List<JsonObject> rows, Long viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(feed(b, row, viewer));
        }
        return out;
    }

    // ---- comments ----

    /** CommentBean (and ReplyBusinessBean, the same names): the comment with its author. */
    static JsonObject commentBean(Backend b, JsonObject c, Long viewer) {
        long cid = num(c, "commentId");
        long uid = num(c, "uid");
        JsonObject business = business(b, uid, null);
        JsonObject user = business == null ? user(b, uid, null) : null;
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("commentId", cid);
        o.addProperty("nickName", business != null ? str(business, "name") : user != null ? str(user, "nick_name") : "");
        o.addProperty("avatar", business != null ? str(business, "logo_img_url") : user != null ? str(user, "logo_url") : "");
        o.addProperty("is_vip", business != null ? business.get("is_vip").getAsBoolean()
                : user != null && user.get("is_vip").getAsBoolean());
        o.addProperty("content", str(c, "content"));
        o.addProperty("create_time", num(c, "create_time"));
        o.addProperty("like_count", b.where("commentLikes", "comment_id", cid).size());
        o.addProperty("isLiked", viewer != null && b.first("commentLikes", "comment_id", cid, "uid", viewer) != null);
        return o;
    }

    /** CreateModel: the comment, its author and the author of the comment it answers. */
    static JsonObject createModel(Backend b, JsonObject c, Long viewer) {
        long cid = num(c, "commentId");
        JsonObject o = new JsonObject();
        o.addProperty("commentId", cid);
        o.addProperty("content", str(c, "content"));
        o.addProperty("create_time", num(c, "create_time"));
        o.addProperty("goodsId", num(c, "goods_id"));
        o.addProperty("like_count", b.where("commentLikes", "comment_id", cid).size());
        o.addProperty("isLiked", viewer != null && b.first("commentLikes", "comment_id", cid, "uid", viewer) != null);
        owner(b, o, num(c, "uid"), viewer, "createUser", "createBusiness");
        JsonObject answered = b.first("comments", "commentId", num(c, "reply_id"));
        if (answered != null) {
            owner(b, o, num(answered, "uid"), viewer, "replyUser", "replyBusiness");
        }
        return o;
    }

    // ---- IM ----

    /** IMUserBean of an account (role_type 1 user, 2 business; username is the phone). */
    static JsonObject imUser(Backend b, long id) {
        JsonObject account = b.first("accounts", "id", id);
        if (account == null) {
            return null;
        }
        JsonObject business = business(b, id, null);
        JsonObject user = business == null ? user(b, id, null) : null;
        JsonObject o = new JsonObject();
        o.addProperty("activated", 1);
        o.addProperty("aft_uid", id);
        o.addProperty("appVersion", 0);
        o.addProperty("avatar", business != null ? str(business, "logo_img_url") : str(user, "logo_url"));
        o.addProperty("created", num(account, "created"));
        o.addProperty("modified", num(account, "created"));
        o.addProperty("is_vip", (business != null ? business : user).get("is_vip").getAsBoolean());
        o.addProperty("nickname", business != null ? str(business, "name") : str(user, "nick_name"));
        o.addProperty("role_type", num(account, "role"));
        o.addProperty("username", str(account, "phone"));
        o.addProperty("uuid", String.valueOf(id));
        return o;
    }
}
