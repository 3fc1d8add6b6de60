/*
 * Checks the find tab against backend data. A shop account publishes a product under type 3401,
 * then a second user signs in and opens MainActivity, and the tab must list the shop and the
 * product. Following the shop changes the button text and writes an attentions record. Re-tapping
 * tabs refreshes the pages, and the shop must still appear afterwards. Finally, the more button's
 * intent opens the business level screen, and a hand-built intent opens the product level screen;
 * each must show the published data.
 */
package com.galrinix.aftt.main;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.galrinix.aftt.MainActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.Stand;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.fragment.findfragment.FindBusinessLevelActivity;
import com.galrinix.aftt.fragment.findfragment.FindProductLevelActivity;
import com.galrinix.aftt.model.LoginResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The find tab lists businesses and products by type; follow and the level screen. */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest {
    @Test
    public void businessesAndProductsByTypeWithFollowAndLevel() throws Exception {
        Home.fresh();
        Backend backend = Stand.backend();
        SPConfig.saveMainType(34, "Digital", 0);
        // The shop signs in first so it can publish. The user signed in afterwards is the one
        // whose uid the follow record must carry.
        LoginResultModel shop = Home.signIn(backend, 2);
        long shopId = shop.getBusiness().getId();
        // Published under type 3401, which the more button later passes on as example_type_id.
        Home.publish(backend, shop.getAccessToken(), "Router X1", 3401, 2);
        long uid = Home.signIn(backend, 1).getUser().getUid();
        MainActivity a = Home.open(MainActivity.class);
        Home.settle();
        a.findViewById(R.id.tab_find).performClick();
        Home.settle();
        View find = a.findViewById(R.id.findviewpage);
        String shown = Home.texts(find);
        assertTrue(shown, shown.contains(shop.getBusiness().getName()) && shown.contains("Router X1"));

        Button follow = (Button) find.findViewById(R.id.btn_attention_contact);
        follow.performClick();
        // Each poll advances time by 100 before reading the button, and the button is looked up
        // again each time.
        Stand.waitUntil(() -> {
            Stand.advance(100);
            return "已关注".equals(((Button) find.findViewById(R.id.btn_attention_contact)).getText().toString());
        });
        // The follow is stored as an attentions record keyed by the viewer's uid and the shop's
        // id.
        assertNotNull(backend.first("attentions", "uid", uid, "attention_id", shopId));

        // Tapping the shown tab again refreshes it; the home refresh also reaches the find pages,
        // whose handlers once read the event's missing flag.
        a.findViewById(R.id.tab_find).performClick();
        // Two taps on home: the second re-taps the shown tab, which triggers the home refresh.
        a.findViewById(R.id.tab_home).performClick();
        a.findViewById(R.id.tab_home).performClick();
        Home.settle();
        // Back on find, the shop must still be listed after those refreshes.
        a.findViewById(R.id.tab_find).performClick();
        shown = Home.texts(find);
        assertTrue(shown, shown.contains(shop.getBusiness().getName()));

        find.findViewById(R.id.btn_more).performClick();
        Intent level = shadowOf(a).getNextStartedActivity();
        // The type arrives as a long extra; the default of 0 would show the extra was missing.
        assertEquals(3401, level.getLongExtra("example_type_id", 0));
        FindBusinessLevelActivity levels = Home.open(FindBusinessLevelActivity.class, level);
        Home.settle();
        shown = Home.texts(levels.getWindow().getDecorView());
        assertTrue(shown, shown.contains(shop.getBusiness().getName()));

        // The product level screen is opened with extras built here, the id passed as a long to
        // match the key the level screen reads.
        Intent products = new Intent().putExtra("example_type_id", 3401L).putExtra("example_type_name", "手机");
        FindProductLevelActivity productLevels = Home.open(FindProductLevelActivity.class, products);
        Home.settle();
        shown = Home.texts(productLevels.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Router X1"));
    }
}
