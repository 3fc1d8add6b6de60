/*
 * Checks that signing in binds the push alias to the account's uid and that logging out clears it.
 * setUp registers a new account for each test and keeps its uid. The first test signs in through
 * LoginActivity's form and waits for the backend's pushAliases record of that uid. It then
 * compares that record's alias and platform, and the alias read from JPushInterface by reflection,
 * before logging out from SettingActivity's confirm dialog. The second test signs in before
 * MainActivity is built, so no login screen takes part in the binding.
 */
package com.galrinix.aftt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.login.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import backend.Backend;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;

/** The push alias is the uid once signed in, uploaded to the server, and cleared at logout. */
@RunWith(RobolectricTestRunner.class)
public class PushAliasTest {
    private Backend backend;
    private JsonObject account;
    private long uid;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        // The System.nanoTime suffix gives each registration a name distinct from those of earlier
        // tests and runs.
        account = ImAccounts.register(backend, "pushed" + System.nanoTime(), 1);
        uid = ImAccounts.uid(account);
    }

    @Test
    public void boundAfterLoginAndClearedAtLogout() throws Exception {
        // MainActivity is built first and kept, so that after logout the test can still check that
        // its system message counter is hidden.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_personal).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(account.getAsJsonObject("user").get("nick_name").getAsString());
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        Thread.sleep(310); // past the app's double-tap window
        login.findViewById(R.id.btn_login).performClick();
        // The test waits for the login screen to close, then lets pending work run and the clock
        // move 300 ms before polling the backend for the record.
        Stand.waitUntil(login::isFinishing);
        Stand.settle();
        Stand.advance(300);
        Stand.waitUntil(() -> backend.first("pushAliases", "uid", uid) != null);
        // The alias is the uid as a decimal string: uid 42 gives alias "42".
        assertEquals(String.valueOf(uid), backend.first("pushAliases", "uid", uid).get("alias").getAsString());
        assertEquals("Android", backend.first("pushAliases", "uid", uid).get("platform").getAsString());
        assertEquals(String.valueOf(uid), alias());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // In SettingActivity the view with id btn_login starts the logout; the positive button of
        // the dialog it opens confirms it.
        settings.findViewById(R.id.btn_login).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout counts as done once the stored access token no longer reports isLogin.
        Stand.waitUntil(() -> !SPConfig.getAccessToken().isLogin());
        Stand.advance(300);
        // After logout the alias read by reflection is the empty string, not null.
        assertEquals("", alias());
        assertEquals(View.GONE, main.findViewById(R.id.tv_sys_msg_count).getVisibility());
    }

    @Test
    public void boundWhenTheHomeTabStartsSignedIn() throws Exception {
        ImAccounts.signIn(account);
        Robolectric.buildActivity(MainActivity.class).setup();
        Stand.advance(300);
        Stand.waitUntil(() -> backend.first("pushAliases", "uid", uid) != null);
        assertEquals(String.valueOf(uid), alias());
    }

    /** The alias the JPush stand-in holds. */
    private static String alias() throws Exception {
        // The value sits in the static field alias of JPushInterface; setAccessible allows reading
        // it, and get(null) works because the field is static.
        Field field = JPushInterface.class.getDeclaredField("alias");
        field.setAccessible(true);
        return (String) field.get(null);
    }
}
