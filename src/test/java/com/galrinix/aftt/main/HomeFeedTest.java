/*
 * Robolectric tests of the home tab's feed. Each test publishes goods to the backend through Home,
 * opens MainActivity, lets queued work run with Home.settle, and then reads goods titles straight
 * out of a page's list adapter. setUp gives every test the same start: an empty goods table, main
 * type 34, and a newly registered user whose token the publishes use. The helpers go from the
 * activity to MainFragment, then through its child fragments to a page and its pull-to-refresh
 * list. They reach private popup state by reflection, so renaming those fields or ids breaks these
 * tests.
 */
package com.galrinix.aftt.main;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galrinix.aftt.MainActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.Stand;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.fragment.main.AllFragment;
import com.galrinix.aftt.fragment.main.MainFragment;
import com.galrinix.aftt.fragment.main.SellFragment;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home feed of the main type, its pages, refresh, paging, badges, filters and title menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    private Backend backend;
    private String token;

    @Before
    public void setUp() throws Exception {
        Home.fresh();
        backend = Stand.backend();
        // Clearing the goods table keeps goods from an earlier test out of the exact counts
        // asserted below, such as 20 or 3 titles.
        backend.table("goods").clear();
        // Main type 34 is why goods of types 3401 and 3402 show in the feed and goods of type 3501
        // do not.
        SPConfig.saveMainType(34, "Digital", 0);
        token = Home.signIn(backend, 1).getAccessToken();
        // The title menu starts from the main type's types only while no columns are stored.
        com.galrinix.aftt.db.DBHelper.getInstance().insertCustomGoodsType(new ArrayList<com.galrinix.aftt.bean.CustomGoodsTypeBean>());
        // The stored column list must read back empty before any screen opens, because the title
        // menu is built from it.
        Stand.waitUntil(() -> com.galrinix.aftt.db.DBHelper.getInstance().listCustomGoodsTypes().isEmpty());
    }

    private static MainFragment home(MainActivity a) {
        // Assumes the home fragment is the first one in the activity's manager; any other fragment
        // there fails the cast.
        return (MainFragment) a.getSupportFragmentManager().getFragments().get(0);
    }

    private static <T extends Fragment> T page(MainActivity a, Class<T> type) {
        // Pages live in MainFragment's child manager, not in the activity's. The first fragment of
        // the asked class wins, and if none is found the test fails with the class name.
        for (Fragment f : home(a).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static PullToRefreshListView list(Fragment page) {
        return (PullToRefreshListView) page.getView().findViewById(R.id.pull_to_refresh_list);
    }

    /** Titles of the goods a page's list holds, in order. */
    private static List<String> titles(Fragment page) {
        // The list's adapter is wrapped because the pull-to-refresh list adds header or footer
        // views. Unwrapping it and keeping only FeedGoodsModel items leaves just goods, so title
        // index 0 is the top of the feed.
        ListAdapter adapter = ((HeaderViewListAdapter) list(page).getRefreshableView().getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof FeedGoodsModel) {
                out.add(((FeedGoodsModel) adapter.getItem(i)).getGoods().getGoods_name());
            }
        }
        return out;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException here.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void feedOfTheMainTypeRefreshesAndLoadsMore() throws Exception {
        // Twenty-one goods of the main type: the first load shows 20 with the newest, Phone 21, on
        // top, which leaves exactly one, Phone 1, for the next page.
        for (int i = 1; i <= 21; i++) {
            Home.publish(backend, token, "Phone " + i, 3401, 2);
        }
        // Jacket is type 3501, outside main type 34, and must not appear at any point.
        Home.publish(backend, token, "Jacket", 3501, 2);
        MainActivity a = Home.open(MainActivity.class);
        Home.settle();
        AllFragment all = page(a, AllFragment.class);
        assertEquals(20, titles(all).size());
        assertEquals("Phone 21", titles(all).get(0));

        // Switching to pull-from-end before setRefreshing makes the refresh a load-more, so the
        // page grows from 20 to 21 titles instead of reloading.
        list(all).setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        list(all).setRefreshing();
        Home.settle();
        assertEquals(21, titles(all).size());
        assertEquals("Phone 1", titles(all).get(20));

        // Tablet is a publish type 1 goods of another type under 34. Tapping the home tab again
        // refreshes the All page, which puts Tablet on top while still leaving Jacket out.
        Home.publish(backend, token, "Tablet", 3402, 1);
        a.findViewById(R.id.tab_home).performClick();
        Home.settle();
        assertEquals("Tablet", titles(all).get(0));
        assertTrue(!titles(all).contains("Jacket"));
    }

    @Test
    public void sellPageHoldsSellPostsAndNewPostsRaiseTheBadge() throws Exception {
        // Publish type 2 goes to the sell page and type 1 does not: All shows both goods, Sell
        // only the first.
        Home.publish(backend, token, "Selling a phone", 3401, 2);
        Home.publish(backend, token, "Buying a laptop", 3402, 1);
        MainActivity a = Home.open(MainActivity.class);
        Home.settle();
        assertEquals(2, titles(page(a, AllFragment.class)).size());
        List<String> sell = titles(page(a, SellFragment.class));
        assertEquals(1, sell.size());
        assertEquals("Selling a phone", sell.get(0));

        View badge = a.findViewById(R.id.img_all);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        Home.publish(backend, token, "Another phone", 3401, 2);
        // Moving the clock five minutes lets a timed check for new posts come due. Each poll then
        // nudges the clock another 100 ms until the badge turns visible.
        Stand.advance(5 * 60 * 1000);
        Stand.waitUntil(() -> {
            Stand.advance(100);
            return badge.getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void hotFilterFilterPopAndTitleMenuNarrowTheFeed() throws Exception {
        // Posted directly because Home.publish sends no videos; this is the only goods with one,
        // and the hot filter keeps it.
        com.galrinix.aftt.Accounts.call(backend, "/publish/create", token, "title", "Video phone", "typeId", "3401",
                "publishType", "2", "images", "/img/banner1.png", "videos", "/v/1.mp4");
        Home.publish(backend, token, "Plain phone", 3401, 2);
        Home.publish(backend, token, "Laptop", 3402, 2);
        MainActivity a = Home.open(MainActivity.class);
        Home.settle();
        AllFragment all = page(a, AllFragment.class);
        assertEquals(3, titles(all).size());

        View hot = a.findViewById(R.id.rl_hot);
        assertEquals(View.VISIBLE, hot.getVisibility());
        // The hot toggle narrows All to the video goods on the first tap and brings back all three
        // on the second.
        hot.performClick();
        Home.settle();
        assertEquals(1, titles(all).size());
        assertEquals("Video phone", titles(all).get(0));
        hot.performClick();
        Home.settle();
        assertEquals(3, titles(all).size());

        a.findViewById(R.id.rl_select).performClick();
        Home.settle();
        // The filter popup's type list has three entries. The view at position 2 is built fresh,
        // tapping its name picks that type, and the popup's sure button then applies it.
        android.widget.BaseAdapter types = (android.widget.BaseAdapter) field(home(a), "typeAdapter");
        assertEquals(3, types.getCount());
        types.getView(2, null, null).findViewById(R.id.tv_name).performClick();
        ((View) field(field(home(a), "selectPopView"), "sureButton")).performClick();
        Home.settle();
        // After the filter, the title shows the chosen type and only Laptop, type 3402, remains.
        assertEquals("电脑", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Laptop", titles(all).get(0));
        assertEquals(1, titles(all).size());

        a.findViewById(R.id.tv_title).performClick();
        Home.settle();
        // Tapping the title opens popMenu. Since setUp left no stored columns, its entries come
        // from the main type's types, and entry 1 narrows the feed back to the two goods of type
        // 3401.
        Object menuView = field(home(a), "popMenu");
        assertTrue(((android.widget.PopupWindow) field(menuView, "popupWindow")).isShowing());
        android.widget.ListView menu = (android.widget.ListView) field(menuView, "listView");
        assertEquals("手机", ((com.galrinix.aftt.bean.CustomGoodsTypeBean) menu.getItemAtPosition(1)).getName());
        menu.performItemClick(null, 1, 0);
        Home.settle();
        assertEquals("手机", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, titles(all).size());
    }
}
