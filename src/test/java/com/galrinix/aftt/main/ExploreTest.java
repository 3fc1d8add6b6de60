package com.galrinix.aftt.main;

import com.galrinix.aftt.MainActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.Stand;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.model.LoginResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Test
    public void tabs() throws Exception {
        Backend b = Stand.backend();
        SPConfig.saveMainType(34, "Digital", 0);
        LoginResultModel m = Home.signIn(b, 1);
        Home.publish(b, m.getAccessToken(), "Phone for sale", 34, 2);
        Home.publish(b, m.getAccessToken(), "Want a laptop", 34, 1);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Stand.advance(1000);
        Thread.sleep(1000);
        Stand.waitUntil(() -> true);
        Stand.advance(1000);
        System.out.println("HOME " + Home.texts(a.getWindow().getDecorView()).replace('\n', '|'));
        for (int id : new int[]{R.id.tab_find, R.id.tab_products, R.id.tab_personal, R.id.tab_home}) {
            a.findViewById(id).performClick();
            Stand.advance(1000);
            Thread.sleep(1000);
            Stand.waitUntil(() -> true);
            Stand.advance(1000);
            Stand.waitUntil(() -> true);
            System.out.println("TAB " + a.getResources().getResourceEntryName(id) + " " + Home.texts(a.getWindow().getDecorView()).replace('\n', '|'));
        }
    }
}
