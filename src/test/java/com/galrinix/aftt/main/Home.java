package com.galrinix.aftt.main;

import com.galrinix.aftt.Accounts;
import com.galrinix.aftt.model.LoginResultModel;
import com.google.gson.Gson;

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
        LoginResultModel model = new Gson().fromJson(Accounts.register(b, phone, "n" + phone, "AB", role), LoginResultModel.class);
        Accounts.signIn(model);
        return model;
    }

    /** Publishes goods through the stand-in's /publish/create; returns the goods id. */
    static long publish(Backend b, String token, String title, long typeId, int publishType) throws Exception {
        return Accounts.call(b, "/publish/create", token, "title", title, "desc", title, "typeId", String.valueOf(typeId),
                "publishType", String.valueOf(publishType), "images", "/img/banner1.png")
                .getAsJsonObject("goods").get("goods_id").getAsLong();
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
}
