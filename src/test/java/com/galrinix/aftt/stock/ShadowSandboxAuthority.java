package com.galrinix.aftt.stock;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * StockMainActivity embeds its tabs through LocalActivityManager. On SDK 35 that launch asks the
 * platform whether the intent is an SDK-sandbox activity, through a system context Robolectric
 * does not have; an app's own activity never is one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSandboxAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
