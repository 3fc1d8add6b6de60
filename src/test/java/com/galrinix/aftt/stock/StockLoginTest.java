/*
 * Covers the ways into the stock screens. These are the personal tab's my-stock row, a login that
 * succeeds and is remembered, and a login the backend rejects. Each test begins with
 * StockStand.start, which resets the API singletons and the default EventBus. That keeps
 * activities from earlier tests from receiving calls. It also returns the backend whose
 * stockSessions table the assertions read.
 */
package com.galrinix.aftt.stock;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galrinix.aftt.R;
import com.galrinix.aftt.Stand;
import com.galrinix.aftt.fragment.personal.UserCenterFragment;
import com.galrinix.aftt.stock.db.UserDb;
import com.galrinix.aftt.stock.ui.StockLoginActivity;
import com.galrinix.aftt.stock.ui.StockMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal tab (UserCenterFragment, as MainActivity hosts it)'s "my stock" row opens the stock login; a customer logs in. */
@RunWith(RobolectricTestRunner.class)
public class StockLoginTest {
    /**
     * The backend from StockStand.start, queried for the session a login creates.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = StockStand.start();
    }

    @Test
    public void myStockRowOpensLogin() throws Exception {
        // A plain FragmentActivity hosts the fragment on android.R.id.content, so MainActivity is
        // not needed. commitNow attaches the fragment at once, which lets findViewById see its
        // views.
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, UserCenterFragment.newInstance()).commitNow();
        main.findViewById(R.id.group_my_stock).performClick();
        // The row starts the login activity directly, so the intent is already queued without
        // waiting.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StockLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginRemembersAndOpensStock() throws Exception {
        // setup() takes the activity through create, start and resume, so its views and any saved
        // values are in place.
        StockLoginActivity login = Robolectric.buildActivity(StockLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText("shop01");
        ((EditText) login.findViewById(R.id.etUserWord)).setText("123456");
        ((CheckBox) login.findViewById(R.id.cbRemember)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        // The login screen finishes only after a successful login, so finishing marks success.
        Stand.waitUntil(login::isFinishing);
        assertEquals(StockMainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The login stores the backend's customer id for shop01 on the device.
        assertEquals("9001", UserDb.getCustomerId(login));
        // The verify code the app saved matches a live session row on the backend.
        assertNotNull(backend.first("stockSessions", "verifyCode", UserDb.getVerifyCode(login)));
        // Remembered: the next login screen comes filled in.
        StockLoginActivity again = Robolectric.buildActivity(StockLoginActivity.class).setup().get();
        // The new screen is built after the remembered login, so these values come from storage
        // and not from the first screen.
        assertEquals("shop01", ((EditText) again.findViewById(R.id.etUserName)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.etUserWord)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cbRemember)).isChecked());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        // StockStand.login leaves the remember box as it is and only types and taps.
        StockLoginActivity login = StockStand.login("shop01", "wrong");
        // The test waits for any toast, since the reply arrives asynchronously, and then checks
        // that its text is the server's message.
        Stand.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A failed login keeps the login screen open.
        assertTrue(!login.isFinishing());
    }
}
