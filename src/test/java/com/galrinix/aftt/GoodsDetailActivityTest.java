/*
 * Tests the goods detail screen as a signed-in buyer viewing a business seller's two-image goods
 * published in setUp. open builds the screen from a FeedGoodsModel fetched through
 * GoodsStand.feed, and the static helpers list, inList and text are shared with GoodsCommentTest.
 * The tests check what the list shows and the visit recorded on opening, the EventBus event sent
 * on going back, the collect toggle against the collects table, the share chooser's intent, and
 * the dialogs and intents of each contact button.
 */
package com.galrinix.aftt;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.im.CustomChatActivity;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.model.VisitCountModel;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods detail: images, comments and the visit; collect; share; contact. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {
    private Backend backend;
    private AccessToken seller;
    private AccessToken viewer;
    private long goodsId;

    /** Takes the VisitCountModel events the detail posts. */
    public static class Visits {
        /**
         * Goods ids in the order the events arrive.
         */
        final List<Long> ids = new ArrayList<>();

        /**
         * EventBus of this package delivers to public methods named onEvent by their parameter
         * type.
         */
        public void onEvent(VisitCountModel event) {
            ids.add(event.getGoods_id());
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        seller = GoodsStand.register("shop", true);
        viewer = GoodsStand.signIn(GoodsStand.register("buyer", false));
        // Both image urls go in one comma-separated string.
        goodsId = GoodsStand.publish(seller, "Phone", backend.base + "/img/banner1.png," + backend.base + "/img/banner2.png");
    }

    static GoodsDetailActivity open(FeedGoodsModel feed) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra(GoodsDetailActivity.EXTRA_GOODS, feed);
        return Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
    }

    static ListView list(GoodsDetailActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
    }

    /** The view of that id inside the list's header or footer views (the comments are a footer). */
    static View inList(GoodsDetailActivity activity, int id) {
        return inList(list(activity), id);
    }

    static View inList(ListView list, int id) {
        // The cast assumes the list already has headers or footers; a bare adapter would throw
        // here.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // Walks from the end so footers, where the comments sit, are searched before headers.
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            // HeaderViewListAdapter gives header and footer positions a negative view type, so
            // only those positions are searched.
            if (adapter.getItemViewType(i) < 0) {
                // For a header or footer, getView hands back the attached view itself, so a found
                // view can be clicked and read live.
                View found = adapter.getView(i, null, list).findViewById(id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void showsImagesAndCommentsAndBackReportsTheVisit() throws Exception {
        // The comment exists before the screen opens, so the first load shows it.
        GoodsStand.comment(seller, goodsId, "Still new", 0);
        GoodsDetailActivity activity = open(GoodsStand.feed(goodsId, viewer));
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list(activity).getAdapter();
        // Both the comment footer and the two wrapped rows are waited for, since they load
        // separately.
        Stand.waitUntil(() -> inList(activity, R.id.tv_all_comment) != null && adapter.getWrappedAdapter().getCount() == 2);
        assertEquals("Phone desc of Phone", text(inList(activity, R.id.tv_goods_desc)));
        // The header shows the comment count, here 1.
        assertEquals("所有评论（1）", text(inList(activity, R.id.tv_all_comment)));
        assertEquals("Still new", text(inList(activity, R.id.tv_goods_comment_desc)));
        // Opening the screen records a visit for the viewer and the goods.
        assertNotNull(backend.first("visits", "uid", viewer.getuId(), "goods_id", goodsId));

        Visits visits = new Visits();
        // Registered only around the back click and unregistered in finally, so a failing click
        // leaves no subscriber on the default bus for later tests.
        EventBus.getDefault().register(visits);
        try {
            activity.findViewById(R.id.btn_go_back).performClick();
        } finally {
            EventBus.getDefault().unregister(visits);
        }
        assertEquals(goodsId, (long) visits.ids.get(0));
        assertTrue(activity.isFinishing());
    }

    /** The star collects the product (flag 1) and a second tap takes it out again. */
    @Test
    public void collectThenUncollect() throws Exception {
        GoodsDetailActivity activity = open(GoodsStand.feed(goodsId, viewer));
        View star = activity.findViewById(R.id.btn_collect_this_goods);
        star.performClick();
        // The star's background drawable tells whether the goods is collected.
        Stand.waitUntil(() -> shadowOf(star.getBackground()).getCreatedFromResId() == R.drawable.ic_collect_ok);
        assertEquals("1", backend.first("collects", "uid", viewer.getuId(), "goods_id", goodsId).get("flag").getAsString());
        // A fresh feed from the backend shows the collect count raised to 1.
        assertEquals(1, (int) GoodsStand.feed(goodsId, viewer).getGoods().getCollect_count());
        star.performClick();
        Stand.waitUntil(() -> shadowOf(star.getBackground()).getCreatedFromResId() == R.drawable.ic_collect);
        // Uncollecting removes the row instead of changing its flag.
        assertNull(backend.first("collects", "uid", viewer.getuId(), "goods_id", goodsId));
    }

    /** The more menu shares the product's title and link through the share chooser. */
    @Test
    public void sharesTheProduct() throws Exception {
        GoodsDetailActivity activity = open(GoodsStand.feed(goodsId, viewer));
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list(activity).getAdapter();
        Stand.waitUntil(() -> adapter.getWrappedAdapter().getCount() == 2);
        activity.findViewById(R.id.btn_more_operations).performClick();
        // The latest popup is the more menu; its share row starts the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_goods_share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("desc of Phone", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/" + goodsId + "/product/detal"));
    }

    private static AlertDialog nextDialog(AlertDialog previous) throws Exception {
        // Waits for a dialog other than previous; passing null accepts the first dialog shown.
        Stand.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Intent started(ShadowApplication app) throws Exception {
        // Waits for a start and takes it off the queue, so each call returns the next one.
        Stand.waitUntil(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    /** QQ and WeChat after the privilege check, the phone call, and the chat. */
    @Test
    public void contactsThePublisher() throws Exception {
        // Both messaging packages are installed in the shadow package manager so the screen finds
        // them present.
        for (String app : new String[]{"com.tencent.mobileqq", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // The shop row is looked up by the seller's uid and supplies the expected wechat and
        // mobile values.
        JsonObject shop = backend.first("businesses", "id", seller.getuId());
        GoodsDetailActivity activity = open(GoodsStand.feed(goodsId, viewer));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        activity.findViewById(R.id.btn_detail_qq).performClick();
        AlertDialog dialog = nextDialog(null);
        // The privilege dialog's negative button goes on to start the chat uri, compared here
        // exactly.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10086&version=1&src_type=web&web_src=oicqzone.com",
                started(app).getDataString());

        activity.findViewById(R.id.btn_detail_watch).performClick();
        dialog = nextDialog(dialog);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The wechat button copies the shop's wechat field to the clipboard and shows a dialog.
        assertEquals(shop.get("wechat").getAsString(), clipboard.getText().toString());
        // Dismissing it lets nextDialog tell the phone dialog apart.
        dialog.dismiss();

        activity.findViewById(R.id.btn_detail_phone).performClick();
        // The phone dialog's negative button starts an ACTION_CALL to the shop's mobile.
        nextDialog(dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent call = started(app);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + shop.get("mobile").getAsString(), call.getDataString());

        activity.findViewById(R.id.btn_detail_link).performClick();
        // The link button opens CustomChatActivity without a dialog.
        assertEquals(CustomChatActivity.class.getName(), started(app).getComponent().getClassName());
    }
}
