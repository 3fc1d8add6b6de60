package com.galrinix.aftt;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.galrinix.aftt.events.SkinChangeEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import backend.Backend;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;

/** The skin handlers of these screens now receive SkinChangeEvent: the title takes the skin's colour. */
@RunWith(RobolectricTestRunner.class)
public class SkinJoinTest {
    @Rule
    public final TestRule subscribers = Accounts.subscriberRule();

    @Test
    public void openScreensTakeTheNewSkin() throws Exception {
        Stand.backend();
        File skin = Files.createTempDirectory("skin").toFile();
        Files.write(new File(skin, "skincolor.xml").toPath(), "<skin><changed>#123456</changed></skin>".getBytes("UTF-8"));
        try (InputStream in = Backend.class.getResourceAsStream("img/banner1.png")) {
            Files.copy(in, new File(skin, "navigation_bg.png").toPath());
        }
        Class<?>[] screens = {AttentionsListActivity.class, UserCollectListActivity.class,
                com.galrinix.aftt.comment.UserCommentActivity.class, com.galrinix.aftt.comment.GetCommentActivity.class,
                com.galrinix.aftt.like.UserLikeActivity.class, com.galrinix.aftt.like.GetLikeActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            EventBus.getDefault().post(new SkinChangeEvent(skin.getPath()));
            assertEquals(screen.getSimpleName(), Color.parseColor("#123456"),
                    ((TextView) activity.findViewById(R.id.tv_title)).getCurrentTextColor());
        }
    }
}
