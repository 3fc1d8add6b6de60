/*
 * A row of tabs for a ViewPager, one per page titled with the adapter's page title, with a line
 * under the current tab that follows the pager as it scrolls. Tapping a tab shows its page. The
 * strip becomes the pager's page change listener in setViewPager and passes every call on to the
 * listener given with setOnPageChangeListener. The tabs are rebuilt when the pager's adapter
 * reports a data change.
 */
package com.galrinix.aftt.fixedheadscroll;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int TEXT_COLOR = 0xFF666666;
    private static final int SELECTED_TEXT_COLOR = 0xFF2B2B2B;
    private static final int INDICATOR_COLOR = 0xFFFFB21D;

    /**
     * Holds one TextView per adapter page and nothing else, because updateTabColors casts each
     * child to TextView and onDraw and scrollToTab look children up by page position.
     */
    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel sizes from dp, rounded to the nearest pixel: at density 1.5 the indicator is
     * (int)(2*1.5+0.5) = 3 px and the padding (int)(12*1.5+0.5) = 18 px.
     */
    private final int mIndicatorHeight;
    private final int mTabPadding;
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    /**
     * The page whose left part is showing, with mCurrentPositionOffset (0 to 1) telling how far
     * the pager has moved toward the next page; onDraw places the indicator from both.
     */
    private int mCurrentPosition;
    private float mCurrentPositionOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the strip's width when the tabs are narrower, so their
        // weights can share the spare width.
        setFillViewport(true);
        // HorizontalScrollView skips onDraw by default; without this the indicator would never be
        // drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = context.getResources().getDisplayMetrics().density;
        mIndicatorHeight = (int) (2 * density + 0.5f);
        mTabPadding = (int) (12 * density + 0.5f);
        mIndicatorPaint.setColor(INDICATOR_COLOR);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager, Context context) {
        mPager = pager;
        // Replaces any listener already set on the pager, which is why other listeners must go
        // through setOnPageChangeListener.
        pager.setOnPageChangeListener(new PageListener());
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            final Context tabContext = context;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    buildTabs(tabContext);
                }
            });
        }
        mCurrentPosition = pager.getCurrentItem();
        mCurrentPositionOffset = 0f;
        // buildTabs reads mPager, so mPager must be set before this call.
        buildTabs(context);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    private void buildTabs(Context context) {
        // Clears the old tabs so a rebuild after a data change does not add a second set.
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(context);
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            // A final copy for the click listener, so each tab opens its own page.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Weight 1 splits any spare width equally; when the tabs are wider than the strip,
            // they keep their own widths and the strip scrolls.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabColors(mPager.getCurrentItem());
        // Redraws so the indicator follows the rebuilt tabs.
        invalidate();
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextColor(i == selected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
        }
    }

    private void scrollToTab(int position) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab: in a 400 px strip, a 100 px tab at left 500 gives a scroll x of 500
            // - 150 = 350; smoothScrollTo keeps the scroll inside its range, so the first tabs
            // stay at 0.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        // No tab exists for the position, for example with an empty adapter, so no indicator is
        // drawn.
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (next != null && mCurrentPositionOffset > 0f) {
            // Moves each edge part of the way toward the next tab: current 0 to 100, next 100 to
            // 250, offset 0.5 gives an indicator from 50 to 175.
            left += (next.getLeft() - left) * mCurrentPositionOffset;
            right += (next.getRight() - right) * mCurrentPositionOffset;
        }
        int height = getHeight();
        // Drawn in content coordinates along the bottom edge, so it scrolls together with the
        // tabs.
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
    }

    private final class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Text colour and scroll follow the selected page at once, while the indicator keeps
            // following onPageScrolled until the scroll settles.
            updateTabColors(position);
            scrollToTab(position);
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Re-reads the page when scrolling stops so an offset left over from the last
                // scroll event cannot leave the indicator between two tabs.
                mCurrentPosition = mPager.getCurrentItem();
                mCurrentPositionOffset = 0f;
                invalidate();
            }
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
