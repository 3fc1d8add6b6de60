/*
 * Robolectric tests of PublishActivity against the shared Backend: photos, a video, refusals, a
 * business's goods type and drafts. A test signs in through PublishFixture and, where the upload
 * must run, starts the app with startApp(), which hosts the background publish in MainActivity.
 * The form is filled through its views and pickers, whose results are handed back with
 * receiveResult. Results are then read from the backend's goods row and object store, and from the
 * feed and My posts lists. click() and pickFromAlbum() sleep 310 ms before tapping, so the
 * screens' 300 ms repeat-click guard does not drop their clicks.
 */
package com.galrinix.aftt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.GoodsTypeBean;
import com.galrinix.aftt.bean.PublishBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.bean.TagBean;
import com.galrinix.aftt.fragment.main.AllFragment;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.model.LoginResultModel;
import com.galrinix.aftt.swipe.PullToRefreshMenuView;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in user publishes two photos and a tag from My posts; MainActivity uploads and creates the goods. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishActivityTest {

    @Test
    public void publishTwoPhotosAndATag() throws Exception {
        Backend b = Stand.backend();
        LoginResultModel me = PublishFixture.signIn(b, "13900000027");
        long uid = me.getUser().getUid();
        // The tag is created on the backend first, so the TagBean handed back by the picker
        // carries a real tag_id.
        JsonObject tag = JsonParser.parseString(Accounts.post(b, "/tag/create", "name=oak", me.getAccessToken())).getAsJsonObject();
        // The app must be running before publishing. The All page's count is taken now to see the
        // new post arrive as one extra row.
        ListView all = allPage(startApp(b));
        int before = all.getAdapter().getCount();
        UserPublishedListActivity posts = Robolectric.buildActivity(UserPublishedListActivity.class).setup().get();
        posts.findViewById(R.id.btn_publish).performClick();
        // PublishActivity is built from the Intent that My posts started, the path the test name
        // describes.
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, shadowOf(posts).getNextStartedActivity()).setup().get();
        Stand.settle();

        ((EditText) publish.findViewById(R.id.et_publish_desc)).setText("Two oak chairs");
        ((EditText) publish.findViewById(R.id.et_publish_price)).setText("120");
        // Two generated photos of known colours. The last argument is null here, unlike the
        // refused QR-code photo below.
        pickFromAlbum(publish, PublishFixture.photo("red", 0xcc2222, null), PublishFixture.photo("blue", 0x2222cc, null));
        click(publish, R.id.tv_choose_goods_tag);
        TagBean oak = new TagBean();
        oak.setTag_id(tag.get("tag_id").getAsLong());
        oak.setTag_name("oak");
        // The tag picker's result is a serializable ArrayList of TagBean under
        // "resule_select_label", spelled as the activity reads it.
        Intent picked = new Intent().putExtra("resule_select_label", new ArrayList<>(Arrays.asList(oak)));
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK, picked);
        assertEquals("oak", ((TextView) publish.findViewById(R.id.tv_choose_goods_tag)).getText().toString());
        click(publish, R.id.tv_geo_location);
        // Confirms the city popup without choosing. The address stored later is the default city
        // and district.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_city_confirm).performClick();
        click(publish, R.id.btn_publish);
        // The screen closes at once, and the upload and create continue in the background. That is
        // why the goods row is polled next.
        assertTrue(publish.isFinishing());

        Stand.waitUntil(() -> b.first("goods", "owner_id", uid) != null);
        // The home feed's All page puts the new post first (PublishGoodsEvent).
        Stand.waitUntil(() -> all.getAdapter().getCount() == before + 1);
        // Adapter positions include the header rows, so the first post sits at index
        // getHeaderViewsCount().
        FeedGoodsModel top = (FeedGoodsModel) all.getAdapter().getItem(all.getHeaderViewsCount());
        assertEquals("Two oak chairs", top.getGoods().getGoods_desc());
        View feedRow = all.getAdapter().getView(all.getHeaderViewsCount(), null, all);
        // The feed row shows the price with a ¥ prefix.
        assertEquals("¥120", ((TextView) feedRow.findViewById(R.id.tv_sale_price)).getText().toString());
        JsonObject goods = b.first("goods", "owner_id", uid);
        assertEquals("Two oak chairs", goods.get("goods_desc").getAsString());
        assertEquals(120, goods.get("sale_price").getAsInt());
        assertEquals("北京市 北京市 东城区", goods.get("address").getAsString());
        assertEquals("oak", goods.getAsJsonArray("tags").get(0).getAsJsonObject().get("tag_name").getAsString());
        assertEquals(2, goods.getAsJsonArray("images").size());
        for (int i = 0; i < 2; i++) {
            String url = goods.getAsJsonArray("images").get(i).getAsString();
            assertTrue(url, b.objects.containsKey(url.substring(b.base.length())));
        }

        // My posts reloads on PublishGoodsEvent and lists the new post.
        Stand.advance(300);
        Stand.settle();
        ListView list = ((PullToRefreshMenuView) posts.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Two oak chairs", ((TextView) row.findViewById(R.id.tv_goods_title)).getText().toString());
        ImageView thumb = row.findViewById(R.id.tv_goods_thumb);
        // The draft saved on publishing is dropped once the server has the post.
        PublishActivity next = Robolectric.buildActivity(PublishActivity.class).setup().get();
        // A fresh screen opens with an empty description, which shows that the draft is gone.
        assertEquals("", ((EditText) next.findViewById(R.id.et_publish_desc)).getText().toString());
        // The first photo (red) comes back from the stand-in's object store.
        Stand.waitUntil(() -> thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(1, 1) == 0xffcc2222);
    }

    @Test
    public void publishAVideo() throws Exception {
        Backend b = Stand.backend();
        long uid = PublishFixture.signIn(b, "13900000227").getUser().getUid();
        startApp(b);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        Stand.settle();
        ((EditText) publish.findViewById(R.id.et_publish_desc)).setText("A lamp, filmed");

        // A recording (4 KB; under 2 KB counts as failed) whose frame becomes the cover.
        File video = File.createTempFile("clip", ".mp4");
        // 4096 zero bytes, enough to pass the 2 KB size check. The metadata and frame below make
        // it read as a 320x240, one-second clip.
        Files.write(video.toPath(), new byte[4096]);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xff2266aa);
        // The frame is registered at 500,000 µs, halfway into the 1000 ms duration, for the cover
        // to be taken from.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 500000, frame);
        Thread.sleep(310);
        GridView grid = publish.findViewById(R.id.gv_publish_images);
        // With no photos yet, index 0 is the add cell. Menu entry 0 starts recording, and its
        // result brings the file under "path".
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_add_photo).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("path", video.getPath()));
        assertEquals(View.VISIBLE, publish.findViewById(R.id.rl_video).getVisibility());

        click(publish, R.id.btn_publish);
        Stand.waitUntil(() -> b.first("goods", "owner_id", uid) != null);
        JsonObject goods = b.first("goods", "owner_id", uid);
        String videoUrl = goods.getAsJsonArray("videos").get(0).getAsString();
        // The uploaded video object keeps all 4096 bytes. The single image is the cover made from
        // the frame.
        assertEquals(4096, b.objects.get(videoUrl.substring(b.base.length())).length);
        assertEquals(1, goods.getAsJsonArray("images").size());
    }

    @Test
    public void refusesAFormWithoutPhotosAndAPhotoWithAQrCode() throws Exception {
        Backend b = Stand.backend();
        long uid = PublishFixture.signIn(b, "13900000127").getUser().getUid();
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        Stand.settle();
        ((EditText) publish.findViewById(R.id.et_publish_desc)).setText("Scan me");
        click(publish, R.id.btn_publish);
        // Publishing with no photos and no video shows this toast and does nothing else.
        assertEquals("请选择发布的图片或录像", ShadowToast.getTextOfLatestToast());

        pickFromAlbum(publish, PublishFixture.photo("plain", 0x22aa22, null), PublishFixture.photo("qrcode", 0, "http://elsewhere.example/shop"));
        click(publish, R.id.btn_publish);
        assertEquals("您选择的图片包含二维码，不允许发布", ShadowToast.getTextOfLatestToast());
        // The QR-code refusal keeps the screen open. After settling, the backend still has no
        // goods of this account.
        assertFalse(publish.isFinishing());
        Stand.settle();
        assertNull(b.first("goods", "owner_id", uid));
    }

    @Test
    public void aBusinessChoosesTheGoodsTypeAndSells() throws Exception {
        Backend b = Stand.backend();
        // The second argument signs in a business, whose id is used as the goods owner below.
        long id = PublishFixture.signIn(b, "13900000327", true).getBusiness().getId();
        startApp(b);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        Stand.settle();
        // A business that passed review and is not VIP only sells.
        assertTrue(((RadioButton) publish.findViewById(R.id.cb_publish_type_sell)).isChecked());
        assertEquals(View.GONE, publish.findViewById(R.id.cb_publish_type_buy).getVisibility());
        ((EditText) publish.findViewById(R.id.et_publish_desc)).setText("Desks, wholesale");
        pickFromAlbum(publish, PublishFixture.photo("desk", 0x777777, null));
        click(publish, R.id.btn_publish);
        // A business must pick a goods type before publishing, and is refused with this message
        // otherwise.
        assertEquals(publish.getString(R.string.error_publish_goods_type), ShadowToast.getTextOfLatestToast());

        click(publish, R.id.tv_choose_goods_type);
        Intent pick = shadowOf(publish).getNextStartedActivity();
        GoodsTypeListActivity types = Robolectric.buildActivity(GoodsTypeListActivity.class, pick).setup().get();
        ListView list = types.findViewById(R.id.list_view);
        Stand.waitUntil(() -> list.getAdapter().getCount() > 0);
        // Clicking the first type sets the picker's result, which is then passed back to
        // PublishActivity as a real result would be.
        shadowOf(list).performItemClick(0);
        GoodsTypeBean type = (GoodsTypeBean) list.getAdapter().getItem(0);
        shadowOf(publish).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals(type.getType_name(), ((TextView) publish.findViewById(R.id.tv_choose_goods_type)).getText().toString());

        click(publish, R.id.btn_publish);
        Stand.waitUntil(() -> b.first("goods", "owner_id", id) != null);
        JsonObject goods = b.first("goods", "owner_id", id);
        // The sell choice is stored as publish_type 2, with the chosen type's id.
        assertEquals(2, goods.get("publish_type").getAsInt());
        assertEquals(type.getType_id(), goods.get("goods_type_id").getAsLong());
    }

    @Test
    public void aDraftKeepsItsPriceAndOneWithoutAPriceOpens() throws Exception {
        Backend b = Stand.backend();
        long uid = PublishFixture.signIn(b, "13900000427").getUser().getUid();
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        Stand.settle();
        ((EditText) publish.findViewById(R.id.et_publish_desc)).setText("A pine shelf");
        ((EditText) publish.findViewById(R.id.et_publish_price)).setText("25");
        // Back opens a dialog, and its positive button saves the draft and closes. The next screen
        // for this user reopens the draft with its price.
        publish.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Stand.waitUntil(publish::isFinishing);
        PublishActivity again = Robolectric.buildActivity(PublishActivity.class).setup().get();
        assertEquals("25", ((EditText) again.findViewById(R.id.et_publish_price)).getText().toString());

        // A draft saved before drafts kept the price has none.
        PublishBean draft = DBHelper.getInstance().getPublishTempDate(uid);
        // Clearing the price in the stored draft gives a draft without one. The screen must still
        // open with the description and an empty price.
        draft.setPrice(null);
        DBHelper.getInstance().get_daoSession().getPublishBeanDao().update(draft);
        PublishActivity older = Robolectric.buildActivity(PublishActivity.class).setup().get();
        assertEquals("A pine shelf", ((EditText) older.findViewById(R.id.et_publish_desc)).getText().toString());
        assertEquals("", ((EditText) older.findViewById(R.id.et_publish_price)).getText().toString());
    }

    /** From a later start (the guide gone through): the splash loads the settings (the OSS endpoint), then MainActivity hosts the background publish. */
    static MainActivity startApp(Backend b) throws Exception {
        // Marks the first start as done, so the splash leads to MainActivity.
        SPConfig.saveFirstApp();
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Waits until the splash has loaded the settings, seen as the OSS base pointing at the
        // backend.
        Stand.waitUntil(() -> BaseApplication.getOSSUrl().equals(b.base + "/"));
        // Advances 5 s of scheduled time before taking the Intent the splash started.
        Stand.advance(5000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(startup).getNextStartedActivity()).setup().get();
        Stand.settle();
        return main;
    }

    /** The list of the home tab's All page. */
    static ListView allPage(MainActivity main) {
        // Fragment 0 of MainActivity is the home tab, and the All page is found among its child
        // fragments by type.
        for (Fragment page : main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (page instanceof AllFragment) {
                return ((PullToRefreshListView) page.getView().findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
            }
        }
        throw new AssertionError("no All page");
    }

    /** Clicks closer than 300 ms to the last one are dropped as repeats (BaseUIOption.isProcessing). */
    static void click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(310);
        activity.findViewById(id).performClick();
    }

    /** The add cell opens the capture menu; its third entry starts the album, whose result brings the paths. */
    static void pickFromAlbum(PublishActivity publish, String... paths) throws InterruptedException {
        Thread.sleep(310);
        GridView grid = publish.findViewById(R.id.gv_publish_images);
        // The add cell is always the last grid cell, so count - 1 finds it whether or not photos
        // were added.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.btn_add_photo).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu.getListView()).performItemClick(2);
        Intent album = shadowOf(publish).getNextStartedActivity();
        assertNotNull(album);
        List<String> picked = new ArrayList<>(Arrays.asList(paths));
        // The album's result brings the chosen paths as a string list under
        // "album_pick_image_data_path".
        shadowOf(publish).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("album_pick_image_data_path", new ArrayList<>(picked)));
    }
}
