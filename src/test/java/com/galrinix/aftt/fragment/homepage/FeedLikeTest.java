package com.galrinix.aftt.fragment.homepage;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.GoodsStand;
import com.galrinix.aftt.HomepageActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.Stand;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Like and unlike goods from a feed row (the homepage feed of the publisher). */
@RunWith(RobolectricTestRunner.class)
public class FeedLikeTest {

    /** A fresh view of the feed row of the goods, or null while the feed has not loaded. */
    private static View row(ListView list, long goodsId) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, list);
            Object feed = view.getTag(R.id.tv_user_name);
            if (feed instanceof FeedGoodsModel && ((FeedGoodsModel) feed).getGoods().getGoods_id() == goodsId) {
                return view;
            }
        }
        return null;
    }

    private static String likes(View row) {
        return ((TextView) row.findViewById(R.id.tv_like_count)).getText().toString();
    }

    @Test
    public void likeThenUnlikeFromTheFeed() throws Exception {
        Backend backend = Stand.backend();
        AccessToken seller = GoodsStand.register("shop", false);
        AccessToken viewer = GoodsStand.signIn(GoodsStand.register("buyer", false));
        long goodsId = GoodsStand.publish(seller, "Bike", backend.base + "/img/banner1.png");
        HomepageActivity.mUid = seller.getuId();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DynamicFragment feed = DynamicFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        ListView list = ((PullToRefreshListView) feed.getView().findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
        // The feed asks for its first page through the pull-to-refresh view, which the served
        // library version never answers (the home feed's work mends that); the load it asks for:
        feed.getOnlineData(true);
        Stand.waitUntil(() -> row(list, goodsId) != null);

        row(list, goodsId).findViewById(R.id.tv_like_count).performClick();
        Stand.waitUntil(() -> likes(row(list, goodsId)).equals("1"));
        assertNotNull(backend.first("likes", "uid", viewer.getuId(), "goods_id", goodsId));

        row(list, goodsId).findViewById(R.id.tv_like_count).performClick();
        Stand.waitUntil(() -> likes(row(list, goodsId)).equals("0"));
        assertNull(backend.first("likes", "uid", viewer.getuId(), "goods_id", goodsId));
        assertTrue(GoodsStand.feed(goodsId, viewer).getGoods().getLike_count() == 0);
    }
}
