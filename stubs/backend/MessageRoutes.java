/*
 * Stand-in backend paths for messages: the operator's system messages (read and deleted per
 * account), chat between two accounts (table "im"; state 0 unread, 1 read; content_type 0 text,
 * 1 image), conversations, and the unread counts.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MessageRoutes {
    static void register(final Backend b) {
        // MessageBean list: newest first below lastMsgId, without the ones the account deleted.
        b.route("/message/list", req -> {
            long last = req.getLong("lastMsgId", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : b.table("messages")) {
                long id = Shapes.num(m, "msg_id");
                JsonObject state = state(b, req.uid(), id);
                if ((last <= 0 || id < last) && !(state != null && state.get("deleted").getAsBoolean())) {
                    out.add(message(m, state));
                }
            }
            out.sort(Shapes.newest("msg_id"));
            return Backend.page(out, 1, req.getLong("pageCount", 20));
        });
        // MessageBean, now read by the account.
        b.route("/message/show", req -> {
            JsonObject m = systemMessage(b, req.getLong("msgId", 0));
            JsonObject state = null;
            if (req.uid() != null) {
                state = mark(b, req.uid(), Shapes.num(m, "msg_id"));
                state.addProperty("read", true);
            }
            return message(m, state);
        });
        b.route("/message/delete", req -> {
            JsonObject m = systemMessage(b, req.getLong("msgId", 0));
            mark(b, req.requireUid(), Shapes.num(m, "msg_id")).addProperty("deleted", true);
            return Backend.result(true);
        });
        // ImMessageBeen of the message sent from the signed-in account.
        b.route("/im/sendMessage", req -> {
            long from = req.requireUid();
            long to = req.getLong("to_uid", 0);
            if (b.first("accounts", "id", to) == null) {
                throw new Backend.ApiError(-5001, "No such user");
            }
            JsonObject m = new JsonObject();
            m.addProperty("msg_id", b.nextId());
            m.addProperty("from_uid", from);
            m.addProperty("to_uid", to);
            m.addProperty("content_type", req.getLong("content_type", 0));
            m.addProperty("body", req.get("body", ""));
            m.addProperty("image_url", b.url(req.get("image_url", "")));
            m.addProperty("goods_id", req.getLong("goods_id", 0));
            m.addProperty("goods_type", req.getLong("goods_type", 0));
            m.addProperty("msg_type", req.getLong("msg_type", 0));
            m.addProperty("create_time", b.now());
            m.addProperty("read_time", 0);
            m.addProperty("state", 0);
            b.table("im").add(m);
            return m;
        });
        // ImMessageBeen list: the messages between from_uid and to_uid, oldest first; those to the
        // signed-in account become read.
        b.route("/im/getMessage", req -> {
            long me = req.requireUid();
            List<JsonObject> out = between(b, me, req.getLong("from_uid", me), req.getLong("to_uid", 0));
            for (JsonObject m : out) {
                if (Shapes.num(m, "to_uid") == me && Shapes.num(m, "state") == 0) {
                    m.addProperty("state", 1);
                    m.addProperty("read_time", b.now());
                }
            }
            return out;
        });
        // IMUserModel list: one per conversation of from_uid, latest first.
        b.route("/im/getSession", req -> {
            long me = req.requireUid();
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<Long, JsonObject> c : conversations(b, me).entrySet()) {
                JsonObject session = new JsonObject();
                session.addProperty("id", c.getKey());
                session.add("loginUser", Shapes.imUser(b, me));
                session.add("targetUser", Shapes.imUser(b, c.getKey()));
                session.add("imUser", Shapes.imUser(b, c.getKey()));
                session.addProperty("unReadMessageCount", b.where("im", "from_uid", c.getKey(), "to_uid", me, "state", 0).size());
                session.add("lastMessage", c.getValue());
                out.add(session);
            }
            return out;
        });
        // ChatRecordModel list: the conversations whose last message is below lastId.
        b.route("/im/getChatHistoryList", req -> {
            long me = req.requireUid();
            long last = req.getLong("lastId", 0);
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<Long, JsonObject> c : conversations(b, me).entrySet()) {
                long id = Shapes.num(c.getValue(), "msg_id");
                if (last <= 0 || id < last) {
                    JsonObject record = new JsonObject();
                    record.addProperty("id", id);
                    record.addProperty("message", Shapes.num(c.getValue(), "content_type") == 1
                            ? Shapes.str(c.getValue(), "image_url") : Shapes.str(c.getValue(), "body"));
                    record.add("imUser", Shapes.imUser(b, c.getKey()));
                    out.add(record);
                }
            }
            return Backend.page(out, 1, 20);
        });
        // IMUserModel of an account by uid or by username (its phone).
        b.route("/im/getUserIMData", req -> {
            JsonObject account = req.get("username") != null
                    ? b.first("accounts", "phone", req.get("username")) : b.first("accounts", "id", req.getLong("uid", 0));
            if (account == null) {
                throw new Backend.ApiError(-5001, "No such user");
            }
            JsonObject out = new JsonObject();
            out.addProperty("id", Shapes.num(account, "id"));
            out.add("imUser", Shapes.imUser(b, Shapes.num(account, "id")));
            out.add("targetUser", Shapes.imUser(b, Shapes.num(account, "id")));
            if (req.uid() != null) {
                out.add("loginUser", Shapes.imUser(b, req.uid()));
            }
            return out;
        });
        // ImDeleteModel: the conversation is gone for from_uid (its messages hidden for it).
        b.route("/im/deleteSession", req -> {
            long me = req.requireUid();
            long to = req.getLong("to_uid", 0);
            for (JsonObject m : between(b, me, me, to)) {
                hide(b, me, Shapes.num(m, "msg_id"));
            }
            JsonObject out = new JsonObject();
            out.addProperty("id", b.nextId());
            out.addProperty("from_uid", me);
            out.addProperty("to_uid", to);
            return out;
        });
        // One message hidden for the account (one of its two parties).
        b.route("/im/deleteChat", req -> {
            long me = req.requireUid();
            JsonObject m = b.first("im", "msg_id", req.getLong("id", 0));
            if (m == null || (Shapes.num(m, "from_uid") != me && Shapes.num(m, "to_uid") != me)) {
                throw new Backend.ApiError(-1, "No such message");
            }
            hide(b, me, Shapes.num(m, "msg_id"));
            return Backend.result(true);
        });
        // UnReadMsgModel: unread chat messages and unread system messages of the account.
        b.route("/commons/getUnReadMsgCounts", req -> {
            long me = req.requireUid();
            int system = 0;
            for (JsonObject m : b.table("messages")) {
                JsonObject state = state(b, me, Shapes.num(m, "msg_id"));
                system += state == null ? 1 : 0;
            }
            JsonObject out = new JsonObject();
            out.addProperty("imCount", b.where("im", "to_uid", me, "state", 0).size());
            out.addProperty("sysMsgCount", system);
            return out;
        });
    }

    private static JsonObject systemMessage(Backend b, long id) throws Backend.ApiError {
        JsonObject m = b.first("messages", "msg_id", id);
        if (m == null) {
            throw new Backend.ApiError(-1, "No such message");
        }
        return m;
    }

    private static JsonObject state(Backend b, Long uid, long msgId) {
        return uid == null ? null : b.first("messageStates", "uid", uid, "msg_id", msgId);
    }

    /** The account's state row of a system message {uid, msg_id, read, deleted}, made when missing. */
    private static JsonObject mark(Backend b, long uid, long msgId) {
        JsonObject state = state(b, uid, msgId);
        if (state == null) {
            state = new JsonObject();
            state.addProperty("uid", uid);
            state.addProperty("msg_id", msgId);
            state.addProperty("read", false);
            state.addProperty("deleted", false);
            b.table("messageStates").add(state);
        }
        return state;
    }

    /** MessageBean: the message with hasRead "1" or "0" for the account. */
    private static JsonObject message(JsonObject m, JsonObject state) {
        JsonObject out = m.deepCopy();
        out.addProperty("hasRead", state != null && state.get("read").getAsBoolean() ? "1" : "0");
        return out;
    }

    private static void hide(Backend b, long uid, long msgId) {
        JsonObject hidden = new JsonObject();
        hidden.addProperty("uid", uid);
        hidden.addProperty("msg_id", msgId);
        b.table("imHidden").add(hidden);
    }

    /** The chat messages between two accounts that viewer has not hidden, oldest first. */
    private static List<JsonObject> between(Backend b, long viewer, long one, long other) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : b.table("im")) {
            long from = Shapes.num(m, "from_uid");
            long to = Shapes.num(m, "to_uid");
            if ((from == one && to == other || from == other && to == one)
                    && b.first("imHidden", "uid", viewer, "msg_id", Shapes.num(m, "msg_id")) == null) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparingLong(m -> Shapes.num(m, "msg_id")));
        return out;
    }

    /** The other party of each conversation of the account and its last message, latest first. */
    private static Map<Long, JsonObject> conversations(Backend b, long me) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : b.table("im")) {
            if ((Shapes.num(m, "from_uid") == me || Shapes.num(m, "to_uid") == me)
                    && b.first("imHidden", "uid", me, "msg_id", Shapes.num(m, "msg_id")) == null) {
                mine.add(m);
            }
        }
        mine.sort(Shapes.newest("msg_id"));
        Map<Long, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject m : mine) {
            long other = Shapes.num(m, "from_uid") == me ? Shapes.num(m, "to_uid") : Shapes.num(m, "from_uid");
            out.putIfAbsent(other, m);
        }
        return out;
    }
}
