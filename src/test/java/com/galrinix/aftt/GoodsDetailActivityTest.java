package com.galrinix.aftt;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.model.VisitCountModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J19: the goods detail with its images and comments; back reports the visit. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {
    private Backend backend;
    private AccessToken seller;
    private AccessToken viewer;
    private long goodsId;

    /** Takes the VisitCountModel events the detail posts. */
    public static class Visits {
        final List<Long> ids = new ArrayList<>();

        public void onEvent(VisitCountModel event) {
            ids.add(event.getGoods_id());
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        seller = GoodsStand.register("shop", true);
        viewer = GoodsStand.signIn(GoodsStand.register("buyer", false));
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
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            if (adapter.getItemViewType(i) < 0) {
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
        GoodsStand.comment(seller, goodsId, "Still new", 0);
        GoodsDetailActivity activity = open(GoodsStand.feed(goodsId, viewer));
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list(activity).getAdapter();
        Stand.waitUntil(() -> inList(activity, R.id.tv_all_comment) != null && adapter.getWrappedAdapter().getCount() == 2);
        assertEquals("Phone desc of Phone", text(inList(activity, R.id.tv_goods_desc)));
        assertEquals("所有评论（1）", text(inList(activity, R.id.tv_all_comment)));
        assertEquals("Still new", text(inList(activity, R.id.tv_goods_comment_desc)));
        assertNotNull(backend.first("visits", "uid", viewer.getuId(), "goods_id", goodsId));

        Visits visits = new Visits();
        EventBus.getDefault().register(visits);
        try {
            activity.findViewById(R.id.btn_go_back).performClick();
        } finally {
            EventBus.getDefault().unregister(visits);
        }
        assertEquals(goodsId, (long) visits.ids.get(0));
        assertTrue(activity.isFinishing());
    }
}
