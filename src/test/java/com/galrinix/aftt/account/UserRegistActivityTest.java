/*
 * Covers registration. fill opens the register screen from the login screen and types a name and
 * phone. It can also tap send-code and wait until the backend holds an sms record for that phone,
 * and it then types the password. Each test continues from there. Submitting the backend's own
 * code creates the account and signs in, while a different code is refused and no account is made.
 * A phone already registered is refused and the send button is re-enabled. The agreement link
 * opens a bundled web page.
 */
package com.galrinix.aftt.account;

import android.content.Intent;
import android.widget.EditText;

import com.galrinix.aftt.R;
import com.galrinix.aftt.Stand;
import com.galrinix.aftt.WebviewActivity;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.login.LoginActivity;
import com.galrinix.aftt.regist.UserRegistActivity;
import com.galrinix.aftt.utils.Md5Util;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user registers with the sms code the stand-in issued, and is signed in. */
@RunWith(RobolectricTestRunner.class)
public class UserRegistActivityTest {
    /**
     * Set fresh before each test. fill reads it, which is why fill is an instance method and type
     * is not.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
    }

    private static void type(UserRegistActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * With sendCode false the sms step is left to the caller: the known-phone test makes its own
     * request, and the agreement test needs none.
     */
    private UserRegistActivity fill(String phone, boolean sendCode) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The register screen is reached from login, so its intent comes from the login screen's
        // tap.
        Accounts.tap(login.findViewById(R.id.btn_regist_user));
        Intent next = shadowOf(login).getNextStartedActivity();
        UserRegistActivity a = Robolectric.buildActivity(UserRegistActivity.class, next).setup().get();
        type(a, R.id.et_regist_name, "Cat" + phone);
        type(a, R.id.et_regist_phone, phone);
        if (sendCode) {
            Accounts.tap(a.findViewById(R.id.btn_send_sms_code));
            // Waits on the backend record rather than the screen, so the code exists before any
            // test reads it.
            Stand.waitUntil(() -> backend.first("sms", "phone", phone) != null);
            // The send button is disabled once the request has gone out.
            assertFalse(a.findViewById(R.id.btn_send_sms_code).isEnabled());
        }
        // The password is typed last, after any wait, and is the same secret1 in every test.
        type(a, R.id.et_regist_user_password, "secret1");
        return a;
    }

    @Test
    public void registersAndSignsIn() throws Exception {
        String phone = Accounts.phone();
        UserRegistActivity a = fill(phone, true);
        // The sms record is tagged with the action regist.
        assertEquals("regist", backend.first("sms", "phone", phone).get("action").getAsString());
        // The code is read from the backend record, so the test does not depend on how codes are
        // made.
        type(a, R.id.et_regist_sms_code, backend.first("sms", "phone", phone).get("code").getAsString());
        Accounts.tap(a.findViewById(R.id.btn_regist_submit));
        Stand.waitUntil(a::isFinishing);

        JsonObject account = backend.first("accounts", "phone", phone);
        assertEquals("Cat" + phone, account.get("name").getAsString());
        // New accounts are stored with role 1 and an MD5 password, and the token's uid must equal
        // the account id.
        assertEquals(1, account.get("role").getAsInt());
        assertEquals(Md5Util.MD5("secret1"), account.get("password").getAsString());
        assertTrue(SPConfig.getAccessToken().isLogin());
        assertEquals(account.get("id").getAsLong(), SPConfig.getAccessToken().getuId());
    }

    @Test
    public void wrongCodeShowsTheServerErrorAndMakesNoAccount() throws Exception {
        String phone = Accounts.phone();
        UserRegistActivity a = fill(phone, true);
        String code = backend.first("sms", "phone", phone).get("code").getAsString();
        // Types any code other than the issued one: if the issued code is 000000 the test types
        // 111111, otherwise it types 000000, so the two never match.
        type(a, R.id.et_regist_sms_code, code.equals("000000") ? "111111" : "000000");
        Accounts.tap(a.findViewById(R.id.btn_regist_submit));
        Stand.waitUntil(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // No accounts record exists for the phone after the refused submit.
        assertEquals(null, backend.first("accounts", "phone", phone));
    }

    @Test
    public void codeForAKnownPhoneIsRefusedAndTheButtonComesBack() throws Exception {
        String phone = Accounts.phone();
        // The phone is registered in the backend beforehand, so the code request is refused.
        Accounts.user(backend, phone, "Dan" + phone, "secret1");
        UserRegistActivity a = fill(phone, false);
        // fill skipped the send step, so this tap makes the only request.
        Accounts.tap(a.findViewById(R.id.btn_send_sms_code));
        Stand.waitUntil(() -> "This phone number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the button is enabled again.
        assertTrue(a.findViewById(R.id.btn_send_sms_code).isEnabled());
    }

    @Test
    public void agreementOpensTheBundledPage() throws Exception {
        UserRegistActivity a = fill(Accounts.phone(), false);
        // The agreement opens WebviewActivity with a local asset URL rather than a remote page.
        Accounts.tap(a.findViewById(R.id.regist_service_agreement));
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("file:///android_asset/soft_deal.html", web.getStringExtra(WebviewActivity.ARG_URL));
        // Building the web screen from that intent checks that it starts with the asset URL.
        Robolectric.buildActivity(WebviewActivity.class, web).setup();
        try (InputStream in = BaseApplication.getApplication().getAssets().open("soft_deal.html")) {
            // With the \A delimiter, Scanner returns the whole stream as one token, so contains
            // searches the full page.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("Service Agreement"));
        }
    }
}
