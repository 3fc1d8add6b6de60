/*
 * Drives CustomChatActivity under Robolectric against a local Backend. setUp starts the app
 * through StartupActivity so the OSS url points at that backend, then registers a buyer and a
 * seller and publishes one goods as the seller. Each test signs in the account a screen belongs to
 * before building that screen. Messages are checked in two places: as rows in the backend's "im"
 * table filtered by from_uid, and as rows in the chat list's unwrapped adapter, which fill only
 * when the activity fetches on opening, on its timed poll, or on an "UNREAD" broadcast.
 */
package com.galrinix.aftt;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.IMUserBean;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.im.CustomChatActivity;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.utils.ChatPlatformUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Two accounts chat about a goods through CustomChatActivity and the stand-in's /im/* paths. */
@RunWith(RobolectricTestRunner.class)
public class CustomChatActivityTest {
    /**
     * Rebuilt in each setUp and read by the helpers below to count the buyer's sent messages and
     * find uploaded objects.
     */
    private Backend backend;
    /**
     * Registration replies; the code reads their "accessToken" and "user" members.
     */
    private JsonObject buyer;
    private JsonObject seller;
    /**
     * The seller's goods, parsed from the /publish/create reply; openChatAboutGoods takes its
     * business and goods parts.
     */
    private FeedGoodsModel goods;

    /** The album's answer: one picture file under its _data column. */
    public static class Photos extends ContentProvider {
        /**
         * Set by the test before the provider is registered; query reads it on every call, so a
         * query made while it is null throws.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers every uri, projection and selection the same way: one row whose only column,
            // _data, holds the temp file's absolute path.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{file.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * The abstract write methods must be implemented; the album flow only queries.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        // The app's start loads the settings that point OSS at the stand-in.
        StartupActivity start = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Stand.waitUntil(() -> BaseApplication.getOSSUrl().equals(backend.base + "/"));
        // The splash then opens MainActivity; that start is taken off the queue of started ones.
        Stand.advance(5000);
        Stand.waitUntil(() -> shadowOf(start).getNextStartedActivity() == null);
        // The nanoTime suffix gives each run's accounts distinct names.
        buyer = ImAccounts.register(backend, "buyer" + System.nanoTime(), 1);
        seller = ImAccounts.register(backend, "seller" + System.nanoTime(), 2);
        // The seller's accessToken authorises the publish, so the goods belongs to the seller's
        // business.
        goods = new Gson().fromJson(ImAccounts.call(backend, "/publish/create",
                seller.get("accessToken").getAsString(), "title", "Old camera"), FeedGoodsModel.class);
    }

    @Test
    public void textAndImageReachTheOtherSideOnItsPoll() throws Exception {
        // The seller's device has the chat with the buyer open.
        ImAccounts.signIn(seller);
        CustomChatActivity theirs = chatWithBuyer();
        // Lets the screen's first fetch finish while the seller is still signed in, before the
        // sign-in switches.
        Stand.settle();

        // The buyer opens the chat about the goods (which sends the goods message), then sends a
        // text and a picture.
        ImAccounts.signIn(buyer);
        // Opening the chat from the detail makes the chat's intent the detail's next started
        // activity, which is then built into a real screen.
        Activity detail = openChatAboutGoods();
        Stand.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        CustomChatActivity mine = Robolectric.buildActivity(CustomChatActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // Opening about the goods has already sent the goods message, so one buyer row exists
        // before anything is typed.
        Stand.waitUntil(() -> sent(1));
        waitRows(mine, 1);
        ((EditText) mine.findViewById(R.id.et_msg)).setText("Is it still for sale?");
        mine.findViewById(R.id.btn_send).performClick();
        Stand.waitUntil(() -> sent(2));
        waitRows(mine, 2);
        // The provider is registered under the same authority as the content uri handed back as
        // the album's result, so resolving that uri reads this three-byte file.
        Photos.file = File.createTempFile("photo", ".jpg");
        Files.write(Photos.file.toPath(), new byte[]{1, 2, 3});
        Robolectric.setupContentProvider(Photos.class, "aftt.test.photos");
        // btn_more starts the album for a result; receiveResult then feeds back the picked uri as
        // the album would.
        mine.findViewById(R.id.btn_more).performClick();
        ShadowActivity.IntentForResult album = shadowOf(mine).getNextStartedActivityForResult();
        shadowOf(mine).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://aftt.test.photos/1")));
        Stand.waitUntil(() -> sent(3));
        waitRows(mine, 3);
        assertEquals("Is it still for sale?", text(mine, 1));
        // The buyer's third row is the picture; the test expects content_type 1 for it.
        JsonObject image = backend.where("im", "from_uid", ImAccounts.uid(buyer)).get(2);
        assertEquals(1, image.get("content_type").getAsInt());
        // Cutting backend.base off image_url leaves the object key; its stored length of 3 matches
        // the bytes written above, so the upload carried the whole file.
        String key = image.get("image_url").getAsString().substring(backend.base.length());
        assertEquals(3, backend.objects.get(key).length);

        // The seller's next poll brings all three, in order, from the server.
        clearLocalMessages();
        // The seller's screen was built earlier; signing the seller back in makes its poll fetch
        // as the seller.
        ImAccounts.signIn(seller);
        waitRows(theirs, 3);
        // The goods message's text is a fixed prefix followed by the goods title.
        assertEquals("点击跳转：Old camera", text(theirs, 0));
        assertEquals("Is it still for sale?", text(theirs, 1));
        // The picture row shows its iv_photo view.
        assertEquals(View.VISIBLE, row(theirs, 2).findViewById(R.id.iv_photo).getVisibility());
    }

    @Test
    public void bubblesOpenTheGoodsThePictureAndTheHomepage() throws Exception {
        ImAccounts.signIn(seller);
        long buyerId = ImAccounts.uid(buyer);
        // content_type "0" with a body and the goods id makes a goods message; the image below
        // uses content_type "1" and a path without host.
        buyerSends("0", "body", "点击跳转：Old camera", "" + goods.getGoods().getGoods_id(), "2");
        buyerSends("1", "image_url", "/img/banner1.png", "0", "0");
        CustomChatActivity chat = chatWithBuyer();
        // No clock is moved here, so the two rows come from the fetch made on opening.
        Stand.waitUntil(() -> rows(chat) == 2);

        row(chat, 0).findViewById(R.id.rl_bubble).performClick();
        // The goods bubble's start is waited for, while the picture and head starts below are read
        // at once.
        Stand.waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(goods.getGoods().getGoods_id(),
                ((FeedGoodsModel) detail.getSerializableExtra("EXTRA_GOODS")).getGoods().getGoods_id());

        row(chat, 1).findViewById(R.id.rl_bubble).performClick();
        Intent preview = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The stored relative path comes back prefixed with backend.base.
        assertEquals(backend.base + "/img/banner1.png",
                ((FeedGoodsModel) preview.getSerializableExtra("EXTRA_FEED_GOODS")).getImages().get(0));

        // The head of the buyer's row opens the buyer's homepage with the buyer's uid.
        row(chat, 1).findViewById(R.id.iv_head).performClick();
        Intent homepage = shadowOf(chat).getNextStartedActivity();
        assertEquals(HomepageActivity.class.getName(), homepage.getComponent().getClassName());
        assertEquals(buyerId, ((HomepageExtras) homepage.getSerializableExtra("EXTRAS")).getUid());
    }

    @Test
    public void anUnreadBroadcastFetchesAtOnce() throws Exception {
        ImAccounts.signIn(seller);
        CustomChatActivity chat = chatWithBuyer();
        Stand.settle();
        // Nothing has been sent yet, so the settled first fetch shows no rows.
        assertEquals(0, rows(chat));
        // The message goes straight to the backend, so the open screen learns of it only through a
        // fetch.
        buyerSends("0", "body", "Hello", "0", "0");
        // The clock is not moved, so the row that appears comes from this broadcast and not from
        // the ten-second poll.
        chat.sendBroadcast(new Intent("UNREAD"));
        Stand.waitUntil(() -> rows(chat) == 1);
        assertEquals("Hello", text(chat, 0));
    }

    @Test
    public void reopeningAboutTheSameGoodsSendsNoSecondGoodsMessage() throws Exception {
        ImAccounts.signIn(buyer);
        // Each pass opens a new chat about the same goods, waits for its goods row, and settles so
        // any send started by opening finishes before the next pass.
        for (int i = 0; i < 2; i++) {
            Activity detail = openChatAboutGoods();
            Stand.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
            CustomChatActivity chat = Robolectric.buildActivity(CustomChatActivity.class,
                    shadowOf(detail).getNextStartedActivity()).setup().get();
            waitRows(chat, 1);
            Stand.settle();
        }
        // After two openings the backend holds one buyer message.
        assertTrue(sent(1));
    }

    @Test
    public void aRefusedPrivilegeOnlyToasts() throws Exception {
        ImAccounts.signIn(buyer);
        // Removing the goods rows makes the privilege check refuse, which should give only a
        // toast.
        backend.table("goods").removeAll(backend.where("goods", "goods_id", goods.getGoods().getGoods_id()));
        Activity detail = openChatAboutGoods();
        Stand.waitUntil(() -> "These goods are gone".equals(ShadowToast.getTextOfLatestToast()));
        // Null here means the refusal started no chat screen.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** What the goods detail's contact button does for goods of a business. */
    private Activity openChatAboutGoods() {
        // A plain activity stands in as the caller whose started activities are inspected.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        // getImUserModel is given the business and no user here, and the reverse in chatWithBuyer.
        IMUserBean sellerIm = ChatPlatformUtils.getImUserModel(goods.getBusiness(), null);
        ChatPlatformUtils.jumpToCustomChat(detail, sellerIm, goods.is_product(), goods.getGoods());
        return detail;
    }

    /** The seller's chat screen with the buyer, as a homepage opens it. */
    private CustomChatActivity chatWithBuyer() {
        UserBean buyerUser = new Gson().fromJson(buyer.get("user"), UserBean.class);
        return Robolectric.buildActivity(CustomChatActivity.class, new Intent()
                .putExtra(CustomChatActivity.ExtraTarget, ChatPlatformUtils.getImUserModel(null, buyerUser))).setup().get();
    }

    /** A message the buyer's device sends to the seller. */
    private void buyerSends(String contentType, String field, String value, String goodsId, String goodsType) throws Exception {
        // Posts through the backend with the buyer's token, so the message exists on the server
        // without the buyer's screen having sent it.
        ImAccounts.call(backend, "/im/sendMessage", buyer.get("accessToken").getAsString(), "to_uid", "" + ImAccounts.uid(seller),
                "content_type", contentType, field, value, "goods_id", goodsId, "goods_type", goodsType);
    }

    private boolean sent(int count) {
        // Counts every buyer message in the backend, of any kind.
        return backend.where("im", "from_uid", ImAccounts.uid(buyer)).size() == count;
    }

    /**
     * Waits until the chat shows n rows, moving the clock on so its ten-second poll runs meanwhile
     * (a fetch that lands while a sent message is still being written shows it from the next one).
     */
    private static void waitRows(CustomChatActivity chat, int n) throws Exception {
        Stand.waitUntil(() -> {
            Stand.advance(500);
            return rows(chat) == n;
        });
    }

    private static void clearLocalMessages() {
        // Empties the local message table through the app's DAO session.
        DBHelper.getInstance().get_daoSession().getImMessageBeenDao().deleteAll();
    }

    private static ListView list(CustomChatActivity chat) {
        return ((PullToRefreshListView) chat.findViewById(R.id.rf_listview)).getRefreshableView();
    }

    private static Adapter adapter(CustomChatActivity chat) {
        Adapter adapter = list(chat).getAdapter();
        // Once the ListView has headers or footers it wraps the adapter in a
        // HeaderViewListAdapter; unwrapping keeps the count to message rows only.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int rows(CustomChatActivity chat) {
        return adapter(chat).getCount();
    }

    private static View row(CustomChatActivity chat, int i) {
        // Passing a null convertView builds a fresh row on each call, so row and text inspect a
        // new view every time.
        return adapter(chat).getView(i, null, list(chat));
    }

    private static String text(CustomChatActivity chat, int i) {
        return ((TextView) row(chat, i).findViewById(R.id.tv_msg_content)).getText().toString();
    }
}
