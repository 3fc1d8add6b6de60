/*
 * Exercises the stock tab. setUp logs in, takes the StockActivity that StockMainActivity hosts,
 * and picks a merchant, a system category and a category through their popup pickers. Each pick
 * waits for its result, and the last one waits until the first page of 20 rows sits in the group
 * LinearLayout. The tests page by dragging the pull-to-refresh view and search by product number.
 * They also open the picture pager, which loads the next page as it nears the end of the loaded
 * rows, and post a LoadingDataEvent straight to the default EventBus. Rows are read back as text
 * with non-breaking spaces turned into plain spaces.
 */
package com.galrinix.aftt.stock;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.Stand;
import com.galrinix.aftt.stock.been.MerchantBeen;
import com.galrinix.aftt.stock.event.LoadingDataEvent;
import com.galrinix.aftt.stock.ui.StockActivity;
import com.galrinix.aftt.stock.ui.StockDetaiActivity;
import com.galrinix.aftt.widget.ProductImagesView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Stock by merchant, type, category and keyword, 20 rows a page, and its picture pager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSandboxAuthority.class)
public class StockTest {
    private StockActivity stock;
    private LinearLayout group;

    @Before
    public void setUp() throws Exception {
        StockStand.start();
        // The StockMainActivity from openStock is already set up, so its embedded stock tab can be
        // fetched at once.
        stock = (StockActivity) StockStand.openStock().getLocalActivityManager().getActivity(StockActivity.class.getName());
        group = (LinearLayout) stock.findViewById(R.id.group);
        // The merchant tab's list fills the merchant picker.
        pick(R.id.saler, 0);
        // Waits for the picked name to show before the next picker opens.
        Stand.waitUntil(() -> "华南服饰".equals(text(R.id.saler)));
        pick(R.id.syscategory, 0);
        Stand.waitUntil(() -> "男装".equals(text(R.id.syscategory)));
        // Category item 1 is picked, not item 0, and the first full page of 20 rows follows.
        pick(R.id.category, 1);
        Stand.waitUntil(() -> group.getChildCount() == 20);
    }

    private String text(int id) {
        return ((TextView) stock.findViewById(id)).getText().toString();
    }

    /** Opens the picker under the view and picks its item once the item is there. */
    private void pick(int id, int index) throws Exception {
        stock.findViewById(id).performClick();
        // The tap opens the picker as a popup, and the application's latest popup window is taken
        // to be that picker.
        GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gridview);
        // The picker's items can arrive after it opens, so the click waits until the index exists.
        Stand.waitUntil(() -> grid.getAdapter().getCount() > index);
        grid.performItemClick(null, index, index);
    }

    /** The product no. and colour of row i. */
    private String row(int i) {
        // Row names use non-breaking spaces. Replacing them makes the text comparable with plain
        // literals such as "T001  圆领T恤  黑色".
        return ((TextView) group.getChildAt(i).findViewById(R.id.name)).getText().toString().replace('\u00a0', ' ');
    }

    /** Drags the list by dy (negative: up, to load more) and lets go. */
    private void drag(int dy) throws Exception {
        // Layout gives the views real heights. Without it getHeight is 0, and both the scroll
        // target and the touch position would be wrong.
        StockStand.layout(stock);
        View pull = stock.findViewById(R.id.pullToRefresh);
        // A user scrolls to the end being pulled first.
        ((View) group.getParent()).scrollTo(0, dy < 0 ? group.getHeight() : 0);
        long t = SystemClock.uptimeMillis();
        // The gesture starts halfway down the pull view.
        int y = pull.getHeight() / 2;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int step = 1; step <= 4; step++) {
            // The move is split into four equal steps. For dy -400 the moves reach y-100, y-200,
            // y-300 and y-400.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y + dy * step / 4, 0));
        }
        // The finger lifts at the full distance. The events share one timestamp, so only their
        // positions matter.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    @Test
    public void categoryPagesAndKeyword() throws Exception {
        assertEquals("T001  圆领T恤  黑色", row(0));
        LinearLayout sizes = (LinearLayout) group.getChildAt(0).findViewById(R.id.layout);
        // The first product row has three size cells.
        assertEquals(3, sizes.getChildCount());
        assertEquals("S", ((TextView) sizes.getChildAt(0).findViewById(R.id.size)).getText().toString());
        assertEquals("5", ((TextView) sizes.getChildAt(0).findViewById(R.id.quilte)).getText().toString());
        // Dragging up loads the second page, so the row count grows from 20 to 40 and row 20 opens
        // the new page.
        drag(-400);
        Stand.waitUntil(() -> group.getChildCount() == 40);
        assertEquals("T011  圆领T恤  黑色", row(20));
        ((EditText) stock.findViewById(R.id.searchType)).setText("t002");
        stock.findViewById(R.id.btnSearch).performClick();
        // The search replaces the paged rows with the two matching rows.
        Stand.waitUntil(() -> group.getChildCount() == 2);
        assertEquals("T002  圆领T恤  白色", row(1));
    }

    /** A refresh reloads the pages shown; the next page after it follows on from them. */
    @Test
    public void refreshThenLoadMore() throws Exception {
        drag(-400);
        Stand.waitUntil(() -> group.getChildCount() == 40);
        // A downward drag refreshes the list. It still shows 40 rows afterwards, so both loaded
        // pages were reloaded.
        drag(400);
        Thread.sleep(300);
        Stand.waitUntil(() -> group.getChildCount() == 40 && row(39).equals("T020  圆领T恤  白色"));
        drag(-400);
        // The page after the refresh adds only 6 rows (40 + 6 = 46). Because this page is shorter
        // than 20, the footer is hidden afterwards.
        Stand.waitUntil(() -> group.getChildCount() == 46);
        assertEquals("T023  圆领T恤  白色", row(45));
        assertEquals(View.GONE, ((com.galrinix.aftt.widget.stockRrefreshView.PullToRefreshView)
                stock.findViewById(R.id.pullToRefresh)).getFooterLayoutvisi());
    }

    @Test
    public void picturePagerAsksForTheNextPage() throws Exception {
        // The picture tapped is row 2's.
        group.getChildAt(2).findViewById(R.id.picture).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The row position travels to the detail screen as an intent extra.
        assertEquals(2, intent.getIntExtra(StockDetaiActivity.EXTRA_STOCK_POSITION, -1));
        StockDetaiActivity detail = Robolectric.buildActivity(StockDetaiActivity.class, intent).setup().get();
        TextView index = (TextView) detail.findViewById(R.id.tv_image_index);
        // The index text is position + 1 over the count of loaded rows, so position 2 of 20 shows
        // "3/20".
        assertEquals("3/20", index.getText().toString());
        ((ProductImagesView) detail.findViewById(R.id.product_images_view)).setCurrentItem(15);
        Stand.waitUntil(() -> index.getText().toString().equals("16/40"));
        assertEquals("T008  圆领T恤  白色", ((TextView) detail.findViewById(R.id.name)).getText().toString().replace('\u00a0', ' '));
        // The stock tab's list grows to 40 as well, so the page the pager loaded also reached the
        // list.
        assertEquals(40, group.getChildCount());
        detail.findViewById(R.id.btn_download).performClick();
        String saved = detail.getString(R.string.image_save_succeed);
        // The download tap ends with the image-saved toast, whose text is read from the app's
        // string resources.
        Stand.waitUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A certified merchant without system categories: nothing is picked and the loading goes away. */
    @Test
    public void merchantWithoutSystemCategories() throws Exception {
        MerchantBeen been = new MerchantBeen();
        been.setSalerId("s3");
        been.setName("东海童装");
        // Posts a LoadingDataEvent for merchant s3 straight to the default EventBus without using
        // the merchant picker.
        EventBus.getDefault().post(new LoadingDataEvent(been));
        // No system category is chosen, so its picker text stays empty.
        Stand.waitUntil(() -> text(R.id.syscategory).isEmpty());
        assertEquals("东海童装", text(R.id.saler));
        // The latest dialog shown is no longer showing once the event has been handled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
