/*
 * Walks a business registration, starting from the login screen, against the backend. The first
 * step types a name, a fresh phone, the sms code read back from the backend's sms table, and a
 * password, then opens CompleteInfoActivity. The second picks a type from a popup list filled from
 * the server and adds QQ, WeChat and a notice. The final checks compare the backend's businesses
 * row with the inputs and confirm the app is signed in with role type 1, holds the business in its
 * local database, and has finished the login screen.
 */
package com.galrinix.aftt.account;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.Stand;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.login.LoginActivity;
import com.galrinix.aftt.regist.BusinessRegistActivity;
import com.galrinix.aftt.regist.CompleteInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A business registers in two steps, with the type, QQ, WeChat and notice, and is signed in. */
@RunWith(RobolectricTestRunner.class)
public class BusinessRegistActivityTest {

    @Test
    public void registersABusinessWithItsDetails() throws Exception {
        Backend backend = Stand.backend();
        // Accounts.phone yields a number no account has yet, so each run registers a new business
        // on the shared backend.
        String phone = Accounts.phone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Accounts.tap(login.findViewById(R.id.btn_regist_business));
        BusinessRegistActivity regist = Robolectric.buildActivity(BusinessRegistActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) regist.findViewById(R.id.et_business_name)).setText("Shop" + phone);
        ((EditText) regist.findViewById(R.id.et_regist_phone)).setText(phone);
        Accounts.tap(regist.findViewById(R.id.btn_send_sms_code));
        // The code exists only once the send request has reached the backend, so it is polled for
        // before being typed in.
        Stand.waitUntil(() -> backend.first("sms", "phone", phone) != null);
        ((EditText) regist.findViewById(R.id.et_regist_sms_code)).setText(backend.first("sms", "phone", phone).get("code").getAsString());
        ((EditText) regist.findViewById(R.id.et_regist_user_password)).setText("secret1");
        Accounts.tap(regist.findViewById(R.id.btn_regist_submit));
        // The second screen is read straight after the tap, with no wait for a reply.
        Intent next = shadowOf(regist).getNextStartedActivity();
        assertEquals(CompleteInfoActivity.class.getName(), next.getComponent().getClassName());

        CompleteInfoActivity info = Robolectric.buildActivity(CompleteInfoActivity.class, next).setup().get();
        Accounts.tap(info.findViewById(R.id.rl_type));
        // The type chooser is a PopupWindow, reached through the application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = (ListView) popup.getContentView().findViewById(R.id.lv_types);
        // The three types arrive from the server, so the test waits for them before clicking.
        Stand.waitUntil(() -> types.getAdapter().getCount() == 3);
        shadowOf(types).performItemClick(1);
        // Position 1 shows this label and is stored as bus_type_id 35.
        assertEquals("服装", ((TextView) info.findViewById(R.id.tv_type)).getText().toString());
        ((EditText) info.findViewById(R.id.et_qq)).setText("12345");
        ((EditText) info.findViewById(R.id.et_weichat)).setText("shopwx");
        ((EditText) info.findViewById(R.id.et_notice)).setText("Open daily");
        Accounts.tap(info.findViewById(R.id.btn_submit));
        // The info screen finishes once the server has accepted the details.
        Stand.waitUntil(info::isFinishing);

        JsonObject business = backend.first("businesses", "regist_phone", phone);
        assertEquals("Shop" + phone, business.get("name").getAsString());
        assertEquals(35, business.get("bus_type_id").getAsLong());
        assertEquals("12345", business.get("qq").getAsString());
        assertEquals("shopwx", business.get("wechat").getAsString());
        assertEquals("Open daily", business.get("notice").getAsString());
        assertTrue(SPConfig.getAccessToken().isLogin());
        // The stored role type is 1 after this registration.
        assertEquals(1, SPConfig.getAccessToken().getRoleType());
        assertNotNull(DBHelper.getInstance().getBusiness(business.get("id").getAsLong()));
        // Finishing the registration also finishes the login screen it began from.
        assertTrue(login.isFinishing());
    }
}
