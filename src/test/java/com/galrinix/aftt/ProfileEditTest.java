/*
 * Robolectric tests of editing the signed-in account's own profile, and of the short detail screen
 * of another business. edit() opens a row's dialog, types into its EditText and confirms, and
 * btn_save then sends the changes. The tests poll the backend's users or businesses row until the
 * new values arrive. Each test registers its own accounts with varying names on the shared
 * backend.
 */
package com.galrinix.aftt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galrinix.aftt.model.LoginResultModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Editing the own business or user profile, and the short detail of another account. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
    @Rule
    public final TestRule subscribers = Accounts.subscriberRule();

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
    }

    /**
     * Sleeps past the 300 ms repeat-click guard, clicks the row, fills the dialog's ed_dialog
     * field and presses the positive button. The value is only held by the screen until btn_save
     * is clicked.
     */
    private static void edit(android.app.Activity activity, int row, String text) throws Exception {
        Thread.sleep(310);
        activity.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_dialog)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stand.waitUntil(() -> true);
    }

    @Test
    public void businessEditsQqAndNotice() throws Exception {
        LoginResultModel shop = Accounts.register(backend, "pshop" + System.nanoTime() % 100000, true);
        Accounts.signIn(shop);
        BusinessProfileActivity activity = Robolectric.buildActivity(BusinessProfileActivity.class).setup().get();
        // Waits until the profile has loaded before editing, so the loaded values are already in
        // place when the edits are made.
        Stand.waitUntil(() -> ((TextView) activity.findViewById(R.id.tv_nick_name)).getText().length() > 0);
        edit(activity, R.id.group_edit_qq, "123456");
        edit(activity, R.id.group_edit_notice, "Open every day");
        Thread.sleep(310);
        activity.findViewById(R.id.btn_save).performClick();
        long id = shop.getBusiness().getId();
        // Polls on qq only. notice is written by the same save, so it is read directly once qq has
        // arrived.
        Stand.waitUntil(() -> "123456".equals(backend.first("businesses", "id", id).get("qq").getAsString()));
        assertEquals("Open every day", backend.first("businesses", "id", id).get("notice").getAsString());
    }

    @Test
    public void userEditsWechatAndDescription() throws Exception {
        LoginResultModel user = Accounts.register(backend, "puser" + System.nanoTime() % 100000, false);
        Accounts.signIn(user);
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // The user screen signals its load through tv_user_name rather than a nick-name view.
        Stand.waitUntil(() -> ((TextView) activity.findViewById(R.id.tv_user_name)).getText().length() > 0);
        edit(activity, R.id.group_edit_wechat, "wx_puser");
        edit(activity, R.id.group_edit_desc, "Collector of old radios");
        Thread.sleep(310);
        activity.findViewById(R.id.btn_save).performClick();
        long uid = user.getUser().getUid();
        // wechat is polled, and the description is then checked under the row's primary_desc
        // field.
        Stand.waitUntil(() -> "wx_puser".equals(backend.first("users", "uid", uid).get("wechat").getAsString()));
        assertEquals("Collector of old radios", backend.first("users", "uid", uid).get("primary_desc").getAsString());
    }

    @Test
    public void businessDetailShowsContactsTextsAndReports() throws Exception {
        LoginResultModel shop = Accounts.register(backend, "dshop" + System.nanoTime() % 100000, true);
        Accounts.signIn(Accounts.register(backend, "duser" + System.nanoTime() % 100000, false));
        // The business travels in the Intent under "EXTRA_BUSINESS", so no load is waited for
        // before reading the texts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleBusinessDetailActivity.class)
                .putExtra("EXTRA_BUSINESS", shop.getBusiness());
        SimpleBusinessDetailActivity activity = Robolectric.buildActivity(SimpleBusinessDetailActivity.class, intent).setup().get();
        String texts = Accounts.texts(activity.getWindow().getDecorView());
        assertTrue(texts, texts.contains(shop.getBusiness().getName()));
        assertTrue(texts, texts.contains(shop.getBusiness().getMobile()));
        Thread.sleep(310);
        // Tapping the mobile number opens a dialog. Its negative button starts an SMS Intent to
        // "smsto:<mobile>".
        activity.findViewById(R.id.tv_business_mobile).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Stand.waitUntil(() -> true);
        Intent sms = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:" + shop.getBusiness().getMobile(), sms.getDataString());
        Thread.sleep(310);
        // The report button opens ReportActivity with the business id under REPORT_UID. The 0
        // default would show if it were absent.
        activity.findViewById(R.id.iv_detail_report).performClick();
        Intent report = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(shop.getBusiness().getId(), report.getLongExtra(ReportActivity.REPORT_UID, 0));

    }
}
