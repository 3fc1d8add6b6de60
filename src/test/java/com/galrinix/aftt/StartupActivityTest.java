package com.galrinix.aftt;

import android.content.Intent;
import android.view.View;

import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.extras.HomepageExtras;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J1: the splash loads the settings and the start-up banner, shows it, then opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
    }

    /** Waits for the banner reply: the splash decides at its first second whether it has one. */
    private static void bannerArrives(StartupActivity activity) throws Exception {
        Field ready = StartupActivity.class.getDeclaredField("bannerReady");
        ready.setAccessible(true);
        Stand.waitUntil(() -> ready.getBoolean(activity));
        Stand.settle();
    }

    @Test
    public void bannerThenMain() throws Exception {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        bannerArrives(activity);
        assertEquals(backend.base + "/", BaseApplication.getOSSUrl());
        Stand.advance(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_banner).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        Stand.advance(4000);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerTapOpensItsPage() throws Exception {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        bannerArrives(activity);
        Stand.advance(1000);
        activity.findViewById(R.id.img_banner).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(backend.base + "/page/welcome.html", web.getStringExtra(StartupActivity.ARG_URL));
    }

    @Test
    public void homepageBannerOpensThatBusiness() throws Exception {
        backend.first("banners", "from", 1).addProperty("link", "AftAction://action=homepage&role=business_id&business_id=7");
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        bannerArrives(activity);
        Stand.advance(1000);
        activity.findViewById(R.id.img_banner).performClick();
        Intent homepage = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomepageActivity.class.getName(), homepage.getComponent().getClassName());
        HomepageExtras extras = (HomepageExtras) homepage.getSerializableExtra("EXTRAS");
        assertEquals(7L, extras.getBusinessBean().getId());
    }
}
