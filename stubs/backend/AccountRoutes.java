/*
 * Stand-in backend paths for accounts: sms codes, registration (user or business), login,
 * passwords, the user profile, contact privileges, feedback, reports and the push alias.
 * Passwords are kept as the app sends them (an MD5 hex) and compared ignoring case. The sms code
 * /sms/get issues for a phone is kept in the table "sms" ({phone, action, code, time}), where a
 * test can read it.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Random;
import java.util.UUID;

class AccountRoutes {
    private static final Random random = new Random();

    static void register(final Backend b) {
        // CommonBean. Issues a new code for the phone (regist: an unknown phone; resetPassword: a
        // known one).
        b.route("/sms/get", req -> {
            String phone = req.get("phone", "");
            String action = req.get("action", "");
            if (phone.isEmpty()) {
                throw new Backend.ApiError(-1, "The phone number is empty");
            }
            boolean known = b.first("accounts", "phone", phone) != null;
            if (action.equals("regist") && known) {
                throw new Backend.ApiError(-1, "This phone number is already registered");
            }
            if (action.equals("resetPassword") && !known) {
                throw new Backend.ApiError(-1, "No account has this phone number");
            }
            b.table("sms").removeAll(b.where("sms", "phone", phone));
            JsonObject sms = new JsonObject();
            sms.addProperty("phone", phone);
            sms.addProperty("action", action);
            sms.addProperty("code", String.format("%06d", random.nextInt(1000000)));
            sms.addProperty("time", b.now());
            b.table("sms").add(sms);
            return Backend.result(true);
        });
        // LoginResultModel for the new account, signed in. role 1 user, 2 business.
        b.route("/regist", req -> {
            String phone = req.get("phone", "");
            String name = req.get("name", phone);
            String password = req.get("password", "");
            if (phone.isEmpty() || password.isEmpty()) {
                throw new Backend.ApiError(-1, "Phone and password are required");
            }
            checkSms(b, phone, req.get("smsCode", ""));
            if (b.first("accounts", "phone", phone) != null) {
                throw new Backend.ApiError(-1, "This phone number is already registered");
            }
            if (b.first("accounts", "name", name) != null) {
                throw new Backend.ApiError(-1, "This name is already taken");
            }
            long id = b.nextId();
            long now = b.now();
            int role = (int) req.getLong("role", Shapes.ROLE_USER);
            JsonObject account = new JsonObject();
            account.addProperty("id", id);
            account.addProperty("role", role);
            account.addProperty("name", name);
            account.addProperty("phone", phone);
            account.addProperty("password", password);
            account.addProperty("created", now);
            b.table("accounts").add(account);
            JsonObject profile = new JsonObject();
            if (role == Shapes.ROLE_BUSINESS) {
                profile.addProperty("id", id);
                profile.addProperty("name", name);
                profile.addProperty("address", "");
                profile.addProperty("logo_img_url", "");
                profile.addProperty("gallery_url", req.get("gallery", ""));
                profile.addProperty("keywords", "");
                profile.addProperty("mobile", phone);
                profile.addProperty("notice", req.get("notice", ""));
                profile.addProperty("simple_desc", "");
                profile.addProperty("regist_phone", phone);
                profile.addProperty("qq", req.get("qq", ""));
                profile.addProperty("wechat", req.get("wechat", ""));
                profile.addProperty("is_passed", true);
                profile.addProperty("disabled", false);
                profile.addProperty("is_vip", false);
                profile.addProperty("like_count", 0);
                profile.addProperty("isLiked", false);
                profile.addProperty("registFromAft", true);
                profile.addProperty("bus_type_id", req.getLong("bus_type_id", 0));
                profile.addProperty("comein_time", now);
                b.table("businesses").add(profile);
            } else {
                profile.addProperty("uid", id);
                profile.addProperty("nick_name", name);
                profile.addProperty("qq", req.get("qq", ""));
                profile.addProperty("wechat", req.get("wechat", ""));
                profile.addProperty("mobile", phone);
                profile.addProperty("telphone", phone);
                profile.addProperty("primary_desc", "");
                profile.addProperty("logo_url", "");
                profile.addProperty("sex", 0);
                profile.addProperty("is_vip", false);
                profile.addProperty("last_login_time", now);
                profile.addProperty("registFromAft", true);
                b.table("users").add(profile);
            }
            b.table("sms").removeAll(b.where("sms", "phone", phone));
            return signIn(b, account);
        });
        // LoginResultModel {accessToken, user | business}; the name may be the phone.
        b.route("/login", req -> {
            String name = req.get("name", "");
            JsonObject account = b.first("accounts", "name", name);
            if (account == null) {
                account = b.first("accounts", "phone", name);
            }
            if (account == null) {
                throw new Backend.ApiError(-1, "No account has this name or phone");
            }
            if (!Shapes.str(account, "password").equalsIgnoreCase(req.get("password", ""))) {
                throw new Backend.ApiError(-1, "Wrong password");
            }
            return signIn(b, account);
        });
        b.route("/checkFindPassword", req -> {
            checkSms(b, req.get("phone", ""), req.get("smsCode", ""));
            return Backend.result(true);
        });
        b.route("/resetPassword", req -> {
            String phone = req.get("phone", "");
            checkSms(b, phone, req.get("smsCode", ""));
            JsonObject account = b.first("accounts", "phone", phone);
            if (account == null) {
                throw new Backend.ApiError(-1, "No account has this phone number");
            }
            account.addProperty("password", req.get("password", ""));
            b.table("sms").removeAll(b.where("sms", "phone", phone));
            return Backend.result(true);
        });
        b.route("/updatePassword", req -> {
            JsonObject account = b.first("accounts", "id", req.requireUid());
            if (!Shapes.str(account, "password").equalsIgnoreCase(req.get("oldPassword", ""))) {
                throw new Backend.ApiError(-1, "The old password is wrong");
            }
            account.addProperty("password", req.get("newPassword", ""));
            return Backend.result(true);
        });
        // UserBean; -5001 when there is no such user.
        b.route("/user/getDetail", req -> {
            JsonObject user = Shapes.user(b, req.getLong("id", 0), req.uid());
            if (user == null) {
                throw new Backend.ApiError(-5001, "No such user");
            }
            return user;
        });
        // UserBean after the change; only the fields sent are changed.
        b.route("/user/update", req -> {
            long uid = req.requireUid();
            JsonObject user = b.first("users", "uid", uid);
            if (user == null) {
                throw new Backend.ApiError(-1, "Only a user can change a user profile");
            }
            String[][] fields = {{"name", "nick_name"}, {"qq", "qq"}, {"mobile", "mobile"},
                    {"wechat", "wechat"}, {"description", "primary_desc"}, {"avatarUrl", "logo_url"}};
            for (String[] f : fields) {
                if (req.get(f[0]) != null) {
                    user.addProperty(f[1], f[0].equals("avatarUrl") ? b.url(req.get(f[0])) : req.get(f[0]));
                }
            }
            return Shapes.user(b, uid, uid);
        });
        // Contact privilege (action 0 comment, 1 chat, 2 QQ, 3 WeChat): granted to a signed-in
        // account as code 1000 with the other party's QQ and WeChat in giveMeLight.
        b.route("/user/getPrivilege", req -> {
            req.requireUid();
            long goodsId = req.getLong("goodsId", 0);
            if (goodsId > 0 && b.first("goods", "goods_id", goodsId) == null) {
                throw new Backend.ApiError(-1, "These goods are gone");
            }
            long to = req.getLong("to_uid", 0);
            JsonObject target = b.first("businesses", "id", to);
            if (target == null) {
                target = b.first("users", "uid", to);
            }
            if (target == null) {
                throw new Backend.ApiError(-5001, "No such user");
            }
            JsonObject light = new JsonObject();
            light.addProperty("qq", Shapes.str(target, "qq"));
            light.addProperty("wechat", Shapes.str(target, "wechat"));
            JsonObject granted = new JsonObject();
            granted.addProperty("error", "granted");
            granted.addProperty("code", 1000);
            granted.add("giveMeLight", light);
            return granted;
        });
        // The message and the contact, under whatever name the app sends it.
        b.route("/feedback", req -> {
            JsonObject row = b.gson.toJsonTree(req.params).getAsJsonObject();
            row.addProperty("from_uid", req.uid() == null ? 0 : req.uid());
            row.addProperty("time", b.now());
            b.table("feedback").add(row);
            return Backend.result(true);
        });
        // The reported account (uid), a reason (required) and optional content.
        b.route("/report", req -> {
            if (req.get("reason", "").trim().isEmpty()) {
                throw new Backend.ApiError(-1, "Choose a reason for the report");
            }
            JsonObject row = b.gson.toJsonTree(req.params).getAsJsonObject();
            row.addProperty("from_uid", req.requireUid());
            row.addProperty("time", b.now());
            b.table("reports").add(row);
            return Backend.result(true);
        });
        // The signed-in account's push alias (one per account).
        b.route("/push/upload", req -> {
            long uid = req.requireUid();
            b.table("pushAliases").removeAll(b.where("pushAliases", "uid", uid));
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("alias", req.get("alias", ""));
            row.addProperty("platform", req.get("platform", ""));
            b.table("pushAliases").add(row);
            return Backend.result(true);
        });
        // A test push to the account's alias, kept in "pushes".
        b.route("/push/test", req -> {
            long uid = req.requireUid();
            JsonObject alias = b.first("pushAliases", "uid", uid);
            if (alias == null || Shapes.str(alias, "alias").isEmpty()) {
                throw new Backend.ApiError(-1, "No push alias is registered");
            }
            JsonObject push = new JsonObject();
            push.addProperty("alias", Shapes.str(alias, "alias"));
            push.addProperty("message", req.get("message", ""));
            push.addProperty("time", b.now());
            b.table("pushes").add(push);
            return Backend.result(true);
        });
    }

    private static void checkSms(Backend b, String phone, String code) throws Backend.ApiError {
        JsonObject sms = b.first("sms", "phone", phone);
        if (sms == null || !Shapes.str(sms, "code").equals(code)) {
            throw new Backend.ApiError(-1, "Wrong verification code");
        }
    }

    /** LoginResultModel with a new token for the account. */
    private static JsonObject signIn(Backend b, JsonObject account) {
        long id = account.get("id").getAsLong();
        String token = UUID.randomUUID().toString();
        b.tokens.put(token, id);
        JsonObject user = b.first("users", "uid", id);
        if (user != null) {
            user.addProperty("last_login_time", b.now());
        }
        JsonObject result = new JsonObject();
        result.addProperty("accessToken", token);
        Shapes.owner(b, result, id, id, "user", "business");
        return result;
    }
}
