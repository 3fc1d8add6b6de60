/*
 * Robolectric tests of MainActivity: switching its bottom tabs, the stored flag for the personal
 * tab, a refused stored token, and opening goods from a browsable link. setUp resets screens and
 * storage through Home and saves main type 34; only the deep-link test registers a user.
 */
package com.galrinix.aftt.main;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.galrinix.aftt.GoodsDetailActivity;
import com.galrinix.aftt.MainActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.Stand;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.fragment.findfragment.MainFindFragment;
import com.galrinix.aftt.fragment.main.MainFragment;
import com.galrinix.aftt.fragment.personal.UserCenterFragment;
import com.galrinix.aftt.fragment.product.MainProductsFragment;
import com.galrinix.aftt.login.LoginActivity;
import com.galrinix.aftt.model.FeedGoodsModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's four tabs, the personal-tab flag, relogin and the deep link. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        Home.fresh();
        backend = Stand.backend();
        SPConfig.saveMainType(34, "Digital", 0);
    }

    private static Fragment shown(MainActivity a) {
        // Returns the first fragment in the manager that is not hidden, so the checks rely on
        // MainActivity hiding every other tab's fragment; null means every fragment is hidden.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchAndTabFourFlagFollowsThePersonalTab() throws Exception {
        MainActivity a = Home.open(MainActivity.class);
        Home.settle();
        assertTrue(shown(a) instanceof MainFragment);
        a.findViewById(R.id.tab_personal).performClick();
        Home.settle();
        assertTrue(shown(a) instanceof UserCenterFragment);
        // Selecting the personal tab sets the stored flag, and leaving it for the find tab clears
        // it again.
        assertTrue(SPConfig.isTabSelectFour());
        a.findViewById(R.id.tab_find).performClick();
        Home.settle();
        assertTrue(shown(a) instanceof MainFindFragment);
        assertFalse(SPConfig.isTabSelectFour());
        a.findViewById(R.id.tab_products).performClick();
        Home.settle();
        assertTrue(shown(a) instanceof MainProductsFragment);
    }

    @Test
    public void aRejectedTokenOpensTheLoginScreen() throws Exception {
        // Stores a token the backend never issued, with uid 5; after the screen settles,
        // LoginActivity must have been started and the stored login must no longer count as logged
        // in.
        AccessToken stale = new AccessToken();
        stale.setAccessToken("stale");
        stale.setuId(5);
        SPConfig.saveAccessToken(stale);
        MainActivity a = Home.open(MainActivity.class);
        Home.settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SPConfig.getAccessToken().isLogin());
    }

    @Test
    public void deepLinkOpensTheGoods() throws Exception {
        String token = Home.signIn(backend, 1).getAccessToken();
        long id = Home.publish(backend, token, "Camera", 3401, 2);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("aftaction://open/id=" + id + "&type=goods"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(link, 0).get(0).activityInfo.name);
        MainActivity a = Home.open(MainActivity.class, link);
        Home.settle();
        Intent detail = shadowOf(a).getNextStartedActivity();
        // Other screens may be started first, so the queue of started intents is drained until the
        // goods detail launch appears.
        while (detail != null && !detail.getComponent().getClassName().equals(GoodsDetailActivity.class.getName())) {
            detail = shadowOf(a).getNextStartedActivity();
        }
        // The detail gets the whole FeedGoodsModel as a serializable extra, and its goods id must
        // match the published one.
        FeedGoodsModel goods = (FeedGoodsModel) detail.getSerializableExtra("EXTRA_GOODS");
        assertEquals(id, goods.getGoods().getGoods_id());
    }
}
