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
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExploreTest {
    @Test
    public void tabs() throws Exception {
        Backend b = Stand.backend();
        SPConfig.saveMainType(34, "Digital", 0);
        LoginResultModel biz = Home.signIn(b, 2);
        Home.publish(b, biz.getAccessToken(), "Router X1", 3401, 2);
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
            android.view.View root = a.getWindow().getDecorView();
            android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bm));
            try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/x-" + a.getResources().getResourceEntryName(id) + ".png")) {
                bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("TAB " + a.getResources().getResourceEntryName(id) + " " + Home.texts(a.getWindow().getDecorView()).replace('\n', '|'));
        }
    }
}
