/*
 * Tests the report screen that opens from a goods detail's more menu. openFromDetail publishes
 * goods as the seller and opens their detail as the signed-in viewer. It then taps the report row
 * in the popup, checks that the started intent names the seller, and builds ReportActivity from
 * that intent. One test checks that the chosen reason and the trimmed text reach the backend's
 * reports; the other checks that over-long text and a rejected token both leave the screen open
 * and store nothing.
 */
package com.galrinix.aftt;

import android.content.Intent;
import android.widget.EditText;

import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.config.SPConfig;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reporting the publisher of goods from the detail's more menu. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    private Backend backend;
    private AccessToken seller;
    private AccessToken viewer;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        seller = GoodsStand.register("shop", true);
        // The seller is only registered, while the viewer is also signed in, so the app acts as
        // the viewer.
        viewer = GoodsStand.signIn(GoodsStand.register("buyer", false));
    }

    private ReportActivity openFromDetail() throws Exception {
        long goodsId = GoodsStand.publish(seller, "Fake", backend.base + "/img/banner1.png");
        GoodsDetailActivity detail = GoodsDetailActivityTest.open(GoodsStand.feed(goodsId, viewer));
        detail.findViewById(R.id.btn_more_operations).performClick();
        // The more button shows a popup window, found through the application's shadow, and its
        // report row starts ReportActivity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rl_goods_report).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The report targets the publisher, so REPORT_UID must equal the seller's uid; 0 is
        // returned only if the extra is missing.
        assertEquals(seller.getuId(), intent.getLongExtra(ReportActivity.REPORT_UID, 0));
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    @Test
    public void reportsThePublisherWithTheChosenReason() throws Exception {
        ReportActivity activity = openFromDetail();
        activity.findViewById(R.id.rl_report_false).performClick();
        ((EditText) activity.findViewById(R.id.et_context)).setText(" Not the photo ");
        activity.findViewById(R.id.sure).performClick();
        Stand.waitUntil(activity::isFinishing);
        // The stored report is looked up by the reported uid and the reporting uid together.
        JsonObject report = backend.first("reports", "uid", seller.getuId(), "from_uid", viewer.getuId());
        assertEquals("False information", report.get("reason").getAsString());
        // The spaces typed around the text are gone, so the content is trimmed before it is
        // stored.
        assertEquals("Not the photo", report.get("content").getAsString());
    }

    @Test
    public void tooLongTextOrARefusalKeepsTheScreen() throws Exception {
        ReportActivity activity = openFromDetail();
        // 501 characters is one more than the 500 named in the toast, so the first tap stops at
        // the length check.
        char[] text = new char[501];
        Arrays.fill(text, 'x');
        ((EditText) activity.findViewById(R.id.et_context)).setText(new String(text));
        activity.findViewById(R.id.sure).performClick();
        assertEquals("请输入500字以内", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_context)).setText("");
        // The empty text clears the length check, and a token with the viewer's uid but the value
        // "stale" makes the server refuse the second tap.
        AccessToken stale = new AccessToken();
        stale.setuId(viewer.getuId());
        stale.setAccessToken("stale");
        SPConfig.saveAccessToken(stale);
        activity.findViewById(R.id.sure).performClick();
        Stand.waitUntil(() -> "Please log in again".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal shows the log-in toast, yet the screen stays open and no report for the
        // seller exists.
        assertFalse(activity.isFinishing());
        assertTrue(backend.where("reports", "uid", seller.getuId()).isEmpty());
    }
}
