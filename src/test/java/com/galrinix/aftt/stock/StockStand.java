package com.galrinix.aftt.stock;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.galrinix.aftt.R;
import com.galrinix.aftt.Stand;
import com.galrinix.aftt.stock.api.MerchantApi;
import com.galrinix.aftt.stock.api.StockApi;
import com.galrinix.aftt.stock.api.UserApi;
import com.galrinix.aftt.stock.ui.StockLoginActivity;
import com.galrinix.aftt.stock.ui.StockMainActivity;

import org.robolectric.Robolectric;

import backend.Backend;
import de.greenrobot.event.EventBus;

import static org.robolectric.Shadows.shadowOf;

/** Stock tests' shared steps: the stand-in with fresh singletons, a login through the screen. */
final class StockStand {
    private StockStand() {
    }

    /**
     * The stand-in. The API singletons keep the first Context they were given and the default
     * EventBus keeps the screens earlier tests registered, so each test starts them anew.
     */
    static Backend start() throws Exception {
        Backend backend = Stand.backend();
        for (Class<?> api : new Class<?>[]{UserApi.class, MerchantApi.class, StockApi.class, EventBus.class}) {
            java.lang.reflect.Field instance = api.getDeclaredField(api == EventBus.class ? "defaultInstance" : "instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        return backend;
    }

    /** Types the account into the login screen and taps login; returns the screen. */
    static StockLoginActivity login(String loginId, String password) throws Exception {
        StockLoginActivity login = Robolectric.buildActivity(StockLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText(loginId);
        ((EditText) login.findViewById(R.id.etUserWord)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Logs shop01 in through the login screen and opens the stock screens as login does. */
    static StockMainActivity openStock() throws Exception {
        StockLoginActivity login = login("shop01", "123456");
        Stand.waitUntil(login::isFinishing);
        return Robolectric.buildActivity(StockMainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Lays the activity's views out (tall, so that every list row is on screen), as a frame would. */
    static void layout(Activity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2400);
    }
}
