/*
 * Exercises the password change from the settings screen. signedIn creates a backend account and
 * logs in through LoginActivityTest.login. change opens the change screen from settings and
 * submits the old and new passwords. The tests check the hash stored in the backend's accounts
 * record and which password logs in afterwards. Logout reuses SettingActivityTest.logout, so the
 * flow depends on helpers from three test classes.
 */
package com.galrinix.aftt.account;

import android.widget.EditText;

import com.galrinix.aftt.ModifyPWDActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.SettingActivity;
import com.galrinix.aftt.Stand;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.login.LoginActivity;
import com.galrinix.aftt.utils.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in account changes its password in the settings; after logout the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPWDActivityTest {

    /**
     * Types the same new password into both the new and the confirm field, so the two always
     * match. The helper only clicks and returns, and callers wait for the resulting toast.
     */
    private static ModifyPWDActivity change(SettingActivity settings, String old, String now) throws Exception {
        Accounts.tap(settings.findViewById(R.id.group_modify_pwd));
        ModifyPWDActivity a = Robolectric.buildActivity(ModifyPWDActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) a.findViewById(R.id.et_old_work)).setText(old);
        ((EditText) a.findViewById(R.id.et_new_work)).setText(now);
        ((EditText) a.findViewById(R.id.et_again_work)).setText(now);
        a.findViewById(R.id.btn_sure).performClick();
        return a;
    }

    private static SettingActivity signedIn(Backend backend, String phone) throws Exception {
        Accounts.user(backend, phone, "Gus" + phone, "secret1");
        LoginActivity login = LoginActivityTest.login(phone, "secret1");
        // Settings are built only after login finishes, so the screen starts in the signed-in
        // state that change needs.
        Stand.waitUntil(login::isFinishing);
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void changedPasswordLogsInAfterLogout() throws Exception {
        Backend backend = Stand.backend();
        String phone = Accounts.phone();
        SettingActivity settings = signedIn(backend, phone);
        change(settings, "secret1", "newpass1");
        Stand.waitUntil(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The backend holds Md5Util.MD5 of the plain text, so the expected value is computed the
        // same way rather than written out.
        assertEquals(Md5Util.MD5("newpass1"), backend.first("accounts", "phone", phone).get("password").getAsString());

        // logout waits for settings to finish, so the token check below sees the cleared state.
        SettingActivityTest.logout(settings);
        assertFalse(SPConfig.getAccessToken().isLogin());
        // The old password must now be refused with the server's message before the new one is
        // tried.
        LoginActivity login = LoginActivityTest.login(phone, "secret1");
        Stand.waitUntil(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh login screen is built, since the previous one stayed open after the error.
        login = LoginActivityTest.login(phone, "newpass1");
        Stand.waitUntil(login::isFinishing);
        assertTrue(SPConfig.getAccessToken().isLogin());
    }

    @Test
    public void wrongOldPasswordShowsTheServerError() throws Exception {
        Backend backend = Stand.backend();
        String phone = Accounts.phone();
        // secret9 differs from the account's secret1, so the server refuses the change.
        change(signedIn(backend, phone), "secret9", "newpass1");
        Stand.waitUntil(() -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        // The stored hash is still that of secret1, so the refused request wrote nothing.
        assertEquals(Md5Util.MD5("secret1"), backend.first("accounts", "phone", phone).get("password").getAsString());
    }
}
