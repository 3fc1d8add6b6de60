/*
 * Stand-in backend paths for the app's start: banners, system settings, the session check, the
 * home hint bar and the app version.
 */
package backend;

import com.google.gson.JsonObject;

class StartRoutes {
    static void register(final Backend b) {
        // BannerModel list: the banners of one place (from 1 start-up, 2 home, 3 products).
        b.route("/banner/show", req -> b.withUrls(b.where("banners", "from", req.get("from", "1"))));
        // SysSettingsModel: the OSS endpoint and image host are this server itself.
        b.route("/sys/settings", req -> {
            JsonObject s = b.first("settings", "name", "sys").deepCopy();
            s.addProperty("oss_u", b.base + "/");
            return s;
        });
        // The app only reports that a signed-in session is in use; a stale token gets -1001.
        b.route("/sys/check", req -> {
            req.requireUid();
            return Backend.result(true);
        });
        // BarHintModel: the operator's hint for the home page.
        b.route("/get/distributaryHint", req -> {
            JsonObject hint = b.first("hints");
            return hint == null ? new JsonObject() : hint;
        });
        // AppVersionModel: the newest version of the platform (1 Android).
        b.route("/getAppVersion", req -> {
            JsonObject newest = null;
            for (JsonObject v : b.where("appVersions", "platform", req.get("platform", "1"))) {
                newest = newest == null || Shapes.num(v, "versionCode") > Shapes.num(newest, "versionCode") ? v : newest;
            }
            if (newest == null) {
                throw new Backend.ApiError(-1, "No version is published");
            }
            return b.withUrls(java.util.Arrays.asList(newest)).get(0);
        });
    }
}
