/*
 * Checks the feedback screen against the backend's feedback table. The first test picks the second
 * contact type from a popup grid, sends a message and a contact, waits for the success toast, then
 * finds one new row with the contact stored under the wechat key and the message box cleared. The
 * second test shows that an empty message, and then a contact of a single space, each stop at a
 * prompt toast and add no row.
 */
package com.galrinix.aftt.account;

import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrinix.aftt.FeedbackActvity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.Stand;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Feedback with a chosen contact type reaches the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActvityTest {

    @Test
    public void feedbackReachesTheServerUnderTheContactType() throws Exception {
        Backend backend = Stand.backend();
        FeedbackActvity a = Robolectric.buildActivity(FeedbackActvity.class).setup().get();
        a.findViewById(R.id.tv_down).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AdapterView<?> types = (AdapterView<?>) popup.getContentView().findViewById(R.id.gridview);
        // A null view is enough for performItemClick; position 1 selects WeChat.
        types.performItemClick(null, 1, 0);
        assertEquals("WeChat", ((TextView) a.findViewById(R.id.tv_down)).getText().toString());
        ((EditText) a.findViewById(R.id.message)).setText("The search is slow");
        ((EditText) a.findViewById(R.id.contact)).setText("me_wx");
        // The row count is taken before sending, so seeded rows do not affect the check.
        int before = backend.table("feedback").size();
        a.findViewById(R.id.sure).performClick();
        Stand.waitUntil(() -> "反馈意见或问题成功".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> rows = backend.table("feedback");
        assertEquals(before + 1, rows.size());
        // The newest row is the last in the table.
        JsonObject row = rows.get(rows.size() - 1);
        assertEquals("The search is slow", row.get("message").getAsString());
        assertEquals("me_wx", row.get("wechat").getAsString());
        assertEquals("", ((EditText) a.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void emptyMessageOrContactSendsNothing() throws Exception {
        Backend backend = Stand.backend();
        int before = backend.table("feedback").size();
        FeedbackActvity a = Robolectric.buildActivity(FeedbackActvity.class).setup().get();
        ((EditText) a.findViewById(R.id.contact)).setText("12345");
        a.findViewById(R.id.sure).performClick();
        // With the contact filled and the message empty, the message prompt comes first.
        assertEquals("请输入反馈意见或问题", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.contact)).setText(" ");
        ((EditText) a.findViewById(R.id.message)).setText("Hello");
        a.findViewById(R.id.sure).performClick();
        // A contact of only a space is rejected like an empty one.
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        // Settling waits out any request, so the unchanged row count is not checked too early.
        Stand.settle();
        assertEquals(before, backend.table("feedback").size());
        // A rejected send keeps the screen open.
        assertFalse(a.isFinishing());
    }
}
