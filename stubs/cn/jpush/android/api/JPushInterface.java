/*
 * Stand-in for the JPush push SDK, which can't be had here: it keeps the alias and tags it is
 * given and answers the callback with success (0). No push server is reached.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
    /** The alias last bound, "" once cleared. */
    static String alias;

    public static void setDebugMode(boolean debug) {
        Log.d("JPush", "debug " + debug);
    }

    public static void init(Context context) {
        Log.d("JPush", "init");
    }

    public static void setLatestNotificationNumber(Context context, int max) {
        Log.d("JPush", "latest notifications " + max);
    }

    public static void setAliasAndTags(Context context, String newAlias, Set<String> tags, TagAliasCallback callback) {
        alias = newAlias;
        if (callback != null) {
            callback.gotResult(0, newAlias, tags);
        }
    }
}
