/*
 * Drives the splash activity through Robolectric against the local backend from Stand and checks
 * where it leads. Each test builds StartupActivity, waits until its private bannerReady flag is
 * set and all HTTP and looper work has settled, then moves the looper clock on with Stand.advance
 * so the splash's timers fire. On a first start the guide pages are built from the started intent,
 * jumped to their last page, and entered through the visible enter button. On a later start the
 * test checks when the banner shows, when MainActivity starts, and what a banner tap opens for a
 * web link and for an action link.
 */
package com.galrinix.aftt;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.guidepage.GuidePageActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The splash loads the settings and the start-up banner, shows it, then opens the guide pages on a first start, MainActivity later. */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Stand.backend resets the shared backend to its seed when the application is new, so a
        // banner link changed by one test does not carry over to the next.
        backend = Stand.backend();
    }

    /** Waits for the banner reply: the splash decides at its first second whether it has one. */
    private static void bannerArrives(StartupActivity activity) throws Exception {
        // The flag is read by reflection because it is not public.
        Field ready = StartupActivity.class.getDeclaredField("bannerReady");
        ready.setAccessible(true);
        Stand.waitUntil(() -> ready.getBoolean(activity));
        // Settling after the flag lets the other start-up reply, the settings, land too, so
        // getOSSUrl is already set when bannerThenMain checks it.
        Stand.settle();
    }

    @Test
    public void firstStartGoesThroughTheGuide() throws Exception {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        bannerArrives(activity);
        // Moves past the splash's first-second decision before the jump button is tapped.
        Stand.advance(1000);
        activity.findViewById(R.id.jumpBtn).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuidePageActivity.class.getName(), guide.getComponent().getClassName());
        GuidePageActivity pages = Robolectric.buildActivity(GuidePageActivity.class, guide).setup().get();
        ViewPager pager = pages.findViewById(R.id.viewPager);
        // Jumps straight to page index 3 without a smooth scroll; the short advance runs the
        // pager's pending work before the enter button is looked for.
        pager.setCurrentItem(3, false);
        Stand.advance(100);
        tapEnter(pager);
        assertEquals(MainActivity.class.getName(), shadowOf(pages).getNextStartedActivity().getComponent().getClassName());
        // Entering from the guide clears the first-start flag in SPConfig.
        assertFalse(SPConfig.isFirstStartApp());
    }

    /** Taps the enter button that the guide's last page shows. */
    static void tapEnter(ViewPager pager) {
        // The pager keeps neighbouring pages as children too, so every child is searched and only
        // those whose enter view is visible are clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View enter = pager.getChildAt(i).findViewById(R.id.intohome);
            if (enter.getVisibility() == View.VISIBLE) {
                enter.performClick();
            }
        }
    }

    /** A later start: the guide has been gone through. */
    @Test
    public void bannerThenMain() throws Exception {
        // Marks the guide as done, so the splash hands over to MainActivity instead of the guide.
        SPConfig.saveFirstApp();
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        bannerArrives(activity);
        // The settings reply sets the OSS base to the backend's base with a trailing slash.
        assertEquals(backend.base + "/", BaseApplication.getOSSUrl());
        // The banner reply has arrived, yet the banner stays hidden until the first second passes.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_banner).getVisibility());
        Stand.advance(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_banner).getVisibility());
        // Nothing has started while the banner shows; four more seconds, five from start, reach
        // the hand-off to MainActivity.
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
        // The seeded banner links to a page on the backend, which reaches WebviewActivity under
        // ARG_URL.
        assertEquals(backend.base + "/page/welcome.html", web.getStringExtra(StartupActivity.ARG_URL));
    }

    @Test
    public void homepageBannerOpensThatBusiness() throws Exception {
        // Rewrites the link of the first banners row whose from is 1 before the splash loads it;
        // the splash parses role and business_id from the action link, and business id 7 comes
        // back in the HomepageExtras bean.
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
