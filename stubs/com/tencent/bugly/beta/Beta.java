/*
 * Stand-in for Bugly's upgrade service, which can't be had here: an upgrade check finds nothing
 * newer and tells the user so, as a manual check does.
 */
package com.tencent.bugly.beta;

import android.widget.Toast;

import com.tencent.bugly.Bugly;

public class Beta {
    public static void checkUpgrade() {
        Toast.makeText(Bugly.applicationContext, "You have the latest version", Toast.LENGTH_SHORT).show();
    }
}
