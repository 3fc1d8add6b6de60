/*
 * Robolectric test of switching the main type. With goods of types 3401 and 3501 published, it
 * opens the type picker from the home screen and picks the second type. It then checks that the
 * choice is saved, that the title and All page follow it, and that its skin files are on disk.
 */
package com.galrinix.aftt.main;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.galrinix.aftt.MainActivity;
import com.galrinix.aftt.MainTypeActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.Stand;
import com.galrinix.aftt.config.SPConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a main type saves it, refreshes the home feed with it and fetches its skin. */
@RunWith(RobolectricTestRunner.class)
public class MainTypeTest {
    @Test
    public void choosingATypeRefreshesTheFeedAndAppliesItsSkin() throws Exception {
        Home.fresh();
        Backend backend = Stand.backend();
        SPConfig.saveMainType(34, "Digital", 0);
        String token = Home.signIn(backend, 1).getAccessToken();
        Home.publish(backend, token, "Camera", 3401, 2);
        Home.publish(backend, token, "Jacket", 3501, 2);
        MainActivity main = Home.open(MainActivity.class);
        Home.settle();

        main.findViewById(R.id.iv_openleft).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MainTypeActivity.class.getName(), open.getComponent().getClassName());
        // The picker is built from the very intent MainActivity started, so it sees whatever
        // extras the app put there.
        MainTypeActivity types = Home.open(MainTypeActivity.class, open);
        Home.settle();
        GridView grid = (GridView) types.findViewById(R.id.mygridview);
        assertEquals(3, grid.getAdapter().getCount());
        // getView builds a fresh cell for position 1 with its click handler. Tapping it finishes
        // the picker right away, before any settle, and the saved type becomes 35.
        grid.getAdapter().getView(1, null, grid).performClick();
        assertTrue(types.isFinishing());
        Home.settle();

        assertEquals(35, SPConfig.getMainType());
        assertEquals("服装", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        // Home.texts reads only visible TextViews, so only goods the All page actually shows are
        // checked against Jacket and Camera.
        String feed = Home.texts(Home.allPage(main));
        assertTrue(feed, feed.contains("Jacket") && !feed.contains("Camera"));
        // The chosen type brings skin id 2, and skincolor.xml must then be present under the
        // stored skin path.
        assertEquals(2, SPConfig.getSkinId());
        assertTrue(new File(SPConfig.getSkinPath(), "skincolor.xml").exists());
    }
}
