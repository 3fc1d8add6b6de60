/*
 * Wires back-to-top and header behaviour onto scrolling lists and grids. Each public method
 * installs an AbsListView.OnScrollListener that tracks whether the user is dragging and the last
 * first-visible position. The listener settles a view's visibility when scrolling stops and
 * updates it while a drag moves across items. Each method also registers a click listener that
 * returns the list to position 0. The ListView, ExpandableListView and search variants switch
 * visibility directly, while the pull-to-refresh grid and list variants also fade a second view
 * through fadeOut and fadeIn. Those two post a HomePageEvent on the default EventBus when the
 * faded view has id R.id.head.
 */
package com.galrinix.aftt.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrinix.aftt.R;
import com.galrinix.aftt.events.HomePageEvent;
import com.galrinix.aftt.swipe.SwipeMenuListView;

import de.greenrobot.event.EventBus;

/**
 * Each listener installed by this class keeps its own isScrolling and lastFirstVisibleItem, so two
 * lists wired at once do not share scroll state.
 */
public class ScrollListenerUtils {

    /**
     * @param view     滚动的列表
     * @param headView 滚动显示或者隐藏的view
     * @param context
     * @功能描述 ListView 滚动监听
     */
    public static void LVScrollListener(SwipeMenuListView view, View headView,
                                        Context context) {
        // The anonymous listener reads view, headView and context from the enclosing parameters,
        // so all three stay referenced for as long as the listener is attached.
        view.setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    // True only between a TOUCH_SCROLL state change and the next IDLE or FLING, so
                    // onScroll reacts to finger drags but ignores fling momentum.
                    private boolean isScrolling = false;
                    // Baseline first-visible position that onScroll compares against; it starts at
                    // 0 and moves only when a show or hide is applied.
                    private int lastFirstVisibleItem = 0;

                    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                        final SwipeMenuListView listView = view;

                        switch (scrollState) {
                            case OnScrollListener.SCROLL_STATE_IDLE://空闲状态
                                isScrolling = false;
                                // The first-position checks below run later and between them cover
                                // every position, so they alone set the resting visibility: GONE
                                // at position 0 and VISIBLE past it. For example, a short list
                                // showing both its first and last items ends GONE.
                                if (listView.getLastVisiblePosition() == listView.getCount() - 1) {//如果拉到最后则显示回到顶部
                                    headView.setVisibility(View.VISIBLE);
                                }
                                if (listView.getFirstVisiblePosition() == 0) {//如果是顶部则隐藏回到顶部视图
                                    headView.setVisibility(View.GONE);
                                }
                                if (listView.getFirstVisiblePosition() > 0) {
                                    headView.setVisibility(View.VISIBLE);
                                }
                                break;
                            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://触摸状态
                                isScrolling = true;
                                break;
                            // A fling clears the drag flag, so onScroll callbacks during the fling
                            // change nothing; the IDLE branch settles visibility when the list
                            // stops.
                            case OnScrollListener.SCROLL_STATE_FLING://滑动状态
                                isScrolling = false;
                                break;
                        }
                    }

                    // Called repeatedly while the list moves; firstVisibleItem is the callback's
                    // own value, while the hide branch also re-reads the list's first visible
                    // position.
                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (isScrolling) {
                            // Acts only when ScreenUtil.getScreenViewBottomHeight(view) is at
                            // least ScreenUtil.getScreenHeight(context); otherwise no decision is
                            // made and the baseline stays put.
                            if (ScreenUtil.getScreenViewBottomHeight(view) >=
                                    ScreenUtil.getScreenHeight(context)) {
                                // Direction test against the baseline: moving from 2 to 4 shows
                                // headView, and moving from 4 to 0 hides it. Moving from 4 to 2
                                // does neither, because the list is not yet at position 0.
                                if (firstVisibleItem > lastFirstVisibleItem) {
                                    // Show Header
                                    headView.setVisibility(View.VISIBLE);
                                } else if (firstVisibleItem < lastFirstVisibleItem
                                        && view.getFirstVisiblePosition() == 0) {
                                    // Hide Header
                                    headView.setVisibility(View.GONE);
                                } else {
                                    // Returning here skips the baseline update, so in the 4 to 2
                                    // case the next drag is still compared with 4. Moving to 3
                                    // then does nothing, and only reaching 0 hides headView.
                                    return;
                                }

                                // Reached only after a show or hide, so the baseline is the
                                // position where one was last applied.
                                lastFirstVisibleItem = firstVisibleItem;
                            }
                        }
                    }
                }
        );

        // headView doubles as the back-to-top control: tapping it returns the list to position 0.
        headView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // API level 8 and above animate the scroll with smoothScrollToPosition;
                        // older levels jump straight there with setSelection.
                        if (Build.VERSION.SDK_INT >= 8) {
                            view.smoothScrollToPosition(0);
                        } else {
                            view.setSelection(0);
                        }
                    }
                }
        );
    }

    /**
     * @param view     滚动的列表
     * @param headView 滚动显示或者隐藏的view
     * @param context
     * @功能描述 ExpandableListView 滚动监听
     */
    public static void PRELScrollListener(final PullToRefreshExpandableListView view, View headView,
                                          Context context) {
        // Same state machine as LVScrollListener, but every position query goes through
        // getRefreshableView(), the list inside the pull-to-refresh wrapper. The ScreenUtil check
        // is given the wrapper itself.
        view.setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    private boolean isScrolling = false;
                    private int lastFirstVisibleItem = 0;

                    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                        switch (scrollState) {
                            case OnScrollListener.SCROLL_STATE_IDLE:
                                isScrolling = false;
                                // As in the ListView variant, the later first-position checks
                                // override this one, so stopping at position 0 hides headView even
                                // when the last item is also visible.
                                if (view.getRefreshableView().getLastVisiblePosition() == view
                                        .getRefreshableView().getCount() - 1) {//如果拉到最后则显示回到顶部

                                    headView.setVisibility(View.VISIBLE);
                                }
                                if (view.getRefreshableView().getFirstVisiblePosition() == 0) {//如果是顶部则隐藏回到顶部视图

                                    headView.setVisibility(View.GONE);
                                }
                                if (view.getRefreshableView().getFirstVisiblePosition() > 0) {

                                    headView.setVisibility(View.VISIBLE);
                                }

                                break;
                            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                                isScrolling = true;
                                break;
                            case OnScrollListener.SCROLL_STATE_FLING:
                                isScrolling = false;
                                break;
                        }
                    }

                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (isScrolling) {
                            if (ScreenUtil.getScreenViewBottomHeight(view) >= ScreenUtil
                                    .getScreenHeight(context)) {
                                // A drag from 6 to 9 shows headView; a drag back that does not
                                // reach position 0 returns without moving the baseline.
                                if (firstVisibleItem > lastFirstVisibleItem) {
                                    // Show Header
                                    headView.setVisibility(View.VISIBLE);
                                } else if (firstVisibleItem < lastFirstVisibleItem
                                        && view.getRefreshableView().getFirstVisiblePosition() == 0) {
                                    // Hide Header
                                    headView.setVisibility(View.GONE);
                                } else {
                                    return;
                                }

                                lastFirstVisibleItem = firstVisibleItem;
                            }
                        }
                    }
                }
        );

        headView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= 8) {
                            // Scrolls the inner refreshable view, not the wrapper, to position 0.
                            view.getRefreshableView().smoothScrollToPosition(0);
                        } else {
                            view.getRefreshableView().setSelection(0);
                        }
                    }
                }
        );
    }

    /**
     * @param view     滚动的列表
     * @param footView 滚动显示或者隐藏的回到顶部view
     * @param headView 滚动淡入淡出的view
     * @param context
     * @功能描述 GridView 滚动监听
     */
    public static void PRLScrollListener(final PullToRefreshGridView view, final View footView,
                                         final View headView,
                                         Context context) {
        // Splits the roles of the other variants: footView is the back-to-top control that is
        // shown or hidden, while headView fades out as the user moves down and fades back in at
        // the top. Inside the listener a null footView or headView is skipped.
        view.setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    private boolean isScrolling = false;
                    private int lastFirstVisibleItem = 0;

                    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                        switch (scrollState) {
                            case OnScrollListener.SCROLL_STATE_IDLE:
                                isScrolling = false;
                                // Reaching the last item fades headView out, but a stop at
                                // position 0 then requests fadeIn right after, so for a grid that
                                // fits on one screen fadeIn is the last call made.
                                if (view.getRefreshableView().getLastVisiblePosition() == view
                                        .getRefreshableView().getCount() - 1) {//如果拉到最后则显示回到顶部

                                    if (footView != null) {

                                        footView.setVisibility(View.VISIBLE);
                                    }
                                    if (headView != null) {
                                        ScrollListenerUtils.fadeOut(headView, context);
                                    }
                                }
                                if (view.getRefreshableView().getFirstVisiblePosition() == 0) {//如果是顶部则隐藏回到顶部视图

                                    if (footView != null) {
                                        footView.setVisibility(View.GONE);
                                    }
                                    if (headView != null) {
                                        // fadeIn restarts from alpha 0 on each call, even when
                                        // headView is already shown.
                                        ScrollListenerUtils.fadeIn(headView, context);
                                    }
                                }
                                // Resting anywhere past position 0 shows footView and fades
                                // headView out, matching the downward-drag branch in onScroll.
                                if (view.getRefreshableView().getFirstVisiblePosition() > 0) {

                                    if (footView != null) {
                                        footView.setVisibility(View.VISIBLE);
                                    }
                                    if (headView != null) {
                                        ScrollListenerUtils.fadeOut(headView, context);
                                    }
                                }

                                break;
                            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                                isScrolling = true;
                                break;
                            case OnScrollListener.SCROLL_STATE_FLING:
                                isScrolling = false;
                                break;
                        }
                    }

                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (isScrolling) {
                            if (ScreenUtil.getScreenViewBottomHeight(view) >= ScreenUtil
                                    .getScreenHeight(context)) {
                                // The Hide/Show labels refer to headView: a downward drag such as
                                // 0 to 3 shows footView and fades headView out, and a drag back to
                                // position 0 reverses both.
                                if (firstVisibleItem > lastFirstVisibleItem) {
                                    // Hide Header
                                    if (footView != null) {

                                        footView.setVisibility(View.VISIBLE);
                                    }
                                    if (headView != null) {
                                        ScrollListenerUtils.fadeOut(headView, context);
                                    }
                                } else if (firstVisibleItem < lastFirstVisibleItem
                                        && view.getRefreshableView().getFirstVisiblePosition() == 0) {
                                    // Show Header
                                    if (footView != null) {
                                        footView.setVisibility(View.GONE);
                                    }
                                    if (headView != null) {
                                        ScrollListenerUtils.fadeIn(headView, context);
                                    }
                                } else {
                                    // Any other movement is not acted on, so the baseline is left
                                    // unchanged, as in the other variants.
                                    return;
                                }

                                lastFirstVisibleItem = firstVisibleItem;
                            }
                        }
                    }
                }
        );

        // Only footView gets a click handler here; headView is only animated.
        footView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= 8) {
                            view.getRefreshableView().smoothScrollToPosition(0);
                        } else {
                            view.getRefreshableView().setSelection(0);
                        }
                    }
                }
        );
    }

    /**
     * @param view     滚动的列表
     * @param footView 滚动显示或者隐藏的回到顶部view
     * @param headView 滚动淡入淡出的view
     * @param context
     * @功能描述 ListView 滚动监听
     */
    public static void PRLScrollListener(final PullToRefreshListView view, final View footView,
                                         final View headView,
                                         Context context) {
        // Same logic as the PullToRefreshGridView overload, applied to a PullToRefreshListView;
        // Java picks this overload by the type of the first argument.
        view.setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    private boolean isScrolling = false;
                    private int lastFirstVisibleItem = 0;

                    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                        switch (scrollState) {
                            case OnScrollListener.SCROLL_STATE_IDLE:
                                isScrolling = false;
                                // Later first-position checks win here too: a list whose first and
                                // last items are both visible ends with footView GONE, and fadeIn
                                // is requested on headView after the fadeOut.
                                if (view.getRefreshableView().getLastVisiblePosition() == view
                                        .getRefreshableView().getCount() - 1) {//如果拉到最后则显示回到顶部

                                    if (footView != null) {

                                        footView.setVisibility(View.VISIBLE);
                                    }
                                    if (headView != null) {
                                        ScrollListenerUtils.fadeOut(headView, context);
                                    }
                                }
                                if (view.getRefreshableView().getFirstVisiblePosition() == 0) {//如果是顶部则隐藏回到顶部视图

                                    if (footView != null) {
                                        footView.setVisibility(View.GONE);
                                    }
                                    if (headView != null) {
                                        ScrollListenerUtils.fadeIn(headView, context);
                                    }
                                }
                                if (view.getRefreshableView().getFirstVisiblePosition() > 0) {

                                    if (footView != null) {
                                        footView.setVisibility(View.VISIBLE);
                                    }
                                    if (headView != null) {
                                        ScrollListenerUtils.fadeOut(headView, context);
                                    }
                                }

                                break;
                            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                                isScrolling = true;
                                break;
                            case OnScrollListener.SCROLL_STATE_FLING:
                                isScrolling = false;
                                break;
                        }
                    }

                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (isScrolling) {
                            if (ScreenUtil.getScreenViewBottomHeight(view) >= ScreenUtil
                                    .getScreenHeight(context)) {
                                // Moving from 1 to 4 shows footView and fades headView out; moving
                                // from 4 back to 0 hides footView and fades headView in.
                                if (firstVisibleItem > lastFirstVisibleItem) {
                                    // Hide Header
                                    if (footView != null) {

                                        footView.setVisibility(View.VISIBLE);
                                    }
                                    if (headView != null) {
                                        ScrollListenerUtils.fadeOut(headView, context);
                                    }
                                } else if (firstVisibleItem < lastFirstVisibleItem
                                        && view.getRefreshableView().getFirstVisiblePosition() == 0) {
                                    // Show Header
                                    if (footView != null) {
                                        footView.setVisibility(View.GONE);
                                    }
                                    if (headView != null) {
                                        ScrollListenerUtils.fadeIn(headView, context);
                                    }
                                } else {
                                    return;
                                }

                                lastFirstVisibleItem = firstVisibleItem;
                            }
                        }
                    }
                }
        );

        // Only footView is clickable; as in the grid overload, API 8 and above scroll smoothly and
        // older levels jump.
        footView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= 8) {
                            view.getRefreshableView().smoothScrollToPosition(0);
                        } else {
                            view.getRefreshableView().setSelection(0);
                        }
                    }
                }
        );
    }

    /**
     * @param view     滚动的列表
     * @param headView 滚动显示或者隐藏的view
     * @param context
     * @功能描述 搜索更多界面 ListView 滚动监听
     */
    public static void PRLScrollSearch(final PullToRefreshListView view, View headView,
                                       Context context) {
        // Reverses the ListView rule for a search header: headView is shown at the top of the list
        // and hidden once the user moves down, and it is also the tap target that scrolls back to
        // 0.
        view.setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    private boolean isScrolling = false;
                    private int lastFirstVisibleItem = 0;

                    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                        switch (scrollState) {
                            case OnScrollListener.SCROLL_STATE_IDLE:
                                isScrolling = false;

                                // The first-position checks run after this one and cover every
                                // position, so at rest headView is VISIBLE at position 0 and GONE
                                // anywhere else.
                                if (view.getRefreshableView().getLastVisiblePosition() == view
                                        .getRefreshableView().getCount() - 1) {//如果拉到最后则隐藏

                                    headView.setVisibility(View.GONE);
                                }
                                if (view.getRefreshableView().getFirstVisiblePosition() == 0) {//如果是顶部则显示

                                    headView.setVisibility(View.VISIBLE);
                                }
                                if (view.getRefreshableView().getFirstVisiblePosition() > 0) {

                                    headView.setVisibility(View.GONE);
                                }
                                break;
                            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                                isScrolling = true;
                                break;
                            case OnScrollListener.SCROLL_STATE_FLING:
                                isScrolling = false;
                                break;
                        }

                    }

                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (isScrolling) {
                            if (ScreenUtil.getScreenViewBottomHeight(view) >= ScreenUtil
                                    .getScreenHeight(context)) {
                                // Dragging from 0 to 2 hides headView and dragging back to 0 shows
                                // it again. A partial return such as 5 to 3 returns early and
                                // keeps the baseline at 5.
                                if (firstVisibleItem > lastFirstVisibleItem) {
                                    // Hide Header
                                    headView.setVisibility(View.GONE);
                                } else if (firstVisibleItem < lastFirstVisibleItem
                                        && view.getRefreshableView().getFirstVisiblePosition() == 0) {
                                    // Show Header
                                    headView.setVisibility(View.VISIBLE);
                                } else {
                                    return;
                                }

                                lastFirstVisibleItem = firstVisibleItem;
                            }
                        }
                    }
                }
        );

        headView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= 8) {
                            view.getRefreshableView().smoothScrollToPosition(0);
                        } else {
                            view.getRefreshableView().setSelection(0);
                        }
                    }
                }
        );
    }

    /**
     * 淡出的效果
     */
    private static void fadeOut(final View view, final Context context) {

        // Animate the view to 0% opacity and hide it when done.
        int mShortAnimationDuration =
                context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Animates from the current alpha to 0 over the platform's short animation time and sets
        // GONE only once the animation ends, so the view keeps its layout space while fading.
        view.animate().alpha(0f).setDuration(mShortAnimationDuration).setListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Only a view whose id is R.id.head posts HomePageEvent(1) on the default
                        // EventBus after fading out; other views fade without an event.
                        if (view.getId() == R.id.head) {
                            EventBus.getDefault().post(new HomePageEvent(1));
                        }
                        view.setVisibility(View.GONE);
                    }
                }
        );
    }

    /**
     * 渐显的效果
     */
    private static void fadeIn(final View view, final Context context) {

        // Start fully transparent, then animate the view to 100% opacity
        // and make it visible when done.
        view.setAlpha(0f);

        int mShortAnimationDuration =
                context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Because alpha was reset to 0 just above, every call starts from transparent; visibility
        // becomes VISIBLE only when the animation ends.
        view.animate().alpha(1f).setDuration(mShortAnimationDuration).setListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Posts HomePageEvent(2) for R.id.head, so subscribers receive 1 after a
                        // fade-out and 2 after a fade-in.
                        if (view.getId() == R.id.head) {
                            EventBus.getDefault().post(new HomePageEvent(2));
                        }
                        view.setVisibility(View.VISIBLE);
                    }
                }
        );

    }
}
