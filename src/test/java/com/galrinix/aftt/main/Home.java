package com.galrinix.aftt.main;

import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.model.LoginResultModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import backend.Backend;

/** Test helper for the main screen's tests: accounts signed in as the login screen does, and goods. */
final class Home {
    private static int phones = 0;
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    /**
     * Starts a test on a clean slate: the screens an earlier test opened are destroyed (so their
     * EventBus subscribers go), and FileCach's folders, fixed when the class first loaded, point
     * at this test's storage again.
     */
    static void fresh() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        opened.clear();
        String root = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        com.galrinix.aftt.utils.FileCach.ExPath = root + "/anfutong/fileCach/";
        com.galrinix.aftt.utils.FileCach.baseFilePath = root + "/anfutong/";
        com.galrinix.aftt.utils.FileCach.skinPath = root + "/anfutong/skins/";
        com.galrinix.aftt.utils.FileCach.unZipPath = root + "/anfutong/.unzipskins";
    }

    /** Opens a screen as the system would (created, started, resumed, shown). */
    static <T extends android.app.Activity> T open(Class<T> type, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = org.robolectric.Robolectric.buildActivity(type, intent);
        opened.add(c);
        return c.setup().get();
    }

    static <T extends android.app.Activity> T open(Class<T> type) {
        return open(type, null);
    }

    /** Registers an account at the stand-in (role 1 user, 2 business) and keeps its login in the app. */
    static LoginResultModel signIn(Backend b, int role) throws Exception {
        String phone = "139" + String.format("%08d", ++phones + (int) (System.nanoTime() % 1000000) * 10);
        call(b, null, "/sms/get", "action=regist&phone=" + phone);
        String code = b.first("sms", "phone", phone).get("code").getAsString();
        String reply = call(b, null, "/regist", "name=n" + phone + "&phone=" + phone + "&password=AB&smsCode=" + code
                + "&role=" + role);
        LoginResultModel model = new Gson().fromJson(reply, LoginResultModel.class);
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
        return model;
    }

    /** Publishes goods through the stand-in's /publish/create; returns the goods id. */
    static long publish(Backend b, String token, String title, long typeId, int publishType) throws Exception {
        String reply = call(b, token, "/publish/create", "title=" + URLEncoder.encode(title, "UTF-8")
                + "&desc=" + URLEncoder.encode(title, "UTF-8") + "&typeId=" + typeId + "&publishType=" + publishType + "&images=/img/banner1.png");
        return new Gson().fromJson(reply, JsonObject.class).getAsJsonObject("goods").get("goods_id").getAsLong();
    }

    /** Lets replies, timers of up to a few hundred ms and the refreshes they start run out. */
    static void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            com.galrinix.aftt.Stand.settle();
            Thread.sleep(30);
            com.galrinix.aftt.Stand.settle();
            com.galrinix.aftt.Stand.advance(400);
        }
        com.galrinix.aftt.Stand.settle();
    }

    /** The view of the home tab's All page. */
    static android.view.View allPage(com.galrinix.aftt.MainActivity a) {
        android.support.v4.app.Fragment home = a.getSupportFragmentManager().getFragments().get(0);
        for (android.support.v4.app.Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof com.galrinix.aftt.fragment.main.AllFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no All page");
    }

    /** The texts of the visible TextViews under the view, joined by newlines. */
    static String texts(android.view.View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(android.view.View view, StringBuilder out) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static String call(Backend b, String token, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(b.base + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("app-token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
