/*
 * Resets a password through the forgotten-password screen opened from login, against the backend.
 * The fill helper opens that screen, asks for an sms code, checks that the backend logged it with
 * action resetPassword, types the code and both password entries, and submits. The success test
 * expects the stored password to become the MD5 of the new one and a login with it to work. The
 * mismatch test expects a prompt toast, the screen still open and the old stored hash unchanged.
 */
package com.galrinix.aftt.account;

import android.widget.EditText;

import com.galrinix.aftt.ForgetPWActivity;
import com.galrinix.aftt.R;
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

/** A forgotten password is reset with an sms code, and the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPWActivityTest {

    private static ForgetPWActivity fill(Backend backend, String phone, String password, String again) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Accounts.tap(login.findViewById(R.id.tv_forgot_password));
        ForgetPWActivity a = Robolectric.buildActivity(ForgetPWActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) a.findViewById(R.id.et_regist_phone)).setText(phone);
        Accounts.tap(a.findViewById(R.id.btn_send_sms_code));
        // The code exists only after the send request reaches the backend, so it is polled for
        // first.
        Stand.waitUntil(() -> backend.first("sms", "phone", phone) != null);
        assertEquals("resetPassword", backend.first("sms", "phone", phone).get("action").getAsString());
        ((EditText) a.findViewById(R.id.et_regist_sms_code)).setText(backend.first("sms", "phone", phone).get("code").getAsString());
        ((EditText) a.findViewById(R.id.et_regist_user_password)).setText(password);
        ((EditText) a.findViewById(R.id.et_regist_user_passwords)).setText(again);
        Accounts.tap(a.findViewById(R.id.btn_regist_submit));
        return a;
    }

    @Test
    public void resetPasswordThenLogsIn() throws Exception {
        Backend backend = Stand.backend();
        String phone = Accounts.phone();
        // Accounts.user stores the password hashed with Md5Util.MD5, the form compared below.
        Accounts.user(backend, phone, "Eve" + phone, "secret1");
        ForgetPWActivity a = fill(backend, phone, "newpass1", "newpass1");
        // The screen finishes once the server accepts the new password.
        Stand.waitUntil(a::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Md5Util.MD5("newpass1"), backend.first("accounts", "phone", phone).get("password").getAsString());

        // Signs in through the login screen with the new password.
        LoginActivity login = LoginActivityTest.login(phone, "newpass1");
        Stand.waitUntil(login::isFinishing);
        assertTrue(SPConfig.getAccessToken().isLogin());
    }

    @Test
    public void differentRepeatSendsNothing() throws Exception {
        Backend backend = Stand.backend();
        String phone = Accounts.phone();
        Accounts.user(backend, phone, "Fay" + phone, "secret1");
        ForgetPWActivity a = fill(backend, phone, "newpass1", "newpass2");
        // The mismatch is caught on the device, so the toast is there at once, with no wait.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The stored password is still the hash of the old one.
        assertEquals(Md5Util.MD5("secret1"), backend.first("accounts", "phone", phone).get("password").getAsString());
    }
}
