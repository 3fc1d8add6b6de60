/*
 * Tests the settings screen's account and maintenance actions. logout is shared with
 * ModifyPWDActivityTest: it expects a signed-in screen, confirms the dialog and waits for settings
 * to close. The first test signs in with the personal tab already open, logs out, and checks that
 * the tab falls back to its guest texts. The second test runs with nobody signed in: it clears the
 * cache directory and checks for updates, reading each result from the latest toast.
 */
package com.galrinix.aftt.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.SettingActivity;
import com.galrinix.aftt.Stand;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings log out (the personal tab shows the guest again), clear the cache, check for updates. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Taps the log-out button and confirms. */
    static void logout(SettingActivity settings) throws Exception {
        // The same button logs in or out, so this assert fails early when the caller is not signed
        // in.
        assertEquals("Log out", ((Button) settings.findViewById(R.id.btn_login)).getText().toString());
        Accounts.tap(settings.findViewById(R.id.btn_login));
        // The confirmation is the latest dialog shown, and its positive button performs the
        // logout.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Returns only once settings have finished, so callers can read the cleared token straight
        // away.
        Stand.waitUntil(settings::isFinishing);
    }

    @Test
    public void logoutShowsTheGuestOnThePersonalTab() throws Exception {
        Backend backend = Stand.backend();
        String phone = Accounts.phone();
        Accounts.user(backend, phone, "Hal" + phone, "secret1");
        FragmentActivity main = LoginActivityTest.personalTab();
        LoginActivity login = LoginActivityTest.login(phone, "secret1");
        Stand.waitUntil(login::isFinishing);
        // The same TextView is kept across the logout, so the asserts at the end see the tab
        // update itself.
        TextView name = (TextView) main.findViewById(R.id.tv_user_name);
        Stand.waitUntil(() -> name.getText().toString().equals("Hal" + phone));

        Accounts.tap(main.findViewById(R.id.group_settings));
        // Built from the intent the tab started, the same way the app would open it.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        logout(settings);
        assertFalse(SPConfig.getAccessToken().isLogin());
        // Read without waiting, so the guest texts must already be set by the time logout returns.
        assertEquals("Not logged in", name.getText().toString());
        assertEquals("Tap to log in", ((TextView) main.findViewById(R.id.tv_user_sign)).getText().toString());
    }

    @Test
    public void clearCacheAndCheckForUpdate() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With no token, the button reads Log in.
        assertEquals("Log in", ((Button) settings.findViewById(R.id.btn_login)).getText().toString());
        // A real file in getCacheDir lets the test see that clearing deletes files, not just shows
        // a toast.
        File cached = new File(settings.getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        Accounts.tap(settings.findViewById(R.id.group_clear_cache));
        assertFalse(cached.exists());
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());

        Accounts.tap(settings.findViewById(R.id.group_check_update));
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
    }
}
