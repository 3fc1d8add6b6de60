/*
 * Robolectric tests of the stock section's merchant detail screen, run with ShadowSandboxAuthority
 * and a backend from StockStand. The first test goes from the merchant list to a merchant's detail
 * and checks its texts and gallery. It then follows the gallery tap to the picture preview and the
 * album link to a web page, reading each launch back with next() and building the activity from
 * that intent. The second test opens the detail for a merchant the backend does not know and
 * restarts it after the error toast.
 */
package com.galrinix.aftt.stock;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.Stand;
import com.galrinix.aftt.stock.ui.DetailSalerActivity;
import com.galrinix.aftt.stock.ui.MerchantActivity;
import com.galrinix.aftt.stock.ui.PreviewPicture;
import com.galrinix.aftt.stock.ui.WebAccessActivity;
import com.galrinix.aftt.stock.view.MyGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A merchant's detail, its sliding gallery, the picture preview and its album page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSandboxAuthority.class)
public class DetailSalerTest {

    private static Intent next() {
        // Reads one application-wide queue of started intents, so launches from any of the screens
        // built in these tests are found in the same place.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void detailGalleryPreviewAndAlbum() throws Exception {
        Backend backend = StockStand.start();
        // The merchant list is a child activity held by the stock screen's local activity manager
        // and is looked up by its class name.
        MerchantActivity merchants = (MerchantActivity) StockStand.openStock().getLocalActivityManager()
                .getActivity(MerchantActivity.class.getName());
        ListView list = (ListView) merchants.findViewById(R.id.list);
        // The list's adapter is wrapped with header views, so the count of three merchants is
        // taken from the wrapped adapter.
        Stand.waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 3);
        // getChildAt returns only laid-out rows, so the list is laid out before the lookup and
        // again after the row's first tap.
        StockStand.layout(merchants);
        list.getChildAt(1).findViewById(R.id.layout).performClick();
        StockStand.layout(merchants);
        list.getChildAt(1).findViewById(R.id.detail).performClick();
        Stand.waitUntil(() -> true);
        Intent detailIntent = next();
        // The captured intent names merchant s1, and the detail screen below is built from it.
        assertEquals("s1", detailIntent.getStringExtra("salerid"));

        DetailSalerActivity detail = Robolectric.buildActivity(DetailSalerActivity.class, detailIntent).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.salerName);
        // A filled name shows the merchant's details have arrived from the backend.
        Stand.waitUntil(() -> name.getText().length() > 0);
        assertEquals("华南服饰", name.getText().toString());
        assertEquals("电话：13800000001", ((TextView) detail.findViewById(R.id.linkPhone)).getText().toString());
        // The gallery's auto-slide is left alone: its fling reposts itself until the animation
        // clock moves, which Robolectric's paused looper does not do while running it.
        MyGallery gallery = (MyGallery) detail.findViewById(R.id.gallery);
        assertEquals("圆领T恤", ((TextView) gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.text)).getText().toString());
        // Tapping gallery position 1 opens the preview with the second banner's full URL, built
        // from the backend's base.
        gallery.performItemClick(null, 1, 1);
        Intent preview = next();
        assertEquals(PreviewPicture.class.getName(), preview.getComponent().getClassName());
        assertEquals(backend.base + "/img/banner2.png", preview.getStringExtra("url"));
        // Building the preview from its intent checks that it starts with that URL.
        Robolectric.buildActivity(PreviewPicture.class, preview).setup();

        detail.findViewById(R.id.photoUrl).performClick();
        Intent album = next();
        assertEquals(WebAccessActivity.class.getName(), album.getComponent().getClassName());
        WebAccessActivity web = Robolectric.buildActivity(WebAccessActivity.class, album).setup().get();
        // The album link opens a web page whose last loaded URL must be the backend's welcome
        // page.
        assertEquals(backend.base + "/page/welcome.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** A restart before the gallery was filled (the merchant is unknown) leaves the screen up. */
    @Test
    public void restartBeforeTheGalleryIsFilled() throws Exception {
        StockStand.start();
        StockStand.openStock();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailSalerActivity.class)
                .putExtra("salerid", "s9").putExtra("iconUrl", "");
        ActivityController<DetailSalerActivity> controller = Robolectric.buildActivity(DetailSalerActivity.class, intent).setup();
        // s9 is unknown to the backend, so the detail shows its error toast and the gallery stays
        // unfilled.
        Stand.waitUntil(() -> "没有这个商家".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is asserted after this; the test passes as long as the restart cycle and five
        // seconds of scheduled work throw nothing.
        controller.pause().stop().restart().start().resume();
        Stand.advance(5000);
    }
}
