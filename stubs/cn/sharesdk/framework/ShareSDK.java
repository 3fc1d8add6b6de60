/*
 * Stand-in for the ShareSDK sharing SDK, which can't be had here: there is nothing to set up, since
 * sharing goes through Android's own share chooser (see OnekeyShare); calls are only logged.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {
    private static final String TAG = "ShareSDK";

    public static void initSDK(Context context) {
        Log.d(TAG, "init");
    }

    public static void initSDK(Context context, String appKey) {
        Log.d(TAG, "init " + appKey);
    }

    public static void stopSDK(Context context) {
        Log.d(TAG, "stop");
    }
}
