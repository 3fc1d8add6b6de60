/*
 * Drives the merchant tab of the stock screens against the Backend that StockStand.start resets
 * for each test. setUp logs shop01 in and takes the MerchantActivity that StockMainActivity hosts.
 * It then waits until that activity's list holds three merchants. rows() lays the activity out and
 * reads each visible merchant row into a "name:status" string. The tests compare these strings
 * after searching, filtering and applying, and they also tap a row's stock button. Checks that
 * follow a reload poll through Stand.waitUntil instead of asserting at once.
 */
package com.galrinix.aftt.stock;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.Stand;
import com.galrinix.aftt.stock.ui.MerchantActivity;
import com.galrinix.aftt.stock.ui.StockActivity;
import com.galrinix.aftt.stock.ui.StockLoginActivity;
import com.galrinix.aftt.stock.ui.StockMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The merchant tab lists the customer's merchants, searches, filters and applies. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSandboxAuthority.class)
public class MerchantTest {
    private Backend backend;
    private StockMainActivity main;
    private MerchantActivity merchants;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        backend = StockStand.start();
        main = StockStand.openStock();
        // The LocalActivityManager id of the embedded tab is its class name, so the tab is fetched
        // by that name.
        merchants = (MerchantActivity) main.getLocalActivityManager().getActivity(MerchantActivity.class.getName());
        list = (ListView) merchants.findViewById(R.id.list);
        // The count comes from the wrapped adapter because the list's adapter is a
        // HeaderViewListAdapter. Waiting for 3 makes sure the first load has arrived before any
        // test reads rows.
        Stand.waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 3);
    }

    /** The status shown on each merchant row, in order. */
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        // ListView creates its child rows only during layout, so without this step getChildCount
        // can be 0 or out of date.
        StockStand.layout(merchants);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView type = (TextView) list.getChildAt(i).findViewById(R.id.type);
            // Children without a type view are skipped, so only merchant rows are read.
            if (type != null) {
                // Only the first space-separated word of the introduce text is kept and joined to
                // the status. For example, an introduce text "A B" with status "C" gives "A:C".
                out.add(((TextView) list.getChildAt(i).findViewById(R.id.introduce)).getText().toString().split(" ")[0]
                        + ":" + type.getText());
            }
        }
        return out;
    }

    /** Waits until the list shows these rows. */
    private void expectRows(String rows) throws Exception {
        // The expected value is compared with List.toString, whose form is "[a, b, c]".
        Stand.waitUntil(() -> rows().toString().equals(rows));
    }

    private void search(String keyword, int filter) {
        // A negative filter leaves the current filter alone and only runs the keyword search.
        if (filter >= 0) {
            merchants.findViewById(R.id.type).performClick();
            // Tapping the type view opens the filter menu as a popup, and the latest popup window
            // is taken to be that menu. The click passes the same value as the position and the
            // id.
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            GridView grid = (GridView) menu.getContentView().findViewById(R.id.gridview);
            grid.performItemClick(null, filter, filter);
        }
        ((EditText) merchants.findViewById(R.id.etSearch)).setText(keyword);
        // Setting the text alone does not change the list; only the search button triggers the
        // reload.
        merchants.findViewById(R.id.btnSearch).performClick();
    }

    @Test
    public void listSearchFilterAndApply() throws Exception {
        // Precondition: no apply record exists yet for merchant s2.
        assertEquals(null, backend.first("stockApplies", "salerId", "s2"));
        assertEquals("[华南服饰:已认证, 北方鞋业:需认证, 东海童装:免认证]", rows().toString());
        // The keyword search runs with filter -1, so the filter is unchanged and one merchant
        // matches.
        search("鞋", -1);
        expectRows("[北方鞋业:需认证]");
        // The empty keyword clears the search. Filter index 1 selects the second menu item, and
        // the type view then shows that item's label.
        search("", 1);
        assertEquals("未申请", ((TextView) merchants.findViewById(R.id.type)).getText().toString());
        expectRows("[北方鞋业:需认证, 东海童装:免认证]");
        // Open the first row's buttons and apply; the list reloads without it.
        list.getChildAt(1).findViewById(R.id.layout).performClick();
        StockStand.layout(merchants);
        list.getChildAt(1).findViewById(R.id.apply).performClick();
        Stand.waitUntil(() -> "申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        // The apply tap writes a stockApplies record for s2 with the pending status.
        assertEquals("申请中", backend.first("stockApplies", "salerId", "s2").get("status").getAsString());
        // Under filter 1 the merchant just applied to drops out of the list.
        expectRows("[东海童装:免认证]");
        search("", 2);
        // Filter index 2 shows the merchant that was applied to, now with its new status.
        expectRows("[华南服饰:已认证, 北方鞋业:申请中]");
    }

    /** "Stock" on a certified merchant's row shows its stock; on another it asks to apply first. */
    @Test
    public void jumpShowsTheMerchantsStock() throws Exception {
        // Lays the activity out first so the list's children exist before getChildAt is called.
        StockStand.layout(merchants);
        list.getChildAt(2).findViewById(R.id.jump).performClick();
        Stand.waitUntil(() -> true);
        assertEquals("该商家认证未通过，请先申请认证", ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).findViewById(R.id.jump).performClick();
        Stand.waitUntil(() -> true);
        // Page 1 of the pager is the stock tab, so the jump switched tabs.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        StockActivity stock = (StockActivity) main.getLocalActivityManager().getActivity(StockActivity.class.getName());
        LinearLayout group = (LinearLayout) stock.findViewById(R.id.group);
        // The stock tab loads a first page of 20 rows for the chosen merchant.
        Stand.waitUntil(() -> group.getChildCount() == 20);
        assertEquals("华南服饰", ((TextView) stock.findViewById(R.id.saler)).getText().toString());
        // The chosen merchant's first system category is picked on its own.
        assertEquals("男装", ((TextView) stock.findViewById(R.id.syscategory)).getText().toString());
    }

    /** A session the server no longer knows (-10003) sends the customer back to the login. */
    @Test
    public void expiredSessionGoesBackToLogin() throws Exception {
        // Clearing stockSessions makes the verify code the app holds unknown to the backend, so
        // the next request fails.
        backend.table("stockSessions").clear();
        merchants.findViewById(R.id.btnSearch).performClick();
        Stand.waitUntil(() -> {
            // Robolectric's getNextStartedActivity removes each intent it returns, so each poll
            // moves past earlier intents until one targets the login screen.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(StockLoginActivity.class.getName());
        });
    }
}
