/*
 * Stand-in backend paths for goods: goods types and custom columns, filters (sifters), the feeds,
 * goods and product detail, publishing, likes, collects, visit records, comments and tags.
 * Goods published by a business account are its products (is_product). Time-cursor feeds send
 * lastTime (0 for the first page) and get the goods published before it, newest first.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

class GoodsRoutes {
    static void register(final Backend b) {
        // ---- goods types, custom columns, search words, publish notice ----

        // MainTypeModel / GoodsTypeBean / FindTypeBean list: the children of typeId, or the main
        // types when no typeId is sent.
        b.route("/goodsType/list", req -> types(b, req.getLong("typeId", 0)));
        b.route("/goodsType/searchGoodsName", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject type : b.table("goodsTypes")) {
                if (Shapes.str(type, "type_name").contains(req.get("keyword", ""))) {
                    out.add(type);
                }
            }
            return b.withUrls(out);
        });
        b.route("/hotSearch", req -> b.table("hotSearch"));
        // ExposeModel of the main type (or the general one, parentId 0).
        b.route("/publish/getExpose", req -> {
            JsonObject expose = b.first("expose", "parentId", req.getLong("parentId", 0));
            expose = expose != null ? expose : b.first("expose", "parentId", 0);
            return expose == null ? new JsonObject() : b.withUrls(java.util.Arrays.asList(expose)).get(0);
        });
        // CustomGoodsTypeBean list: the columns the account saved, in its order.
        b.route("/custom/list", req -> {
            JsonArray out = new JsonArray();
            JsonObject saved = req.uid() == null ? null : b.first("custom", "uid", req.uid());
            for (JsonElement id : saved == null ? new JsonArray() : saved.getAsJsonArray("ids")) {
                JsonObject type = b.first("goodsTypes", "type_id", id.getAsString());
                if (type != null) {
                    JsonObject column = new JsonObject();
                    column.addProperty("id", Shapes.num(type, "type_id"));
                    column.addProperty("name", Shapes.str(type, "type_name"));
                    column.addProperty("desc", Shapes.str(type, "type_desc"));
                    out.add(column);
                }
            }
            return out;
        });
        b.route("/custom/save", req -> {
            long uid = req.requireUid();
            b.table("custom").removeAll(b.where("custom", "uid", uid));
            JsonObject saved = new JsonObject();
            saved.addProperty("uid", uid);
            saved.add("ids", Shapes.split(req.get("ids", "")));
            b.table("custom").add(saved);
            return Backend.result(true);
        });

        // ---- filters ----

        // SifterMainModel: the child types of parentId and the filters of that main type.
        b.route("/sifter/getSifters", req -> {
            long parentId = req.getLong("parentId", 0);
            JsonObject out = new JsonObject();
            out.add("goodsTypes", b.gson.toJsonTree(types(b, parentId)));
            out.add("goodsSifters", b.gson.toJsonTree(sifters(b, parentId, false)));
            return out;
        });
        // SifterMainModel: the main type itself and its hot filters (each left out when none).
        b.route("/sifter/getHotSifter", req -> {
            long parentId = req.getLong("parentId", 0);
            JsonObject out = new JsonObject();
            JsonObject main = b.first("goodsTypes", "type_id", parentId);
            if (main != null) {
                out.add("goodsTypes", b.gson.toJsonTree(b.withUrls(java.util.Arrays.asList(main))));
            }
            List<JsonObject> hot = sifters(b, parentId, true);
            if (!hot.isEmpty()) {
                out.add("goodsSifters", b.gson.toJsonTree(hot));
            }
            return out;
        });

        // ---- feeds ----

        // Home feed: publishType 0 all, 1 buy, 2 sell (goods marked 0 are both).
        b.route("/sifter/listGoods", req -> Shapes.feeds(b, afterTime(req,
                filtered(b, req, g -> buyOrSell(req, g))), req.uid()));
        // Goods search feed: publishType -1 all, 0 goods, 1 products; order 2 nearby, 3
        // cheapest, 4 dearest (these by page), else by time.
        Backend.Route search = req -> {
            long publishType = req.getLong("publishType", -1);
            List<JsonObject> rows = filtered(b, req, g -> publishType < 0
                    || (publishType == 1) == Shapes.isBusiness(b, Shapes.num(g, "owner_id")));
            long order = req.getLong("order", 0);
            if (order >= 2 && order <= 4) {
                double lat = Double.parseDouble(req.get("latitude", "0"));
                double lng = Double.parseDouble(req.get("longitude", "0"));
                Comparator<JsonObject> by = order == 2
                        ? Comparator.comparingDouble(g -> Math.hypot(g.get("latitude").getAsDouble() - lat,
                        g.get("longitude").getAsDouble() - lng))
                        : Comparator.comparingLong(g -> Shapes.num(g, "sale_price"));
                rows.sort(order == 4 ? by.reversed() : by);
                return Shapes.feeds(b, byPage(req, rows), req.uid());
            }
            return Shapes.feeds(b, afterTime(req, rows), req.uid());
        };
        b.route("/goods/list", search);
        b.route("/headline", search);
        // NewShowModel list: how many buy (1) and sell (2) goods came after lastTime.
        b.route("/goods/publishCount", req -> {
            long lastTime = req.getLong("lastTime", 0);
            List<JsonObject> fresh = filtered(b, req, g -> Shapes.num(g, "publish_time") > lastTime);
            JsonArray out = new JsonArray();
            for (long type = 1; type <= 2; type++) {
                int count = 0;
                for (JsonObject g : fresh) {
                    long publishType = Shapes.num(g, "publish_type");
                    count += publishType == type || publishType == 0 ? 1 : 0;
                }
                if (count > 0) {
                    JsonObject show = new JsonObject();
                    show.addProperty("publish_type", type);
                    show.addProperty("count", count);
                    out.add(show);
                }
            }
            return out;
        });
        b.route("/userTimeLine", req -> Shapes.feeds(b, afterTime(req,
                filtered(b, req, g -> Shapes.num(g, "owner_id") == req.getLong("uid", 0))), req.uid()));
        b.route("/publish/userTimeline", req -> {
            long uid = req.requireUid();
            return Shapes.feeds(b, afterTime(req, filtered(b, req, g -> Shapes.num(g, "owner_id") == uid)), uid);
        });
        // Products (keyWord, parentId, typeId), by page.
        b.route("/product/list", req -> Shapes.feeds(b, byPage(req,
                filtered(b, req, g -> Shapes.isBusiness(b, Shapes.num(g, "owner_id")))), req.uid()));
        b.route("/product/userTimeline", req -> {
            long owner = req.getLong("id", 0);
            return Shapes.feeds(b, byPage(req, filtered(b, req, g -> Shapes.num(g, "owner_id") == owner
                    && Shapes.isBusiness(b, owner))), req.uid());
        });
        // FindProductModel list: {type, products} for each child type of parentId that has products.
        b.route("/product/groupWithGoodsType", req -> {
            List<JsonObject> sections = new ArrayList<>();
            for (JsonObject type : types(b, req.getLong("parentId", 0))) {
                List<JsonObject> products = new ArrayList<>();
                for (JsonObject g : filtered(b, req, g -> true)) {
                    if (Shapes.inType(b, g, Shapes.num(type, "type_id"))
                            && Shapes.isBusiness(b, Shapes.num(g, "owner_id"))) {
                        products.add(g);
                    }
                }
                if (!products.isEmpty()) {
                    JsonObject section = new JsonObject();
                    section.add("type", type);
                    section.add("products", Shapes.feeds(b, products, req.uid()));
                    sections.add(section);
                }
            }
            return Backend.page(sections, req.getLong("page", 1), 10);
        });

        // ---- detail ----

        // (The detail screen counts its views through its first /comment/list, which it always
        // loads.)
        Backend.Route detail = req -> Shapes.feed(b, goods(b, req.getLong("id", 0)), req.uid());
        b.route("/goods/showDetail", detail);
        b.route("/product/show", detail);
        // FeedGoodsModel whose images are one page of the goods' images.
        b.route("/product/getDetail", req -> {
            JsonObject g = goods(b, req.getLong("id", 0));
            JsonObject feed = Shapes.feed(b, g, req.uid());
            List<JsonElement> images = new ArrayList<>();
            feed.getAsJsonArray("images").forEach(images::add);
            feed.add("images", b.gson.toJsonTree(Backend.page(images, req.getLong("page", 1), req.getLong("pageCount", 20))));
            return feed;
        });

        // ---- publishing ----

        // FeedGoodsModel of the new goods. images, videos and tagId are comma lists.
        b.route("/publish/create", req -> {
            long uid = req.requireUid();
            JsonObject g = new JsonObject();
            g.addProperty("goods_id", b.nextId());
            g.addProperty("owner_id", uid);
            g.addProperty("goods_type_id", 0);
            g.addProperty("goods_name", "");
            g.addProperty("goods_desc", "");
            g.addProperty("orig_price", 0);
            g.addProperty("sale_price", 0);
            g.addProperty("link_url", "");
            g.addProperty("address", "");
            g.addProperty("latitude", 0.0);
            g.addProperty("longitude", 0.0);
            g.addProperty("publish_type", 0);
            g.addProperty("view_count", 0);
            g.addProperty("dowload_count", 0);
            g.add("images", new JsonArray());
            g.add("videos", new JsonArray());
            g.add("tags", new JsonArray());
            fill(b, req, g);
            b.table("goods").add(g);
            return Shapes.feed(b, g, uid);
        });
        // The owner changes the goods; they count as published again.
        b.route("/publish/refresh", req -> {
            JsonObject g = own(b, req);
            fill(b, req, g);
            return Shapes.feed(b, g, req.uid());
        });
        // The owner publishes the goods again as they are; canPublishMsg tells the refreshes today.
        b.route("/publish/refresh3", req -> {
            JsonObject g = own(b, req);
            g.addProperty("publish_time", b.now());
            JsonObject refresh = new JsonObject();
            refresh.addProperty("uid", req.uid());
            refresh.addProperty("goods_id", Shapes.num(g, "goods_id"));
            refresh.addProperty("time", Shapes.num(g, "publish_time"));
            b.table("refreshes").add(refresh);
            long dayStart = System.currentTimeMillis() - System.currentTimeMillis() % 86400000L;
            int today = 0;
            for (JsonObject r : b.where("refreshes", "uid", req.uid())) {
                today += Shapes.num(r, "time") >= dayStart ? 1 : 0;
            }
            JsonObject feed = Shapes.feed(b, g, req.uid());
            feed.addProperty("canPublishMsg", "(" + today + " today)");
            return feed;
        });
        b.route("/goods/delete", req -> {
            JsonObject g = own(b, req);
            long id = Shapes.num(g, "goods_id");
            b.table("goods").remove(g);
            for (String table : new String[]{"likes", "collects", "visits"}) {
                b.table(table).removeAll(b.where(table, "goods_id", id));
            }
            for (JsonObject c : b.where("comments", "goods_id", id)) {
                removeComment(b, c);
            }
            return Backend.result(true);
        });

        // ---- likes, collects, visits ----

        b.route("/goods/like", req -> mark(b, "likes", req.requireUid(), goods(b, req.getLong("id", 0)), true, null));
        b.route("/goods/unlike", req -> mark(b, "likes", req.requireUid(), goods(b, req.getLong("id", 0)), false, null));
        // The goods the account liked, by goods id from lastGoodsId down.
        b.route("/goods/likes", req -> {
            long uid = req.requireUid();
            return Shapes.feeds(b, belowId(req, filtered(b, req, g -> b.first("likes", "uid", uid,
                    "goods_id", Shapes.num(g, "goods_id")) != null)), uid);
        });
        // The account's goods that others liked, with the likers' names.
        b.route("/goods/likedList", req -> {
            long uid = req.requireUid();
            List<JsonObject> rows = belowId(req, filtered(b, req, g -> Shapes.num(g, "owner_id") == uid
                    && !b.where("likes", "goods_id", Shapes.num(g, "goods_id")).isEmpty()));
            JsonArray out = Shapes.feeds(b, rows, uid);
            for (JsonElement item : out) {
                JsonObject feed = item.getAsJsonObject();
                JsonArray names = new JsonArray();
                for (JsonObject like : b.where("likes", "goods_id", feed.get("id").getAsLong())) {
                    JsonObject liker = new JsonObject();
                    Shapes.owner(b, liker, Shapes.num(like, "uid"), null, "user", "business");
                    names.add(liker.has("business") ? Shapes.str(liker.getAsJsonObject("business"), "name")
                            : Shapes.str(liker.getAsJsonObject("user"), "nick_name"));
                }
                feed.add("likedNickNames", names);
            }
            return out;
        });
        // flag 0 goods, 1 product.
        b.route("/collect/add", req -> mark(b, "collects", req.requireUid(), goods(b, req.getLong("goodsId", 0)), true, req.get("flag", "0")));
        b.route("/collect/delete", req -> mark(b, "collects", req.requireUid(), goods(b, req.getLong("goodsId", 0)), false, null));
        // The account's collects of one flag (type), newest first, by page.
        b.route("/collect/list", req -> byMark(b, req, "collects", "flag", req.get("type", "0")));
        // The goods (type 0) or products (1) the account opened, latest first, by page.
        b.route("/goods/historyVisit", req -> byMark(b, req, "visits", null, req.get("type", "0")));

        // ---- comments ----

        // CreateModel of the new comment: on goodsId, or answering replyCommentId.
        b.route("/comment/create", req -> {
            long uid = req.requireUid();
            String content = req.get("content", "");
            if (content.trim().isEmpty()) {
                throw new Backend.ApiError(-1, "The comment is empty");
            }
            long replyId = req.getLong("replyCommentId", 0);
            JsonObject answered = replyId > 0 ? b.first("comments", "commentId", replyId) : null;
            if (replyId > 0 && answered == null) {
                throw new Backend.ApiError(-1, "That comment is gone");
            }
            JsonObject g = goods(b, answered != null ? Shapes.num(answered, "goods_id") : req.getLong("goodsId", 0));
            long id = b.nextId();
            JsonObject c = new JsonObject();
            c.addProperty("commentId", id);
            c.addProperty("goods_id", Shapes.num(g, "goods_id"));
            c.addProperty("uid", uid);
            c.addProperty("content", content);
            c.addProperty("create_time", b.now());
            c.addProperty("reply_id", replyId);
            c.addProperty("root_id", answered != null ? Shapes.num(answered, "root_id") : id);
            b.table("comments").add(c);
            JsonObject model = Shapes.createModel(b, c, uid);
            model.add("list", new JsonArray());
            return model;
        });
        // CreateModel list: the goods' comments, newest first below lastCommentId, each with its
        // thread of answers (oldest first) in "list". The detail screen loads the first page each
        // time it opens, so that counts as a view and a visit.
        b.route("/comment/list", req -> {
            JsonObject g = goods(b, req.getLong("goodsId", 0));
            long last = req.getLong("lastCommentId", 0);
            if (last <= 0) {
                visit(b, req, g);
            }
            List<JsonObject> roots = new ArrayList<>();
            for (JsonObject c : b.where("comments", "goods_id", Shapes.num(g, "goods_id"))) {
                long id = Shapes.num(c, "commentId");
                if (Shapes.num(c, "root_id") == id && (last <= 0 || id < last)) {
                    roots.add(c);
                }
            }
            roots.sort(Shapes.newest("commentId"));
            JsonArray out = new JsonArray();
            for (JsonObject c : Backend.page(roots, 1, req.getLong("pageCount", 20))) {
                out.add(thread(b, c, req.uid()));
            }
            return out;
        });
        // CreateModel list: the goods' most liked comments (up to 3).
        b.route("/comment/getPopular", req -> {
            List<JsonObject> liked = new ArrayList<>();
            for (JsonObject c : b.where("comments", "goods_id", req.getLong("goodsId", 0))) {
                if (!b.where("commentLikes", "comment_id", Shapes.num(c, "commentId")).isEmpty()) {
                    liked.add(c);
                }
            }
            liked.sort(Comparator.comparingInt(c -> -b.where("commentLikes", "comment_id", Shapes.num(c, "commentId")).size()));
            JsonArray out = new JsonArray();
            for (JsonObject c : Backend.page(liked, 1, 3)) {
                out.add(thread(b, c, req.uid()));
            }
            return out;
        });
        b.route("/comment/getById", req -> thread(b, comment(b, req.getLong("id", 0)), req.uid()));
        // Its author or the goods' owner deletes a comment (a thread goes with its first comment).
        b.route("/comment/destory", req -> {
            long uid = req.requireUid();
            JsonObject c = comment(b, req.getLong("id", 0));
            JsonObject g = b.first("goods", "goods_id", Shapes.num(c, "goods_id"));
            if (Shapes.num(c, "uid") != uid && (g == null || Shapes.num(g, "owner_id") != uid)) {
                throw new Backend.ApiError(-1, "This comment is not yours to delete");
            }
            removeComment(b, c);
            return Backend.result(true);
        });
        b.route("/comment/like", req -> likeComment(b, req, true));
        b.route("/comment/unlike", req -> likeComment(b, req, false));
        // FeedGoodsModel list: comments others made on the account's goods or on its comments,
        // in goods.receivedComment (with the answered comment as replyComment).
        b.route("/comment/received", req -> {
            long uid = req.requireUid();
            return commentFeed(b, req, "receivedComment", c -> {
                JsonObject g = b.first("goods", "goods_id", Shapes.num(c, "goods_id"));
                JsonObject answered = b.first("comments", "commentId", Shapes.num(c, "reply_id"));
                return Shapes.num(c, "uid") != uid && (Shapes.num(g, "owner_id") == uid
                        || answered != null && Shapes.num(answered, "uid") == uid);
            });
        });
        // FeedGoodsModel list: the account's own comments, in goods.sentComment.
        b.route("/comment/sent", req -> {
            long uid = req.requireUid();
            return commentFeed(b, req, "sentComment", c -> Shapes.num(c, "uid") == uid);
        });

        // ---- tags (each account's own, per main type) ----

        // TagBean: the account's tag of that name, made when it has none.
        b.route("/tag/create", req -> {
            long uid = req.requireUid();
            String name = req.get("name", "");
            if (name.trim().isEmpty()) {
                throw new Backend.ApiError(-1, "The tag name is empty");
            }
            long parentId = req.getLong("parentId", 0);
            JsonObject tag = b.first("tags", "uid", uid, "parentId", parentId, "tag_name", name);
            if (tag == null) {
                tag = new JsonObject();
                tag.addProperty("tag_id", b.nextId());
                tag.addProperty("tag_name", name);
                tag.addProperty("uid", uid);
                tag.addProperty("parentId", parentId);
                tag.addProperty("select_type", 0);
                tag.addProperty("can_delete", true);
                b.table("tags").add(tag);
            }
            return tag;
        });
        b.route("/tag/destory", req -> {
            long uid = req.requireUid();
            JsonObject tag = b.first("tags", "uid", uid, "tag_id", req.getLong("id", 0));
            if (tag == null) {
                throw new Backend.ApiError(-1, "No such tag");
            }
            b.table("tags").remove(tag);
            return Backend.result(true);
        });
        // TagBean list: the account's tags after lastTagId (of main type parentId when sent).
        b.route("/tag/list", req -> {
            long uid = req.requireUid();
            long last = req.getLong("lastTagId", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject tag : b.where("tags", "uid", uid)) {
                if (Shapes.num(tag, "tag_id") > last
                        && (req.get("parentId") == null || Shapes.num(tag, "parentId") == req.getLong("parentId", 0))) {
                    out.add(tag);
                }
            }
            out.sort(Comparator.comparingLong(t -> Shapes.num(t, "tag_id")));
            return Backend.page(out, 1, req.getLong("pageCount", 20));
        });
    }

    /** Goods types under parentId (the main types for 0), in their order, with full URLs. */
    static List<JsonObject> types(Backend b, long parentId) {
        List<JsonObject> out = b.withUrls(b.where("goodsTypes", "parent_id", parentId));
        out.sort(Comparator.comparingLong(t -> Shapes.num(t, "type_seqno")));
        return out;
    }

    /** SifterTagModel rows of a main type (only the hot ones when asked). */
    private static List<JsonObject> sifters(Backend b, long parentId, boolean hotOnly) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sifter : b.withUrls(b.where("sifters", "parentId", parentId))) {
            if (!hotOnly || Shapes.num(sifter, "is_hot") == 1) {
                sifter.remove("field");
                out.add(sifter);
            }
        }
        return out;
    }

    /**
     * All goods, newest first, that pass the filters the request sends: typeId or goodsTypeId
     * (else parentId), sifter (bits), keyword or keyWord, location; and also.
     */
    static List<JsonObject> filtered(Backend b, Backend.Req req, Predicate<JsonObject> also) {
        long typeId = req.getLong("typeId", req.getLong("goodsTypeId", 0));
        long type = typeId > 0 ? typeId : req.getLong("parentId", 0);
        long sifter = req.getLong("sifter", 0);
        String keyword = req.get("keyword", req.get("keyWord", "")).toLowerCase();
        String location = req.get("location", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : b.table("goods")) {
            String text = (Shapes.str(g, "goods_name") + " " + Shapes.str(g, "goods_desc") + " "
                    + g.get("tags")).toLowerCase();
            if ((type <= 0 || Shapes.inType(b, g, type))
                    && (sifter == 0 || (Shapes.sifterMask(b, g) & sifter) != 0)
                    && text.contains(keyword)
                    && Shapes.str(g, "address").contains(location)
                    && also.test(g)) {
                out.add(g);
            }
        }
        out.sort(Shapes.newest("publish_time"));
        return out;
    }

    /** publishType 0 (or none) any, else that one; goods marked 0 are both buy and sell. */
    static boolean buyOrSell(Backend.Req req, JsonObject g) {
        long wanted = req.getLong("publishType", 0);
        long type = Shapes.num(g, "publish_type");
        return wanted <= 0 || type == wanted || type == 0;
    }

    /** The goods published before lastTime (all for 0), pageCount of them (20 if not sent). */
    static List<JsonObject> afterTime(Backend.Req req, List<JsonObject> newestFirst) {
        long last = req.getLong("lastTime", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : newestFirst) {
            if (last <= 0 || Shapes.num(g, "publish_time") < last) {
                out.add(g);
            }
        }
        return Backend.page(out, 1, req.getLong("pageCount", 20));
    }

    static List<JsonObject> byPage(Backend.Req req, List<JsonObject> rows) {
        return Backend.page(rows, req.getLong("page", 1), req.getLong("pageCount", 20));
    }

    /** Goods by id from lastGoodsId down (all for 0), pageCount of them. */
    private static List<JsonObject> belowId(Backend.Req req, List<JsonObject> rows) {
        long last = req.getLong("lastGoodsId", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : rows) {
            if (last <= 0 || Shapes.num(g, "goods_id") < last) {
                out.add(g);
            }
        }
        out.sort(Shapes.newest("goods_id"));
        return Backend.page(out, 1, req.getLong("pageCount", 20));
    }

    static JsonObject goods(Backend b, long id) throws Backend.ApiError {
        JsonObject g = b.first("goods", "goods_id", id);
        if (g == null) {
            throw new Backend.ApiError(-1, "These goods are gone");
        }
        return g;
    }

    /** The goods of goodsId, when the signed-in account owns them. */
    private static JsonObject own(Backend b, Backend.Req req) throws Backend.ApiError {
        JsonObject g = goods(b, req.getLong("goodsId", 0));
        if (Shapes.num(g, "owner_id") != req.requireUid()) {
            throw new Backend.ApiError(-1, "These goods are not yours");
        }
        return g;
    }

    /** Takes the fields the publish form sent into the goods, which count as published now. */
    private static void fill(Backend b, Backend.Req req, JsonObject g) {
        String[][] texts = {{"title", "goods_name"}, {"desc", "goods_desc"}, {"link", "link_url"},
                {"location", "address"}};
        for (String[] f : texts) {
            if (req.get(f[0]) != null) {
                g.addProperty(f[1], req.get(f[0]));
            }
        }
        if (req.get("typeId") != null) {
            g.addProperty("goods_type_id", req.getLong("typeId", 0));
        }
        if (req.get("publishType") != null) {
            g.addProperty("publish_type", req.getLong("publishType", 0));
        }
        if (req.get("price") != null) {
            int price = (int) Double.parseDouble(req.get("price"));
            g.addProperty("sale_price", price);
            g.addProperty("orig_price", price);
        }
        for (String f : new String[]{"latitude", "longitude"}) {
            if (req.get(f) != null) {
                g.addProperty(f, Double.parseDouble(req.get(f)));
            }
        }
        for (String f : new String[]{"images", "videos"}) {
            if (req.get(f) != null) {
                JsonArray urls = new JsonArray();
                for (JsonElement part : Shapes.split(req.get(f))) {
                    urls.add(b.url(part.getAsString()));
                }
                g.add(f, urls);
            }
        }
        if (req.get("tagId") != null) {
            JsonArray tags = new JsonArray();
            for (JsonElement id : Shapes.split(req.get("tagId"))) {
                JsonObject tag = b.first("tags", "tag_id", id.getAsString());
                if (tag != null) {
                    JsonObject goodsTag = new JsonObject();
                    goodsTag.addProperty("tag_id", Shapes.num(tag, "tag_id"));
                    goodsTag.addProperty("tag_name", Shapes.str(tag, "tag_name"));
                    goodsTag.addProperty("uid", Shapes.num(tag, "uid"));
                    goodsTag.addProperty("goods_id", Shapes.num(g, "goods_id"));
                    tags.add(goodsTag);
                }
            }
            g.add("tags", tags);
        }
        g.addProperty("publish_time", b.now());
    }

    /** A view of the goods, and the signed-in account's visit record of them. */
    private static void visit(Backend b, Backend.Req req, JsonObject g) {
        g.addProperty("view_count", Shapes.num(g, "view_count") + 1);
        Long uid = req.uid();
        if (uid != null) {
            b.table("visits").removeAll(b.where("visits", "uid", uid, "goods_id", Shapes.num(g, "goods_id")));
            JsonObject visit = new JsonObject();
            visit.addProperty("uid", uid);
            visit.addProperty("goods_id", Shapes.num(g, "goods_id"));
            visit.addProperty("time", b.now());
            b.table("visits").add(visit);
        }
    }

    /** Adds (once) or removes the account's row in a likes/collects table; CommonBean. */
    private static Object mark(Backend b, String table, long uid, JsonObject g, boolean on, String flag) {
        long id = Shapes.num(g, "goods_id");
        b.table(table).removeAll(b.where(table, "uid", uid, "goods_id", id));
        if (on) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("goods_id", id);
            row.addProperty("flag", flag);
            row.addProperty("time", b.now());
            b.table(table).add(row);
        }
        return Backend.result(true);
    }

    /**
     * The goods the account marked in a table, latest mark first, by page: of one flag value,
     * or (flag null) products for "1" and other goods for "0".
     */
    private static Object byMark(Backend b, Backend.Req req, String table, String flag, String value) throws Backend.ApiError {
        long uid = req.requireUid();
        List<JsonObject> marks = b.where(table, "uid", uid);
        marks.sort(Shapes.newest("time"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject mark : marks) {
            JsonObject g = b.first("goods", "goods_id", Shapes.num(mark, "goods_id"));
            boolean product = g != null && Shapes.isBusiness(b, Shapes.num(g, "owner_id"));
            if (g != null && (flag != null ? Shapes.str(mark, flag).equals(value) : product == value.equals("1"))) {
                rows.add(g);
            }
        }
        return Shapes.feeds(b, byPage(req, rows), uid);
    }

    private static JsonObject comment(Backend b, long id) throws Backend.ApiError {
        JsonObject c = b.first("comments", "commentId", id);
        if (c == null) {
            throw new Backend.ApiError(-1, "That comment is gone");
        }
        return c;
    }

    /** CreateModel of a comment with its thread's answers (oldest first) in "list". */
    private static JsonObject thread(Backend b, JsonObject c, Long viewer) {
        JsonObject model = Shapes.createModel(b, c, viewer);
        JsonArray list = new JsonArray();
        long id = Shapes.num(c, "commentId");
        if (Shapes.num(c, "root_id") == id) {
            for (JsonObject answer : b.where("comments", "root_id", id)) {
                if (Shapes.num(answer, "commentId") != id) {
                    list.add(Shapes.createModel(b, answer, viewer));
                }
            }
        }
        model.add("list", list);
        return model;
    }

    /** Removes a comment, its likes and, when it opens a thread, the thread. */
    private static void removeComment(Backend b, JsonObject c) {
        long id = Shapes.num(c, "commentId");
        List<JsonObject> gone = Shapes.num(c, "root_id") == id ? b.where("comments", "root_id", id) : new ArrayList<>();
        gone.add(c);
        for (JsonObject g : gone) {
            b.table("comments").remove(g);
            b.table("commentLikes").removeAll(b.where("commentLikes", "comment_id", Shapes.num(g, "commentId")));
        }
    }

    private static Object likeComment(Backend b, Backend.Req req, boolean on) throws Backend.ApiError {
        long uid = req.requireUid();
        long id = Shapes.num(comment(b, req.getLong("id", 0)), "commentId");
        b.table("commentLikes").removeAll(b.where("commentLikes", "comment_id", id, "uid", uid));
        if (on) {
            JsonObject like = new JsonObject();
            like.addProperty("comment_id", id);
            like.addProperty("uid", uid);
            b.table("commentLikes").add(like);
        }
        return Backend.result(true);
    }

    /**
     * FeedGoodsModel list of the comments that pass, newest first below lastCommentId: each the
     * comment's goods with the comment (CommentBean, answered comment as replyComment) under key.
     */
    private static JsonArray commentFeed(Backend b, Backend.Req req, String key, Predicate<JsonObject> which) {
        long last = req.getLong("lastCommentId", 0);
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject c : b.table("comments")) {
            if ((last <= 0 || Shapes.num(c, "commentId") < last) && which.test(c)) {
                comments.add(c);
            }
        }
        comments.sort(Shapes.newest("commentId"));
        JsonArray out = new JsonArray();
        for (JsonObject c : Backend.page(comments, 1, req.getLong("pageCount", 20))) {
            JsonObject feed = Shapes.feed(b, b.first("goods", "goods_id", Shapes.num(c, "goods_id")), req.uid());
            JsonObject bean = Shapes.commentBean(b, c, req.uid());
            JsonObject answered = b.first("comments", "commentId", Shapes.num(c, "reply_id"));
            if (answered != null) {
                bean.add("replyComment", Shapes.commentBean(b, answered, req.uid()));
            }
            feed.getAsJsonObject("goods").add(key, bean);
            out.add(feed);
        }
        return out;
    }
}
