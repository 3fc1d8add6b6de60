package com.galrinix.aftt.widget.stockRrefreshView;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Vertical layout around one scrolling child (from XML) with a header above it and a footer below
 * it. Pulling down while the child is at its top reveals the header; released far enough, it
 * stays shown and the refresh listener runs. Pulling up while the child is at its bottom does the
 * same with the footer and the load-more listener. onRefreshComplete and onLoadMoreComplete hide
 * them again. The footer can be hidden when there is nothing more to load; pulling up then still
 * asks the load-more listener.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final LinearLayout headerView;
    private final TextView headerText;
    private final ProgressBar headerProgress;
    private final LinearLayout footerView;
    private final TextView footerText;
    private final ProgressBar footerProgress;
    private final int headerHeight;
    private final int footerHeight;
    private final int touchSlop;

    private View contentView;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private int pullMode = NONE;
    private int pullOffset;
    private boolean refreshing;
    private boolean loadingMore;
    private float pullStartY;
    private float downY;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int padding = (int) (10 * getResources().getDisplayMetrics().density);

        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(padding, padding, padding, padding);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(GONE);
        headerText = new TextView(context);
        headerText.setText("下拉刷新");
        headerView.addView(headerProgress);
        headerView.addView(headerText);

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(padding, padding, padding, padding);
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerProgress.setVisibility(GONE);
        footerText = new TextView(context);
        footerText.setText("上拉加载更多");
        footerView.addView(footerProgress);
        footerView.addView(footerText);

        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        footerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        footerHeight = footerView.getMeasuredHeight();

        // The header sits above the top edge and the footer below the bottom one; the layout
        // scrolls to show them.
        LayoutParams headerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        headerParams.topMargin = -headerHeight;
        addView(headerView, 0, headerParams);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            contentView = getChildAt(1);
        }
        addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Shows the footer when there is more to load, hides it (GONE) when there is not.
     */
    public void setFooterLayout(boolean show) {
        footerView.setVisibility(show ? VISIBLE : GONE);
    }

    public int getFooterLayoutvisi() {
        return footerView.getVisibility();
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerProgress.setVisibility(GONE);
        headerText.setText("下拉刷新");
        setPullOffset(0);
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
        footerProgress.setVisibility(GONE);
        footerText.setText("上拉加载更多");
        setPullOffset(0);
    }

    private boolean contentAtTop() {
        return contentView == null || !ViewCompat.canScrollVertically(contentView, -1);
    }

    private boolean contentAtBottom() {
        return contentView == null || !ViewCompat.canScrollVertically(contentView, 1);
    }

    /**
     * Positive offsets move everything down to show the header, negative ones move it up to show
     * the footer.
     */
    private void setPullOffset(int offset) {
        pullOffset = offset;
        scrollTo(0, -offset);
    }

    /**
     * How far the footer has to come up before a release loads more.
     */
    private int loadMoreDistance() {
        return footerView.getVisibility() == GONE ? headerHeight : footerHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing || loadingMore) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pullMode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && contentAtTop()) {
                    pullMode = PULL_DOWN;
                } else if (dy < -touchSlop && contentAtBottom()) {
                    pullMode = PULL_UP;
                }
                if (pullMode != NONE) {
                    pullStartY = event.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing || loadingMore) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch, e.g. over an empty area.
                downY = event.getY();
                pullMode = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (pullMode == NONE) {
                    if (y - downY > touchSlop && contentAtTop()) {
                        pullMode = PULL_DOWN;
                    } else if (y - downY < -touchSlop && contentAtBottom()) {
                        pullMode = PULL_UP;
                    }
                    pullStartY = y;
                    return true;
                }
                // Half the finger's movement, so the pull feels stiff.
                int offset = (int) ((y - pullStartY) / 2);
                if (pullMode == PULL_DOWN) {
                    offset = Math.max(offset, 0);
                    headerText.setText(offset >= headerHeight ? "松开刷新" : "下拉刷新");
                } else {
                    offset = Math.min(offset, 0);
                    footerText.setText(-offset >= loadMoreDistance() ? "松开加载更多" : "上拉加载更多");
                }
                setPullOffset(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void release() {
        if (pullMode == PULL_DOWN && pullOffset >= headerHeight) {
            refreshing = true;
            setPullOffset(headerHeight);
            headerText.setText("正在刷新...");
            headerProgress.setVisibility(VISIBLE);
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else if (pullMode == PULL_UP && -pullOffset >= loadMoreDistance()) {
            loadingMore = true;
            if (footerView.getVisibility() == GONE) {
                setPullOffset(0);
            } else {
                setPullOffset(-footerHeight);
                footerText.setText("正在加载...");
                footerProgress.setVisibility(VISIBLE);
            }
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        } else {
            setPullOffset(0);
            headerText.setText("下拉刷新");
            footerText.setText("上拉加载更多");
        }
        pullMode = NONE;
    }
}
