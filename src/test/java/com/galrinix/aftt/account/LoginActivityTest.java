/*
 * Drives the login screen under Robolectric against the backend that Stand.backend() returns. Each
 * test creates a user in that backend, types credentials and taps the login button. It then checks
 * the saved token, the local user row and the personal tab's name, or the error shown on failure.
 * personalTab and login are package-visible helpers that the settings, password and skin tests
 * also call, so a change to them affects those tests too. login only taps and returns, leaving any
 * waiting to the caller.
 */
package com.galrinix.aftt.account;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.Stand;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.fragment.personal.UserCenterFragment;
import com.galrinix.aftt.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login from the personal tab saves the token and the user, and the tab shows the account. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Set fresh in setUp before each test; the tests read its tokens map and its record lookups to
     * see what the server stored.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
    }

    /** The personal tab as MainActivity hosts it. */
    static FragmentActivity personalTab() throws Exception {
        // A bare FragmentActivity hosts UserCenterFragment, so the tab can be checked without the
        // rest of the main screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its view exists when the wait below
        // starts.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, UserCenterFragment.newInstance()).commitNow();
        // Callers look up tv_user_name on the returned host, so the helper does not return until
        // that view can be found.
        Stand.waitUntil(() -> host.findViewById(R.id.tv_user_name) != null);
        return host;
    }

    static LoginActivity login(String name, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        // There is no wait after the tap. Field errors are checked at once, while a valid login
        // finishes the screen later, so each caller waits for the outcome it expects.
        Accounts.tap(login.findViewById(R.id.btn_login));
        return login;
    }

    @Test
    public void loginShowsTheAccountOnThePersonalTab() throws Exception {
        String phone = Accounts.phone();
        long uid = Accounts.user(backend, phone, "Ann" + phone, "secret1");
        FragmentActivity main = personalTab();
        // The tab only starts the login screen. Robolectric does not launch started intents, so
        // the test builds LoginActivity itself below.
        Accounts.tap(main.findViewById(R.id.group_login_user));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        LoginActivity login = login(phone, "secret1");
        Stand.waitUntil(login::isFinishing);
        // After finishing, the saved token must be logged in and carry role type 0 and the backend
        // user's id. Its access string must also map to that id in backend.tokens.
        AccessToken token = SPConfig.getAccessToken();
        assertTrue(token.isLogin());
        assertEquals(0, token.getRoleType());
        assertEquals(uid, token.getuId());
        assertEquals(Long.valueOf(uid), backend.tokens.get(token.getAccessToken()));
        // The user is also written to the local database under the same uid.
        assertNotNull(DBHelper.getInstance().getUser(uid));
        // The tab was built before the login, so this checks that it updates to the backend's name
        // without being rebuilt.
        Stand.waitUntil(() -> ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString().equals("Ann" + phone));
    }

    @Test
    public void wrongPasswordShowsTheServerError() throws Exception {
        String phone = Accounts.phone();
        Accounts.user(backend, phone, "Bob" + phone, "secret1");
        LoginActivity login = login(phone, "secret2");
        // The text comes from the server's response, so the wait is on that exact toast string.
        Stand.waitUntil(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login keeps the screen open and leaves no logged-in token.
        assertFalse(login.isFinishing());
        assertFalse(SPConfig.getAccessToken().isLogin());
    }

    @Test
    public void emptyOrShortFieldsShowTheFieldError() throws Exception {
        // An empty name is refused locally with a field error.
        LoginActivity login = login("", "secret1");
        assertEquals("Name or phone", ((EditText) login.findViewById(R.id.et_login_name)).getError().toString());
        // A 5-character password fails the 6-character minimum. This second login call builds a
        // new screen, so the first error does not carry over.
        login = login("someone", "12345");
        assertEquals("At least 6 characters", ((EditText) login.findViewById(R.id.et_login_password)).getError().toString());
        // No toast appears in either case, which is how these local errors differ from the server
        // error above.
        assertNull(ShadowToast.getLatestToast());
    }
}
