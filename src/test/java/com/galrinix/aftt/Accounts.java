package com.galrinix.aftt;

import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.model.LoginResultModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import backend.Backend;

/** Test helper: registers accounts at the stand-in and signs one in as LoginActivity does. */
public final class Accounts {
    /** Registers an account (a business when business is true); returns its login reply. */
    public static LoginResultModel register(Backend backend, String name, boolean business) throws Exception {
        String phone = "139" + String.format("%08d", Math.abs(name.hashCode()) % 100000000);
        post(backend, "/sms/get", "phone=" + phone + "&action=regist");
        String code = backend.first("sms", "phone", phone).get("code").getAsString();
        String reply = post(backend, "/regist", "phone=" + phone + "&name=" + URLEncoder.encode(name, "UTF-8")
                + "&password=e10adc3949ba59abbe56e057f20f883e&smsCode=" + code + "&role=" + (business ? 2 : 1)
                + "&bus_type_id=" + (business ? 34 : 0));
        return new Gson().fromJson(reply, LoginResultModel.class);
    }

    /** Keeps the token and the profile as LoginActivity does after a login. */
    public static void signIn(LoginResultModel model) {
        AccessToken token = new AccessToken();
        token.setAccessToken(model.getAccessToken());
        if (model.getBusiness() == null) {
            DBHelper.getInstance().insertUser(model.getUser());
            token.setRoleType(0);
            token.setuId(model.getUser().getUid());
        } else {
            DBHelper.getInstance().insertBusiness(model.getBusiness());
            token.setRoleType(1);
            token.setuId(model.getBusiness().getId());
        }
        SPConfig.saveAccessToken(token);
    }

    /** Publishes goods of a goods type as the account; returns the new goods id. */
    public static long publish(Backend backend, LoginResultModel who, String title, long typeId) throws Exception {
        String reply = post(backend, "/publish/create", "title=" + URLEncoder.encode(title, "UTF-8")
                + "&desc=" + URLEncoder.encode(title, "UTF-8") + "&typeId=" + typeId
                + "&images=/img/banner1.png", who.getAccessToken());
        return new Gson().fromJson(reply, com.google.gson.JsonObject.class).get("id").getAsLong();
    }

    /** Registers the phone (role 1 user, 2 business; more name, value pairs go to /regist too); returns the /regist reply. */
    public static JsonObject register(Backend backend, String phone, String name, String password, int role,
            String... more) throws Exception {
        call(backend, "/sms/get", null, "phone", phone, "action", "regist");
        String code = backend.first("sms", "phone", phone).get("code").getAsString();
        String[] pairs = java.util.Arrays.copyOf(new String[]{"phone", phone, "name", name, "password", password,
                "smsCode", code, "role", String.valueOf(role)}, 10 + more.length);
        System.arraycopy(more, 0, pairs, 10, more.length);
        return call(backend, "/regist", null, pairs);
    }

    /** The token of a /regist or login reply, as LoginActivity keeps it. */
    public static AccessToken token(JsonObject login) {
        AccessToken token = new AccessToken();
        token.setAccessToken(login.get("accessToken").getAsString());
        token.setRoleType(login.has("business") ? AccessToken.ROLE_TYPE_BUSINESS : AccessToken.ROLE_TYPE_USER);
        token.setuId(login.has("business") ? login.getAsJsonObject("business").get("id").getAsLong()
                : login.getAsJsonObject("user").get("uid").getAsLong());
        return token;
    }

    /** POSTs the form (name, value pairs) as the account of token (or none); returns the JSON reply. */
    public static JsonObject call(Backend backend, String path, String token, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        return JsonParser.parseString(post(backend, path, form.toString(), token)).getAsJsonObject();
    }

    static String post(Backend backend, String path, String form) throws Exception {
        return post(backend, path, form, null);
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static java.util.Set<Object> subscribersBefore = new java.util.HashSet<>();

    @SuppressWarnings("unchecked")
    private static java.util.Set<Object> subscribers() throws Exception {
        java.lang.reflect.Field field = de.greenrobot.event.EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        return new java.util.HashSet<>(((java.util.Map<Object, ?>) field.get(de.greenrobot.event.EventBus.getDefault())).keySet());
    }

    /** Notes the EventBus subscribers there are before a test opens its screens. */
    public static void markSubscribers() throws Exception {
        subscribersBefore = subscribers();
    }

    /** A rule doing markSubscribers before each test and releaseSubscribers after it. */
    public static org.junit.rules.TestRule subscriberRule() {
        return new org.junit.rules.ExternalResource() {
            @Override
            protected void before() throws Throwable {
                markSubscribers();
            }

            @Override
            protected void after() {
                try {
                    releaseSubscribers();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    /**
     * Lets the requests a test's screens sent come back, then unregisters the screens it opened:
     * they are never destroyed, so they would stay subscribed and receive the next tests' events.
     */
    public static void releaseSubscribers() throws Exception {
        Stand.settle();
        for (Object subscriber : subscribers()) {
            if (!subscribersBefore.contains(subscriber)) {
                de.greenrobot.event.EventBus.getDefault().unregister(subscriber);
            }
        }
    }

    /** Like Stand.waitUntil, but also moves the looper clock on, for screens that start loading on a delayed message. */
    public static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Stand.advance(300);
            Thread.sleep(25);
        }
        Stand.waitUntil(condition);
    }

    /** The texts of every TextView under the view, one per line (a row of a list counts once bound). */
    public static String texts(android.view.View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    static String post(Backend backend, String path, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.base + path).openConnection();
        if (token != null) {
            c.setRequestProperty("app-token", token);
        }
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
