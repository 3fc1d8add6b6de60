/*
 * Checks both sides of comments and likes: the fan's own lists, where the swipe menu deletes or
 * unlikes, and the seller's received lists. setUp registers a business owner and a user fan,
 * publishes one goods item, and has the fan comment on it and like it through the backend. Each
 * test signs in one account, opens its screen and waits for the expected texts, then switches
 * account. After the swipe-menu tap it waits for the goods' rows to leave the backend.
 */
package com.galrinix.aftt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galrinix.aftt.comment.GetCommentActivity;
import com.galrinix.aftt.comment.UserCommentActivity;
import com.galrinix.aftt.like.GetLikeActivity;
import com.galrinix.aftt.like.UserLikeActivity;
import com.galrinix.aftt.model.LoginResultModel;
import com.galrinix.aftt.swipe.PullToRefreshMenuView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My comments and likes with swipe to delete or unlike; the other side sees them received. */
@RunWith(RobolectricTestRunner.class)
public class CommentLikeTest {
    @Rule
    public final TestRule subscribers = Accounts.subscriberRule();

    private Backend backend;
    private LoginResultModel owner;
    private LoginResultModel fan;
    private long goods;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        owner = Accounts.register(backend, "owner" + System.nanoTime() % 100000, true);
        fan = Accounts.register(backend, "fan" + System.nanoTime() % 100000, false);
        goods = Accounts.publish(backend, owner, "Walnut desk", 35);
        // The form value is already URL-encoded; decoded it reads Still for sale?, the text the
        // tests look for.
        Accounts.post(backend, "/comment/create", "goodsId=" + goods + "&content=Still+for+sale%3F", fan.getAccessToken());
        // Likes the goods as the fan, which gives the seller a received like.
        Accounts.post(backend, "/goods/like", "id=" + goods, fan.getAccessToken());
    }

    /** Opens the first row's swipe menu item. */
    private static void swipeMenuOfFirstRow(Activity activity) throws Exception {
        ListView list = ((PullToRefreshMenuView) activity.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
        // Skips header rows: the first data row sits at index getHeaderViewsCount().
        ViewGroup row = (ViewGroup) list.getChildAt(list.getHeaderViewsCount());
        // After the 310 ms pause, the row's second child is taken as the menu and its first item
        // is clicked directly, with no swipe gesture.
        Thread.sleep(310);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
    }

    @Test
    public void sentCommentListedThenDeletedAndReceivedBySeller() throws Exception {
        Accounts.signIn(owner);
        GetCommentActivity received = Robolectric.buildActivity(GetCommentActivity.class).setup().get();
        // The seller's received list must show the fan's comment before the test switches to the
        // fan.
        Accounts.until(() -> Accounts.texts(received.findViewById(R.id.mPullToRefreshListView)).contains("Still for sale?"));

        Accounts.signIn(fan);
        UserCommentActivity sent = Robolectric.buildActivity(UserCommentActivity.class).setup().get();
        View list = sent.findViewById(R.id.pull_to_refresh_list);
        Accounts.until(() -> Accounts.texts(list).contains("Still for sale?") && Accounts.texts(list).contains("Walnut desk"));
        // The received button must start GetCommentActivity; only the started intent is checked,
        // and the activity is not launched.
        sent.findViewById(R.id.btn_received).performClick();
        assertEquals(GetCommentActivity.class.getName(), shadowOf(sent).getNextStartedActivity().getComponent().getClassName());
        swipeMenuOfFirstRow(sent);
        // Deleted once no comments row remains for the goods; the fan's list must then drop the
        // text as well.
        Stand.waitUntil(() -> backend.where("comments", "goods_id", goods).isEmpty());
        Accounts.until(() -> !Accounts.texts(list).contains("Still for sale?"));
    }

    @Test
    public void likeListedThenUnlikedAndReceivedBySeller() throws Exception {
        Accounts.signIn(owner);
        GetLikeActivity received = Robolectric.buildActivity(GetLikeActivity.class).setup().get();
        // A received like is recognised by the liker's nickname.
        Accounts.until(() -> Accounts.texts(received.findViewById(R.id.mPullToRefreshListView)).contains(fan.getUser().getNick_name()));

        Accounts.signIn(fan);
        UserLikeActivity mine = Robolectric.buildActivity(UserLikeActivity.class).setup().get();
        Accounts.until(() -> Accounts.texts(mine.findViewById(R.id.pull_to_refresh_list)).contains("Walnut desk"));
        mine.findViewById(R.id.btn_received).performClick();
        assertEquals(GetLikeActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        swipeMenuOfFirstRow(mine);
        // Unliked once the backend has no likes row for the goods.
        Stand.waitUntil(() -> backend.where("likes", "goods_id", goods).isEmpty());
    }

    @Test
    public void answeredCommentTextShowsLiterallyInTheReplyLine() throws Exception {
        // call URL-encodes the values, so the angle brackets reach the server as typed. The
        // reply's commentId is the question's id.
        long asked = Accounts.call(backend, "/comment/create", fan.getAccessToken(), "goodsId", "" + goods, "content", "Is it <new>?")
                .get("commentId").getAsLong();
        // The owner answers through replyCommentId, which makes the fan's question the quoted
        // line.
        Accounts.call(backend, "/comment/create", owner.getAccessToken(), "replyCommentId", "" + asked, "content", "Yes it is");

        Accounts.signIn(fan);
        View received = Robolectric.buildActivity(GetCommentActivity.class).setup().get().findViewById(R.id.mPullToRefreshListView);
        Accounts.until(() -> Accounts.texts(received).contains("Yes it is"));
        // The quoted question follows a full-width colon and keeps its angle brackets as text, not
        // as markup.
        assertTrue(Accounts.texts(received).contains("：Is it <new>?"));

        Accounts.signIn(owner);
        View sent = Robolectric.buildActivity(UserCommentActivity.class).setup().get().findViewById(R.id.pull_to_refresh_list);
        Accounts.until(() -> Accounts.texts(sent).contains("Yes it is"));
        // The owner's sent list shows the answer with the same literal quoted question.
        assertTrue(Accounts.texts(sent).contains("：Is it <new>?"));
    }
}
