/*
 * Exercises the list of the account's own posts against the backend, with posts made through its
 * /publish/create endpoint for a signed-in phone. The paging test makes 21 posts so the first page
 * of 20 misses the oldest, loads that one with a synthetic upward drag at the list's end,
 * publishes the oldest shown post again through its refresh control, and deletes the top row
 * through the swipe menu and a confirmation dialog. The second test checks that a post made
 * without images can still be published again. Helpers read row titles from freshly bound adapter
 * views and feed raw MotionEvents to views.
 */
package com.galrinix.aftt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrinix.aftt.model.LoginResultModel;
import com.galrinix.aftt.swipe.PullToRefreshMenuView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My posts lists the account's goods by pages of 20, publishes one again, and deletes one. */
@RunWith(RobolectricTestRunner.class)
public class UserPublishedListActivityTest {

    @Test
    public void pagesRefreshAndDelete() throws Exception {
        Backend b = Stand.backend();
        // A phone number of its own keeps this account's posts apart from other tests' posts.
        LoginResultModel me = PublishFixture.signIn(b, "13900000029");
        long second = 0;
        for (int i = 0; i < 21; i++) { // one more than a page: post0 is not on the first
            JsonObject made = JsonParser.parseString(Accounts.post(b, "/publish/create", "desc=post" + i
                    + "&images=/img/p" + i + ".png", me.getAccessToken())).getAsJsonObject();
            // Keeps the goods_id of post1, which is later published again and then deleted.
            second = i == 1 ? made.getAsJsonObject("goods").get("goods_id").getAsLong() : second;
        }
        UserPublishedListActivity posts = Robolectric.buildActivity(UserPublishedListActivity.class).setup().get();
        PullToRefreshMenuView pull = posts.findViewById(R.id.pull_to_refresh_list);
        ListView list = pull.getRefreshableView();
        Stand.advance(300);
        // Newest first, post20 down to post1 fill the first page of 20.
        Stand.waitUntil(() -> list.getAdapter().getCount() == 20);
        assertEquals("post20", title(list, 0));

        // Pulling up at the end of the list loads the next page, from the last post's time.
        list.setSelection(19);
        Stand.settle();
        // Sends five events: down at y 400, moves to 300, 390 and -1000, then up at -1000.
        drag(pull, 400, 300, 390, -1000);
        Stand.waitUntil(() -> list.getAdapter().getCount() == 21);
        // The second page holds only post0, at index 20.
        assertEquals("post0", title(list, 20));

        // Tapping "refresh" on the oldest shown post (post1) publishes it again; the list reloads with it on top.
        tap(list.getAdapter().getView(19, null, list).findViewById(R.id.tv_publish_refresh));
        Stand.waitUntil(() -> list.getAdapter().getCount() == 20); // RefreshPublishEvent drops the old row
        Stand.advance(300);
        // The advance lets the reload start; post1 then comes back at the top as the newest post.
        Stand.waitUntil(() -> list.getAdapter().getCount() == 20 && title(list, 0).equals("post1"));
        // The refreshes row for this uid records post1's goods_id.
        assertEquals(second, b.first("refreshes", "uid", me.getUser().getUid()).get("goods_id").getAsLong());

        // The row's swipe menu deletes it after the confirmation.
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 is now post1; the delete entry opens a dialog whose positive button confirms.
        withText(row, "删除").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stand.waitUntil(() -> list.getAdapter().getCount() == 19);
        // The goods row is gone at the server.
        assertNull(b.first("goods", "goods_id", second));
        // With post1 deleted, post20 is at the top again among 19 rows.
        assertEquals("post20", title(list, 0));
    }

    @Test
    public void refreshesAPostWithNoImages() throws Exception {
        Backend b = Stand.backend();
        LoginResultModel me = PublishFixture.signIn(b, "13900000129");
        // The post is made with a description only, no images parameter.
        Accounts.post(b, "/publish/create", "desc=plain", me.getAccessToken());
        UserPublishedListActivity posts = Robolectric.buildActivity(UserPublishedListActivity.class).setup().get();
        ListView list = ((PullToRefreshMenuView) posts.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
        Stand.advance(300);
        Stand.waitUntil(() -> list.getAdapter().getCount() == 1);

        tap(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_publish_refresh));
        // Only the backend's refresh record is checked, which shows the request went out for a
        // post without images.
        Stand.waitUntil(() -> b.first("refreshes", "uid", me.getUser().getUid()) != null);
    }

    private static String title(ListView list, int position) {
        // getView with a null convertView binds a fresh row for any position, so a title can be
        // read whether or not that row is on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_goods_title)).getText().toString();
    }

    /** Down at the first y, moves through the others, up at the last. */
    private static void drag(View view, float... ys) {
        long now = SystemClock.uptimeMillis();
        // Builds ys.length plus one events, each 20 ms after the one before at x 100; the last
        // index repeats the final y for the up event.
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, action, 100, ys[Math.min(i, ys.length - 1)], 0));
        }
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at point 5,5 in the view's own coordinates, 50 ms apart, as a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static View withText(View view, String text) {
        // Returns the first matching view, depth first, without clicking it, or null when no
        // TextView holds exactly that text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
