/*
 * Robolectric tests of the goods detail screen's rules, built on accounts and goods made through
 * GoodsStand against the shared Backend from Stand. A test publishes goods and, where a case needs
 * data the publish call can't set, rewrites the stored row in the backend's tables. It then opens
 * the detail screen from the viewer's feed item and reads views or the latest toast. setUp signs
 * the app in as the buyer, so the seller's goods are seen by another account unless a test signs
 * in again.
 */
package com.galrinix.aftt;

import android.view.View;

import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.utils.TimeRule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static com.galrinix.aftt.GoodsDetailActivityTest.inList;
import static com.galrinix.aftt.GoodsDetailActivityTest.open;
import static com.galrinix.aftt.GoodsDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

/** The detail's rules: publish time, which bar shows, and what a contact or comment needs. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailRulesTest {
    /**
     * One day in milliseconds: 86,400,000. The L on the last factor makes the product a long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private Backend backend;
    private AccessToken user;
    private AccessToken viewer;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        // Registered only, not signed in. The next line's signIn saves the buyer's token, so the
        // app acts as the buyer.
        user = GoodsStand.register("seller", false);
        viewer = GoodsStand.signIn(GoodsStand.register("buyer", false));
    }

    @Test
    public void goodsOlderThanAWeekShowDateAndWeekdayNewerARelativeTime() throws Exception {
        long old = GoodsStand.publish(user, "Old", backend.base + "/img/banner1.png");
        // Ten days back is past the one-week boundary, so the absolute date and weekday are
        // expected, joined by two spaces.
        long time = System.currentTimeMillis() - 10 * DAY;
        // The publish form has no time field, so the stored row is changed afterwards. This must
        // come before feed(), which reads the goods from the backend.
        backend.first("goods", "goods_id", old).addProperty("publish_time", time);
        GoodsDetailActivity activity = open(GoodsStand.feed(old, viewer));
        // The expected text is built with the same TimeRule helpers. That way the test checks
        // which format is chosen, not how the date itself is formatted.
        assertEquals(TimeRule.getDateByLong(time) + "  " + TimeRule.getWeek(time), text(inList(activity, R.id.tv_publish_time)));

        long fresh = GoodsStand.publish(user, "Fresh", backend.base + "/img/banner1.png");
        // Two days back falls inside the week, so a relative count of days is expected instead of
        // a date.
        backend.first("goods", "goods_id", fresh).addProperty("publish_time", System.currentTimeMillis() - 2 * DAY);
        assertEquals("2天前", text(inList(open(GoodsStand.feed(fresh, viewer)), R.id.tv_publish_time)));
    }

    @Test
    public void barsFollowThePublisherAndTheViewer() throws Exception {
        long goods = GoodsStand.publish(user, "Cup", backend.base + "/img/banner1.png");
        GoodsDetailActivity activity = open(GoodsStand.feed(goods, viewer));
        // Goods of a plain user: neither bar takes any space.
        assertEquals(View.GONE, activity.findViewById(R.id.bottom).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.acquisition_bottom).getVisibility());

        AccessToken shop = GoodsStand.register("shop", true);
        // The business row is marked as not registered from the app. Its goods are expected to
        // leave the bottom bar INVISIBLE, which still takes layout space, and to show the
        // acquisition bar.
        backend.first("businesses", "id", shop.getuId()).addProperty("registFromAft", false);
        activity = open(GoodsStand.feed(GoodsStand.publish(shop, "Pan", backend.base + "/img/banner1.png"), viewer));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bottom).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.acquisition_bottom).getVisibility());
    }

    @Test
    public void contactAndCommentNeedsAreToldInAToast() throws Exception {
        // register gave the account QQ "10086". Emptying it before publishing makes the QQ button
        // report that there is no QQ number.
        backend.first("users", "uid", user.getuId()).addProperty("qq", "");
        long goods = GoodsStand.publish(user, "Cup", backend.base + "/img/banner1.png");
        // Signed in as the seller, so the detail is opened by its own publisher and the chat link
        // refuses.
        GoodsStand.signIn(user);
        GoodsDetailActivity own = open(GoodsStand.feed(goods, user));
        own.findViewById(R.id.btn_detail_qq).performClick();
        assertEquals("该用户没有QQ号", ShadowToast.getTextOfLatestToast());
        own.findViewById(R.id.btn_detail_link).performClick();
        assertEquals("自己不能和自己聊天", ShadowToast.getTextOfLatestToast());

        AccessToken shop = GoodsStand.signIn(GoodsStand.register("shop", true));
        GoodsDetailActivity activity = open(GoodsStand.feed(goods, shop));
        // The goods row is removed after the screen has opened. The comment request then meets
        // goods that no longer exist.
        backend.table("goods").remove(backend.first("goods", "goods_id", goods));
        activity.findViewById(R.id.btn_detail_comment).performClick();
        // The reply arrives asynchronously, so the toast is polled rather than read at once.
        Stand.waitUntil(() -> "These goods are gone".equals(ShadowToast.getTextOfLatestToast()));
        // The comment popup must either never have been created or not be showing.
        assertTrue(GoodsCommentTest.popup() == null || !GoodsCommentTest.popup().isShowing());

        // After logout, collecting asks for a login and writes no row to collects.
        SPConfig.logout();
        activity.findViewById(R.id.btn_collect_this_goods).performClick();
        assertEquals("请登录帐号", ShadowToast.getTextOfLatestToast());
        assertNull(backend.first("collects", "goods_id", goods));
    }
}
