/*
 * Exercises comments on a goods as a signed-in viewer, first on GoodsDetailActivity and then on
 * CommentDetailActivity. setUp registers a business seller, a second user who asks questions, and
 * the viewer, and publishes one goods. Actions go through the comment popup and the comment rows,
 * found with inList and text borrowed from GoodsDetailActivityTest, and each is checked against
 * the backend's comments and commentLikes tables.
 */
package com.galrinix.aftt;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.comment.CommentDetailActivity;
import com.galrinix.aftt.model.CreateModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static com.galrinix.aftt.GoodsDetailActivityTest.inList;
import static com.galrinix.aftt.GoodsDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comment, reply, delete and like a comment on the goods detail, and in the comment detail. */
@RunWith(RobolectricTestRunner.class)
public class GoodsCommentTest {
    private Backend backend;
    private AccessToken other;
    private AccessToken viewer;
    /**
     * Id of the goods the seller publishes in setUp; every comment in these tests is made on it.
     */
    private long goodsId;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        AccessToken seller = GoodsStand.register("shop", true);
        other = GoodsStand.register("other", false);
        // Only the viewer is signed in, so comments made through the screens carry the viewer's
        // uid.
        viewer = GoodsStand.signIn(GoodsStand.register("buyer", false));
        goodsId = GoodsStand.publish(seller, "Lamp", backend.base + "/img/banner1.png");
    }

    /** The comment row whose text is content, or null. */
    private static View row(GoodsDetailActivity activity, String content) {
        ViewGroup rows = (ViewGroup) inList(activity, R.id.lv_goods_comment);
        // inList returns null until the comment footer exists, so the loop then ends at once and
        // the method returns null.
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i).findViewById(R.id.tv_goods_comment_desc)).equals(content)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** The popup last shown: the comment box, or a comment's delete menu. */
    static PopupWindow popup() {
        // Each tap shows a new popup, so the application's latest popup is the one just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void send(String text) throws Exception {
        // The popup may show only after the tap's work finishes, so the box is waited for before
        // typing.
        Stand.waitUntil(() -> popup() != null && popup().isShowing());
        ((EditText) popup().getContentView().findViewById(R.id.popup_live_comment_edit)).setText(text);
        popup().getContentView().findViewById(R.id.popup_live_comment_send).performClick();
    }

    @Test
    public void commentReplyDeleteAndLikeOnTheDetail() throws Exception {
        // A reply id of 0 makes this a top-level comment; its id is kept to check replies and
        // likes against.
        long asked = GoodsStand.comment(other, goodsId, "Is it new?", 0);
        GoodsDetailActivity activity = GoodsDetailActivityTest.open(GoodsStand.feed(goodsId, viewer));
        Stand.waitUntil(() -> row(activity, "Is it new?") != null);

        activity.findViewById(R.id.btn_detail_comment).performClick();
        send("Nice lamp");
        Stand.waitUntil(() -> row(activity, "Nice lamp") != null);
        // A comment typed into the detail's own box is top-level, with reply_id 0.
        assertNotNull(backend.first("comments", "uid", viewer.getuId(), "content", "Nice lamp", "reply_id", 0));

        // Tapping another user's comment opens the box as a reply to it, so the stored reply_id
        // equals asked.
        row(activity, "Is it new?").performClick();
        send("Is it?");
        Stand.waitUntil(() -> backend.first("comments", "content", "Is it?") != null);
        assertEquals(asked, backend.first("comments", "content", "Is it?").get("reply_id").getAsLong());

        // The list reloads after the reply, so the row is looked up again rather than reused.
        Stand.waitUntil(() -> row(activity, "Nice lamp") != null);
        // Tapping the viewer's own comment shows the delete menu instead of a reply box.
        row(activity, "Nice lamp").performClick();
        assertTrue(popup().isShowing());
        popup().getContentView().findViewById(R.id.btn_delect).performClick();
        // Waits until the deleted row is gone while the other comment is still shown, so an empty
        // reload does not pass.
        Stand.waitUntil(() -> row(activity, "Nice lamp") == null && row(activity, "Is it new?") != null);
        assertNull(backend.first("comments", "content", "Nice lamp"));

        // Liking raises the shown count to 1 and stores a commentLikes row for the viewer.
        row(activity, "Is it new?").findViewById(R.id.tv_like_count).performClick();
        Stand.waitUntil(() -> text(row(activity, "Is it new?").findViewById(R.id.tv_like_count)).equals("1"));
        assertNotNull(backend.first("commentLikes", "comment_id", asked, "uid", viewer.getuId()));
    }

    @Test
    public void aLaterDetailCommentsFromItsOwnPopup() throws Exception {
        // An earlier detail is created and destroyed first, so the popup checked below must belong
        // to the second detail.
        Robolectric.buildActivity(GoodsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra(GoodsDetailActivity.EXTRA_GOODS, GoodsStand.feed(goodsId, viewer))).setup().destroy();
        GoodsDetailActivity activity = GoodsDetailActivityTest.open(GoodsStand.feed(goodsId, viewer));
        activity.findViewById(R.id.btn_detail_comment).performClick();
        Stand.waitUntil(() -> popup() != null && popup().isShowing());
        // The popup's content view takes the live second activity as its context, not the
        // destroyed one.
        assertSame(activity, popup().getContentView().getContext());
    }

    @Test
    public void commentDetailRepliesAndLikes() throws Exception {
        long asked = GoodsStand.comment(other, goodsId, "Is it new?", 0);
        CreateModel model = new CreateModel();
        // The comment id is narrowed to int to fit setCommentId.
        model.setCommentId((int) asked);
        model.setGoodsId(goodsId);
        model.setContent("Is it new?");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
                .putExtra(CommentDetailActivity.EXAMPLE_CREATMOBEL, model);
        CommentDetailActivity activity = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.et_comment_message);
        input.setText("Yes, unused");
        // The search editor action submits the text as a reply to the comment in the model.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // One wrapped row means the reply has been stored and loaded back.
        Stand.waitUntil(() -> adapter.getWrappedAdapter().getCount() == 1);
        assertEquals(asked, backend.first("comments", "content", "Yes, unused").get("reply_id").getAsLong());

        // The like count sits in the list's header or footer, hence inList.
        inList(list, R.id.tv_zam_count).performClick();
        Stand.waitUntil(() -> text(inList(list, R.id.tv_zam_count)).equals("1"));
        assertNotNull(backend.first("commentLikes", "comment_id", asked, "uid", viewer.getuId()));
    }
}
