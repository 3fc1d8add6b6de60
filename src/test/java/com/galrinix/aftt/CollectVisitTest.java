/*
 * Checks the collections screen and the visit record screen. Each is split into two fragment
 * pages, with posts on page 0 and products on page 1. setUp registers a poster, a shop and the
 * signed-in user, and publishes one goods item for each seller. The tests prepare state through
 * the backend's HTTP endpoints, then read the screens' texts and the backend's tables.
 */
package com.galrinix.aftt;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.galrinix.aftt.model.LoginResultModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** Collected posts and products in their two tabs, uncollect from a row; the visit record tabs. */
@RunWith(RobolectricTestRunner.class)
public class CollectVisitTest {
    @Rule
    public final TestRule subscribers = Accounts.subscriberRule();

    private Backend backend;
    private LoginResultModel user;
    /**
     * Goods id of the post published by the ordinary user account.
     */
    private long post;
    /**
     * Goods id of the product published by the business account.
     */
    private long product;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        LoginResultModel poster = Accounts.register(backend, "poster" + System.nanoTime() % 100000, false);
        LoginResultModel shop = Accounts.register(backend, "cshop" + System.nanoTime() % 100000, true);
        user = Accounts.register(backend, "keeper" + System.nanoTime() % 100000, false);
        post = Accounts.publish(backend, poster, "Old radio", 35);
        product = Accounts.publish(backend, shop, "Brass lamp", 35);
        Accounts.signIn(user);
    }

    /**
     * Root view of the fragment at this index in the activity's support fragment manager; on these
     * screens 0 is the posts page and 1 the products page.
     */
    private static View page(android.support.v4.app.FragmentActivity activity, int index) {
        return activity.getSupportFragmentManager().getFragments().get(index).getView();
    }

    @Test
    public void collectionsListBothKindsAndUncollect() throws Exception {
        // Collects both goods as the user beforehand, with flag 0 for the post and flag 1 for the
        // product.
        Accounts.post(backend, "/collect/add", "goodsId=" + post + "&flag=0", user.getAccessToken());
        Accounts.post(backend, "/collect/add", "goodsId=" + product + "&flag=1", user.getAccessToken());
        UserCollectListActivity activity = Robolectric.buildActivity(UserCollectListActivity.class).setup().get();
        Accounts.until(() -> Accounts.texts(page(activity, 0)).contains("Old radio") && Accounts.texts(page(activity, 1)).contains("Brass lamp"));

        // The first bound row on the posts page that has btn_collect_contact is the one tapped to
        // uncollect.
        ListView list = ((PullToRefreshListView) page(activity, 0).findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            row = list.getChildAt(i).findViewById(R.id.btn_collect_contact);
        }
        Thread.sleep(310);
        row.performClick();
        // Uncollected once the backend has no collects row for this user and the post.
        Stand.waitUntil(() -> backend.first("collects", "uid", user.getUser().getUid(), "goods_id", post) == null);
    }

    @Test
    public void visitRecordsSplitPostsAndProducts() throws Exception {
        // Listing each goods item's comments as the user is expected to record a visit to it.
        Accounts.post(backend, "/comment/list", "goodsId=" + post, user.getAccessToken());
        Accounts.post(backend, "/comment/list", "goodsId=" + product, user.getAccessToken());
        VisitRecordActvity activity = Robolectric.buildActivity(VisitRecordActvity.class).setup().get();
        Accounts.until(() -> Accounts.texts(page(activity, 0)).contains("Old radio") && Accounts.texts(page(activity, 1)).contains("Brass lamp"));
        activity.findViewById(R.id.tv_visit_product).performClick();
        // Tapping the product tab must move the pager to page 1.
        org.junit.Assert.assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_visit_content)).getCurrentItem());
    }
}
