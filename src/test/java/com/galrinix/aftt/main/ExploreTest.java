package com.galrinix.aftt.main;

import com.galrinix.aftt.MainActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.Stand;
import com.galrinix.aftt.config.SPConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Test
    public void tabs() throws Exception {
        Stand.backend();
        SPConfig.saveMainType(34, "Digital", 0);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(500);
        Stand.waitUntil(() -> true);
        for (int id : new int[]{R.id.tab_find, R.id.tab_products, R.id.tab_personal, R.id.tab_home}) {
            System.out.println("TAB " + a.getResources().getResourceEntryName(id));
            a.findViewById(id).performClick();
            Thread.sleep(500);
            Stand.waitUntil(() -> true);
        }
    }
}
