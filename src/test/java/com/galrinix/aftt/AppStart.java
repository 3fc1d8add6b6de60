package com.galrinix.aftt;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.guidepage.GuidePageActivity;
import com.galrinix.aftt.model.LoginResultModel;

import java.io.FileOutputStream;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts the backend stand-in, launches the
 * manifest's launcher activity as the host does, and goes through a first start as a user would: the
 * splash, the guide pages, MainActivity and the main-type screen over it. Then it prints the
 * foreground activity with its texts and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // Content a person would have made: a user's posts and a business's product.
        Backend backend = Stand.backend();
        LoginResultModel user = Accounts.register(backend, "Lin", false);
        Accounts.publish(backend, user, "Bicycle, barely used", 3401);
        Accounts.publish(backend, user, "Desk lamp", 3402);
        Accounts.publish(backend, Accounts.register(backend, "Corner Shop", true), "Tea set", 3501);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, PackageManager.MATCH_ALL).get(0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Screen: " + activity.getClass().getName());
        // The splash runs into the next screen: on a first start, the guide pages.
        Intent next = null;
        for (int second = 0; second < 10 && next == null; second++) {
            Stand.settle();
            Stand.advance(1000);
            next = shadowOf(activity).getNextStartedActivity();
        }
        activity = open(next);
        if (activity instanceof GuidePageActivity) {
            // Paged through to the last page, whose enter button opens MainActivity.
            ViewPager pager = activity.findViewById(R.id.viewPager);
            for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page, false);
                Stand.advance(1000);
            }
            StartupActivityTest.tapEnter(pager);
            activity = open(shadowOf(activity).getNextStartedActivity());
        }
        Stand.settle();
        // The screen's first loads start on short timers (the feeds' refresh after 300 ms).
        Stand.advance(1000);
        Stand.settle();
        // On a first start MainFragment opens the main-type screen over MainActivity and dims the
        // feed with its guide: the type screen's guide is tapped away, a type picked, then the
        // feed's guide tapped away.
        Intent over = shadowOf(activity).getNextStartedActivity();
        if (over != null) {
            Activity types = open(over);
            Stand.settle();
            types.findViewById(R.id.iv_typeguide).performClick();
            GridView grid = types.findViewById(R.id.mygridview);
            grid.getChildAt(0).performClick();
            System.out.println("Picked main type: " + SPConfig.getMainTypeName() + "; type screen finishing: " + types.isFinishing());
            activity.findViewById(R.id.iv_guideMain).performClick();
            Stand.settle();
            Stand.advance(1000);
            Stand.settle();
        }
        System.out.println("Foreground activity: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("Screen: " + cls.getName());
        return activity;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
