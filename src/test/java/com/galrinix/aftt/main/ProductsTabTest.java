/*
 * Robolectric test of the products tab. A role 2 account and a role 1 account each publish a
 * goods; the tab must list only the role 2 account's goods. The collect button must then add and
 * remove a collects row on the backend for the account signed in last.
 */
package com.galrinix.aftt.main;

import android.view.View;
import android.widget.Button;

import com.galrinix.aftt.MainActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.Stand;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.model.LoginResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The products tab lists businesses' products; collect and uncollect reach the server. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTabTest {
    @Test
    public void productsListAndCollectToggles() throws Exception {
        Home.fresh();
        Backend backend = Stand.backend();
        SPConfig.saveMainType(34, "Digital", 0);
        LoginResultModel shop = Home.signIn(backend, 2);
        long router = Home.publish(backend, shop.getAccessToken(), "Router X2", 3401, 2);
        // The collects rows below are checked under this user's uid, so the screen acts as this
        // account while the shop only supplies the product.
        LoginResultModel user = Home.signIn(backend, 1);
        long uid = user.getUser().getUid();
        Home.publish(backend, user.getAccessToken(), "Not a product", 3401, 2);
        MainActivity a = Home.open(MainActivity.class);
        Home.settle();
        a.findViewById(R.id.tab_products).performClick();
        Home.settle();
        // Reading texts from the root view covers the whole window, not just the products list.
        String shown = Home.texts(a.findViewById(R.id.et_search_business).getRootView());
        assertTrue(shown, shown.contains("Router X2") && !shown.contains("Not a product"));

        Button collect = (Button) a.findViewById(R.id.btn_collect_contact);
        collect.performClick();
        // Each poll moves the clock 100 ms so delayed work can run. findViewById returns the first
        // button with that id, which here belongs to the only listed product, Router X2.
        Stand.waitUntil(() -> { Stand.advance(100); return "已收藏".equals(((Button) a.findViewById(R.id.btn_collect_contact)).getText().toString()); });
        assertNotNull(backend.first("collects", "uid", uid, "goods_id", router));
        Thread.sleep(400); // taps closer than 300 ms apart count as one
        // The second tap uncollects: the label returns to its first text and the backend row for
        // this uid and goods is gone.
        a.findViewById(R.id.btn_collect_contact).performClick();
        Stand.waitUntil(() -> { Stand.advance(100); return "收藏".equals(((Button) a.findViewById(R.id.btn_collect_contact)).getText().toString()); });
        assertNull(backend.first("collects", "uid", uid, "goods_id", router));
    }
}
