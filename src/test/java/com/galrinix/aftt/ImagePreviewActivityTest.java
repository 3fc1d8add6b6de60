/*
 * Robolectric tests of ImagePreviewActivity and BatchDownloadActivity, reached from a goods detail
 * row. setUp points both the OSS and image base URLs at the backend and stores banner1.png's bytes
 * as an object under the bucket and a per-goods key. It then replaces the goods' images with [bare
 * key, http URL], so position 0 is fetched as an object and position 1 over http. Saved files are
 * found through the media-scan broadcasts the app sends, read by saved().
 */
package com.galrinix.aftt;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.widget.ProductImagesView;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import backend.Backend;

import static com.galrinix.aftt.GoodsDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A goods image full screen from the detail, saved from OSS (a bare object key) or over
 * http (a URL); then several saved at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {
    private Backend backend;
    private AccessToken viewer;
    private long goodsId;
    private String key;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        // Both bases point at the backend root, so a bare key and a full URL both resolve to it.
        BaseApplication.setOSSUrl(backend.base + "/");
        BaseApplication.setIMGUrl(backend.base + "/");
        AccessToken owner = GoodsStand.register("seller", false);
        viewer = GoodsStand.signIn(GoodsStand.register("buyer", false));
        goodsId = GoodsStand.publish(owner, "Chair", backend.base + "/img/banner2.png");
        // Derived from the goods id, e.g. goods 42 gives "k42.png". It is also the name the saved
        // file is expected to end with.
        key = "k" + goodsId + ".png";
        InputStream in = Backend.class.getResourceAsStream("img/banner1.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Copies the resource byte by byte until read() returns -1 at end of stream.
        for (int b; (b = in.read()) >= 0; ) {
            png.write(b);
        }
        // The object is stored under "/<bucket>/<key>", with the bucket taken from
        // BaseApplication.
        backend.objects.put("/" + BaseApplication.getBucket() + "/" + key, png.toByteArray());
        JsonArray images = new JsonArray();
        images.add(key);
        images.add(backend.base + "/img/banner2.png");
        // Overwrites the images written by publish, so the detail lists the object key first and
        // the http URL second.
        backend.first("goods", "goods_id", goodsId).add("images", images);
    }

    /** The file saved under that name, as the media scan the app asks for names it, or null. */
    private static File saved(String name) {
        // Broadcasts are checked in the order sent, and the first scan whose path ends with
        // "/name" decides. A zero-length file counts as not saved.
        for (Intent scan : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(scan.getAction()) && scan.getData().getPath().endsWith("/" + name)) {
                File file = new File(scan.getData().getPath());
                return file.length() > 0 ? file : null;
            }
        }
        return null;
    }

    /**
     * The row view comes from the wrapped adapter, because the list has header views and the
     * position counts only goods images. The preview is built from the Intent that the image click
     * started.
     */
    private ImagePreviewActivity openFromDetail(int position) throws Exception {
        GoodsDetailActivity detail = GoodsDetailActivityTest.open(GoodsStand.feed(goodsId, viewer));
        ListView list = GoodsDetailActivityTest.list(detail);
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list)
                .findViewById(R.id.image_view).performClick();
        return Robolectric.buildActivity(ImagePreviewActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    @Test
    public void savesAnOssObjectAndAnHttpImage() throws Exception {
        ImagePreviewActivity activity = openFromDetail(0);
        // Shown as current image over total: first of two.
        assertEquals("1/2", text(activity.findViewById(R.id.tv_image_index)));
        // Waits until the pager's fragments exist before asking to download the current image.
        Stand.waitUntil(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        activity.findViewById(R.id.btn_download).performClick();
        Stand.waitUntil(() -> saved(key) != null);

        ((ProductImagesView) activity.findViewById(R.id.product_images_view)).setCurrentItem(1);
        Stand.waitUntil(() -> text(activity.findViewById(R.id.tv_image_index)).equals("2/2"));
        // Sleeps past the 300 ms repeat-click guard, since the last click was the first download.
        Thread.sleep(350);
        activity.findViewById(R.id.btn_download).performClick();
        // An http image is saved under the last segment of its URL.
        Stand.waitUntil(() -> saved("banner2.png") != null);
        Stand.waitUntil(() -> "Image saved".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void batchSavesTheChosenImagesOrAll() throws Exception {
        ImagePreviewActivity preview = openFromDetail(1);
        preview.findViewById(R.id.btn_batch_download).performClick();
        BatchDownloadActivity activity = Robolectric.buildActivity(BatchDownloadActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.photo);
        // Clicking the second picture selects only it, so the counter reads one selected of two.
        View second = grid.getAdapter().getView(1, null, grid);
        second.findViewById(R.id.picture).performClick();
        assertEquals("1/2", text(activity.findViewById(R.id.num)));
        activity.findViewById(R.id.btn_download).performClick();
        Stand.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("已保存本地"));
        // Only the chosen http image is saved, not the object-key image.
        assertNotNull(saved("banner2.png"));
        assertNull(saved(key));

        // Clears the earlier toast, so the next wait can't be satisfied by the first batch's
        // message.
        ShadowToast.reset();
        ((CheckBox) activity.findViewById(R.id.select_all)).setChecked(true);
        activity.findViewById(R.id.btn_download).performClick();
        Stand.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("已保存本地"));
        assertNotNull(saved(key));
    }
}
