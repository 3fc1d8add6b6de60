/*
 * Robolectric tests of the personal tab in MainActivity. One signs in a role 2 account and checks
 * the profile texts and the screen each entry starts. The other stores an empty token and checks
 * which entries send a guest to login. Each check taps a view inside UserCenterFragment and pops
 * the next started intent from the activity's shadow, pairing every tap with the launch it caused.
 */
package com.galrinix.aftt.main;

import android.content.Intent;
import android.widget.TextView;

import com.galrinix.aftt.AttentionsListActivity;
import com.galrinix.aftt.FeedbackActvity;
import com.galrinix.aftt.HomepageActivity;
import com.galrinix.aftt.MainActivity;
import com.galrinix.aftt.MainTypeActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.SettingActivity;
import com.galrinix.aftt.SkinChangeActivity;
import com.galrinix.aftt.Stand;
import com.galrinix.aftt.UserCollectListActivity;
import com.galrinix.aftt.UserPublishedListActivity;
import com.galrinix.aftt.VisitRecordActvity;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.comment.UserCommentActivity;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.like.UserLikeActivity;
import com.galrinix.aftt.login.LoginActivity;
import com.galrinix.aftt.model.LoginResultModel;
import com.galrinix.aftt.stock.ui.StockLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The personal tab shows the stored profile by role, the service contact and each entry's screen. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * Opens the main screen and lets its first loads finish, then selects the personal tab and
     * settles again so the fragment shows the stored profile.
     */
    private static MainActivity openPersonalTab() throws Exception {
        MainActivity a = Home.open(MainActivity.class);
        Home.settle();
        a.findViewById(R.id.tab_personal).performClick();
        Home.settle();
        return a;
    }

    private static android.view.View personal(MainActivity a) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.galrinix.aftt.fragment.personal.UserCenterFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no personal tab");
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reads only the launch
     * that follows its own tap.
     */
    private static String opened(MainActivity a, int id) {
        personal(a).findViewById(id).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) personal(a).findViewById(id)).getText().toString();
    }

    @Test
    public void businessProfileExpiryServiceAndEntries() throws Exception {
        Home.fresh();
        Backend backend = Stand.backend();
        LoginResultModel shop = Home.signIn(backend, 2);
        MainActivity a = openPersonalTab();
        // A role 2 account shows the business name here.
        assertEquals(shop.getBusiness().getName(), text(a, R.id.tv_user_name));
        // The expected date is now plus 365 × 86,400,000 ms, formatted yyyy-MM-dd, and must match
        // the term the backend gave the business at registration.
        String year = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 365L * 86400000L));
        assertEquals("入驻到：" + year, text(a, R.id.tv_expire_in));
        assertEquals("点击联系客服", text(a, R.id.tv_my_qq));
        // The service time is read back from the first row of the backend's settings table, so the
        // tab must show exactly what the server sent.
        assertEquals("服务时间：" + backend.table("settings").get(0).get("time").getAsString(), text(a, R.id.tv_my_time));

        // Each pair is a view id in the tab and the screen its tap must start, ending with the
        // open-left button that leads to the type picker.
        Object[][] entries = {{R.id.group_my_publish, UserPublishedListActivity.class},
                {R.id.group_my_attentions, AttentionsListActivity.class}, {R.id.group_my_collections, UserCollectListActivity.class},
                {R.id.group_user_comment, UserCommentActivity.class}, {R.id.group_user_like, UserLikeActivity.class},
                {R.id.rl_my_visitrecord, VisitRecordActvity.class}, {R.id.group_my_stock, StockLoginActivity.class},
                {R.id.group_feedback, FeedbackActvity.class}, {R.id.rl_change, SkinChangeActivity.class},
                {R.id.group_settings, SettingActivity.class}, {R.id.group_login_user, HomepageActivity.class},
                {R.id.iv_openleft, MainTypeActivity.class}};
        for (Object[] entry : entries) {
            assertEquals(((Class<?>) entry[1]).getName(), opened(a, (Integer) entry[0]));
        }
    }

    @Test
    public void aGuestIsSentToLoginFromTheAccountEntries() throws Exception {
        Home.fresh();
        Stand.backend();
        // An AccessToken with no values set stands for a guest.
        SPConfig.saveAccessToken(new AccessToken());
        MainActivity a = openPersonalTab();
        // The publish list and the profile header lead a guest to login, while feedback opens for
        // guests too.
        assertEquals(LoginActivity.class.getName(), opened(a, R.id.group_my_publish));
        assertEquals(LoginActivity.class.getName(), opened(a, R.id.group_login_user));
        assertEquals(FeedbackActvity.class.getName(), opened(a, R.id.group_feedback));
    }
}
