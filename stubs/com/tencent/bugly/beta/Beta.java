/*
 * Stand-in for Bugly's upgrade service, which can't be had here: an upgrade check logs and finds
 * nothing newer.
 */
package com.tencent.bugly.beta;

import android.util.Log;

public class Beta {
    public static void checkUpgrade() {
        Log.d("Beta", "checkUpgrade: no newer version");
    }
}
