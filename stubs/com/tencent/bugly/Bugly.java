/*
 * Stand-in for the Bugly crash-report SDK, which can't be had here: init only logs and keeps the
 * application context for the upgrade check.
 */
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {
    /** The context init was given; Beta tells the user through it. */
    public static Context applicationContext;

    public static void init(Context context, String appId, boolean debug) {
        applicationContext = context;
        Log.d("Bugly", "init " + appId + " debug=" + debug);
    }
}
