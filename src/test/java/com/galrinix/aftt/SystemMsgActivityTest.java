/*
 * Checks system messages end to end against the backend for a freshly registered, signed-in
 * account. The test hosts UserCenterFragment in a bare FragmentActivity and waits for its unread
 * badge to read 3, then opens SystemMsgActivity from the intent that the badge's row starts. It
 * opens the newest row's detail and deletes the second row through its swipe menu, checking the
 * backend's messageStates rows after each step. Going back must make the personal tab recount to
 * 1. The child and clickText helpers find rows and menu items in the laid-out list.
 */
package com.galrinix.aftt;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;

import com.galrinix.aftt.fragment.personal.UserCenterFragment;
import com.galrinix.aftt.swipe.PullToRefreshMenuView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal tab counts unread system messages and opens them; they list, open and delete. */
@RunWith(RobolectricTestRunner.class)
public class SystemMsgActivityTest {
    private Backend backend;
    private JsonObject account;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        // System.nanoTime keeps the account name unique on the backend that all tests share.
        account = ImAccounts.register(backend, "reader" + System.nanoTime(), 1);
        ImAccounts.signIn(account);
    }

    @Test
    public void listOpenDeleteAndRecount() throws Exception {
        // The personal tab, as MainActivity hosts it.
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist for the lookups that follow.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, UserCenterFragment.newInstance()).commitNow();
        TextView count = (TextView) main.findViewById(R.id.tv_sys_msg_count);
        // A new account sees all three seeded messages as unread.
        Stand.waitUntil(() -> count.getVisibility() == View.VISIBLE && count.getText().toString().equals("3"));

        main.findViewById(R.id.group_sys_msg).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SystemMsgActivity list = Robolectric.buildActivity(SystemMsgActivity.class, open).setup().get();
        Stand.advance(100);
        ListView rows = ((PullToRefreshMenuView) list.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
        // The adapter count includes header and footer views, so both are subtracted to count
        // message rows only.
        Stand.waitUntil(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 3);
        // Robolectric lays nothing out by itself here; laying the list out at 480 by 2000 creates
        // the row children that child() reads.
        rows.layout(0, 0, 480, 2000);
        View newest = child(rows, 0);
        // Row 0 holds msg_id 3, so the list shows the newest message first.
        assertEquals(backend.first("messages", "msg_id", 3).get("msg_title").getAsString(),
                ((TextView) newest.findViewById(R.id.tv_msg_title)).getText().toString());

        // A row opens its detail, which the server then counts as read.
        newest.findViewById(R.id.content_sys).performClick();
        DetailSysMessage detail = Robolectric.buildActivity(DetailSysMessage.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TextView body = (TextView) detail.findViewById(R.id.mes_content);
        Stand.waitUntil(() -> body.getText().toString().trim().equals(backend.first("messages", "msg_id", 3).get("msg_body").getAsString()));
        // Opening the detail alone marks msg 3 read at the server for this uid.
        assertTrue(backend.first("messageStates", "uid", ImAccounts.uid(account), "msg_id", 3).get("read").getAsBoolean());

        // The second row's swipe menu deletes it at the server and from the list.
        clickText(child(rows, 1), "删除");
        // Two rows remain once the delete reply has come back.
        Stand.waitUntil(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
        // Row 1 was msg_id 2, the one the swipe menu deleted.
        assertTrue(backend.first("messageStates", "uid", ImAccounts.uid(account), "msg_id", 2).get("deleted").getAsBoolean());

        // Back tells the personal tab to count again: one message is left unread.
        list.findViewById(R.id.iv_goback).performClick();
        // Three unread, minus msg 3 now read, minus msg 2 deleted, leaves 1.
        Stand.waitUntil(() -> count.getText().toString().equals("1"));
    }

    private static View child(ListView rows, int row) {
        // getChildAt indexes only the views on screen, so the adapter row is shifted on by the
        // header count and back by the first visible position; with one header and first visible
        // position 0, row 1 is child 2.
        return rows.getChildAt(row + rows.getHeaderViewsCount() - rows.getFirstVisiblePosition());
    }

    private static boolean clickText(View view, String text) {
        // Depth first, clicks the first TextView whose text matches exactly and returns
        // performClick's result; a false result lets the search go on to later siblings.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
