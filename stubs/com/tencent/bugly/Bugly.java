/*
 * Stand-in for the Bugly crash-report SDK, which can't be had here: init only logs.
 */
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {
    public static void init(Context context, String appId, boolean debug) {
        Log.d("Bugly", "init " + appId + " debug=" + debug);
    }
}
