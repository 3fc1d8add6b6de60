/*
 * Robolectric tests of HomepageActivity, for a business and for a plain user, and of the attention
 * (follow) lists. setUp registers a shop and a user with varying names, publishes one product from
 * the shop and signs in as the user. Each test builds the homepage through homepage(), with
 * HomepageExtras naming the account by uid, business bean or user bean. It waits for the header
 * name, since loading is asynchronous, then acts and checks the backend tables, the local DBHelper
 * database or the next started Intent.
 */
package com.galrinix.aftt;

import android.app.Activity;
import android.content.Intent;

import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.model.LoginResultModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A business's homepage with its posts and products, follow/unfollow, the attention lists. */
@RunWith(RobolectricTestRunner.class)
public class HomepageFollowTest {
    @Rule
    public final TestRule subscribers = Accounts.subscriberRule();

    private Backend backend;
    private LoginResultModel shop;
    private LoginResultModel user;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        // nanoTime modulo 100000 gives each name a suffix of up to five digits, so repeated tests
        // on the shared backend register new accounts.
        shop = Accounts.register(backend, "shop" + System.nanoTime() % 100000, true);
        user = Accounts.register(backend, "user" + System.nanoTime() % 100000, false);
        // The one product that the posts page and the products page are both expected to list.
        Accounts.publish(backend, shop, "Blue phone", 35);
        // Homepages are viewed as this user unless a test signs in as another account.
        Accounts.signIn(user);
    }

    private HomepageActivity homepage(HomepageExtras extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomepageActivity.class).putExtra(HomepageActivity.EXTRAS, extras);
        // setup() runs the activity through create, start and resume, so the extras have been read
        // when this returns.
        HomepageActivity activity = Robolectric.buildActivity(HomepageActivity.class, intent).setup().get();
        return activity;
    }

    @Test
    public void businessHomepageShowsHeaderPostsProductsAndGallery() throws Exception {
        // The gallery URL is set on the stored business row. It is what the second pager page is
        // expected to open.
        backend.first("businesses", "id", shop.getBusiness().getId()).addProperty("gallery_url", backend.base + "/page/welcome.html");
        HomepageExtras extras = new HomepageExtras();
        extras.setUid(shop.getBusiness().getId());
        // Only the uid goes into the extras here, and the business is also put into the local
        // database before the screen opens.
        com.galrinix.aftt.db.DBHelper.getInstance().insertBusiness(shop.getBusiness());
        HomepageActivity activity = homepage(extras);
        Stand.waitUntil(() -> Accounts.texts(activity.findViewById(R.id.head)).contains(shop.getBusiness().getName()));
        // Fragment 0 holds the posts and fragment 1 the products. Both are polled because each
        // loads on its own.
        android.support.v4.app.Fragment products = activity.getSupportFragmentManager().getFragments().get(1);
        Accounts.until(() -> Accounts.texts(activity.getSupportFragmentManager().getFragments().get(0).getView()).contains("Blue phone")
                && Accounts.texts(products.getView()).contains("Blue phone"));
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Selecting page 1 starts WebviewActivity with the gallery URL instead of showing a page.
        // A cancelled result brings the pager back to page 0.
        pager.setCurrentItem(1);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(backend.base + "/page/welcome.html", gallery.getStringExtra(WebviewActivity.ARG_URL));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        assertEquals(0, pager.getCurrentItem());

    }

    @Test
    public void followUnfollowWithCounterThenShare() throws Exception {
        HomepageExtras extras = new HomepageExtras();
        // This time the extras carry the whole business bean, not just an id.
        extras.setBusinessBean(shop.getBusiness());
        HomepageActivity activity = homepage(extras);
        Stand.waitUntil(() -> Accounts.texts(activity.findViewById(R.id.head)).contains(shop.getBusiness().getName()));
        long shopId = shop.getBusiness().getId();
        long uid = user.getUser().getUid();
        // First click follows: an attentions row appears and the local user's attention count
        // becomes 1. The second click unfollows and both return to none and 0.
        activity.findViewById(R.id.btn_attention).performClick();
        Stand.waitUntil(() -> backend.first("attentions", "uid", uid, "attention_id", shopId) != null);
        Stand.waitUntil(() -> com.galrinix.aftt.db.DBHelper.getInstance().getUser(uid).getAttentionCount() == 1);
        activity.findViewById(R.id.btn_attention).performClick();
        Stand.waitUntil(() -> backend.first("attentions", "uid", uid, "attention_id", shopId) == null);
        Stand.waitUntil(() -> com.galrinix.aftt.db.DBHelper.getInstance().getUser(uid).getAttentionCount() == 0);

        // Waits past the 300 ms repeat-click guard described in PublishActivityTest.click, so the
        // share click is not dropped.
        Thread.sleep(310);
        activity.findViewById(R.id.iv_home_share).performClick();
        // The chooser is read from the application's shadow. Its wrapped EXTRA_INTENT carries the
        // text with the business's homepage path, "<id>/business/homepage".
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(shop.getBusiness().getId() + "/business/homepage"));
    }

    @Test
    public void followedShowInAttentionsAndAddMoreOpensTheFinderOfEachTab() throws Exception {
        HomepageExtras extras = new HomepageExtras();
        LoginResultModel other = Accounts.register(backend, "other" + System.nanoTime() % 100000, false);
        extras.setUserBean(other.getUser());
        HomepageActivity page = homepage(extras);
        Stand.waitUntil(() -> Accounts.texts(page.findViewById(R.id.head)).contains(other.getUser().getNick_name()));
        // Following a plain user stores attention_type 2. The shop is followed by a direct POST
        // with attention_type 1, so the list screen has one entry of each kind.
        page.findViewById(R.id.btn_attention).performClick();
        Stand.waitUntil(() -> backend.first("attentions", "attention_id", other.getUser().getUid(), "attention_type", 2) != null);
        Accounts.post(backend, "/attention/createBusiness", "attention_id=" + shop.getBusiness().getId() + "&attention_type=1", user.getAccessToken());

        AttentionsListActivity activity = Robolectric.buildActivity(AttentionsListActivity.class).setup().get();
        Accounts.until(() -> Accounts.texts(activity.findViewById(R.id.viewpager)).contains(shop.getBusiness().getName())
                && Accounts.texts(activity.findViewById(R.id.viewpager)).contains(other.getUser().getNick_name()));
        // Tab 0 (businesses) opens AddBusinessAttentionActivity. After switching to tab 1, the
        // same button opens AddGoodsTypesAttentionActivity.
        activity.findViewById(R.id.btn_add_more).performClick();
        assertEquals(AddBusinessAttentionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        activity.findViewById(R.id.btn_add_more).performClick();
        assertEquals(AddGoodsTypesAttentionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void headerOpensOwnProfileOrTheOtherUsersDetail() throws Exception {
        HomepageExtras own = new HomepageExtras();
        own.setUserBean(user.getUser());
        HomepageActivity mine = homepage(own);
        // On the signed-in user's own homepage, the header opens UserProfileActivity.
        mine.findViewById(R.id.rl_head).performClick();
        assertEquals(UserProfileActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        // Signed in as the shop, the same user homepage belongs to someone else. The header then
        // opens SimpleUserDetailInfo, which shows that user's nick name.
        Accounts.signIn(shop);
        HomepageActivity theirs = homepage(own);
        theirs.findViewById(R.id.rl_head).performClick();
        Intent detail = shadowOf(theirs).getNextStartedActivity();
        assertEquals(SimpleUserDetailInfo.class.getName(), detail.getComponent().getClassName());
        SimpleUserDetailInfo info = Robolectric.buildActivity(SimpleUserDetailInfo.class, detail).setup().get();
        assertTrue(Accounts.texts(info.getWindow().getDecorView()).contains(user.getUser().getNick_name()));
    }
}
