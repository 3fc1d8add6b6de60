/*
 * A ListView whose rows can be swiped left to uncover a menu of buttons. setAdapter wraps the
 * given adapter so that every row is the adapter's view plus the menu built for it by the
 * SwipeMenuCreator. A row swiped more than half its menu width stays open; touching anywhere
 * outside the open menu closes it. A menu button reports the row's adapter position, the menu and
 * the button index; unless the listener returns true the row then closes.
 */
package com.galrinix.aftt.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * Touch handling sits in dispatchTouchEvent, ahead of the list's own handling and its children, so
 * a horizontal drag can be taken away from a gesture the list had already begun. mTouchState,
 * mTouchRow and mOpenRow carry the gesture from down to up, and mOpenRow is also cleared by
 * MenuAdapter.getView and onMenuItemClick.
 */
public class SwipeMenuListView extends ListView {

    /**
     * position is the adapter position last bound to the row, and index is the button's place in
     * the menu's item list.
     */
    public interface OnMenuItemClickListener {
        /**
         * @return true to keep the menu open, false to let the list close it
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * onSwipeStart fires once a horizontal move passes the touch slop, and onSwipeEnd on the up or
     * cancel that ends that swipe. Both receive the row's bound position.
     */
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    /**
     * State of the current gesture. It is reset to TOUCH_NONE on every down and after every up or
     * cancel.
     */
    private static final int TOUCH_NONE = 0;
    /**
     * The touched row follows the finger, and the list receives no more events from this gesture.
     */
    private static final int TOUCH_SWIPE = 1;
    /**
     * The finger moved vertically past the slop first, so the gesture stays a list scroll and
     * cannot turn into a swipe.
     */
    private static final int TOUCH_LIST = 2;
    /**
     * The down only closed an open menu, so every later event of that gesture is consumed here.
     */
    private static final int TOUCH_SWALLOW = 3;

    /**
     * Distance in pixels a finger must move before it counts as a drag. The value comes from the
     * platform's ViewConfiguration.
     */
    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;

    private int mTouchState = TOUCH_NONE;
    /**
     * mDownX is reset to the current x when a swipe begins, so the row's offset is measured from
     * that point.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Row scroll offset at the moment the swipe began, so dragging an already open row continues
     * from its open position.
     */
    private int mStartScrollX;
    /**
     * Row under the down that has at least one menu item. When it is null, this gesture cannot
     * become a swipe.
     */
    private MenuRow mTouchRow;
    /**
     * Row last left open by a swipe. It is cleared when that row closes or when its view is
     * rebound to another position.
     */
    private MenuRow mOpenRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed straight through, so the list is cleared. Otherwise the
        // caller's adapter is reached again through MenuAdapter.getWrappedAdapter.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mTouchState = TOUCH_NONE;
                mDownX = ev.getX();
                mDownY = ev.getY();
                MenuRow row = rowAt((int) ev.getX(), (int) ev.getY());
                // The menu's visible part starts at the row's right edge minus its scroll.
                // Example: a row with left 0 and width 1080, scrolled by 300, shows its menu from
                // x 780. A down at x 800 on that row therefore goes on to the buttons.
                if (mOpenRow != null && mOpenRow.isOpen()) {
                    boolean onOpenMenu = row == mOpenRow
                            && ev.getX() >= row.getLeft() + row.getWidth() - row.getScrollX();
                    if (!onOpenMenu) {
                        // The first touch outside an open menu only closes it.
                        mOpenRow.smoothClose();
                        mOpenRow = null;
                        mTouchRow = null;
                        // Returning without calling super means the list never sees this down, so
                        // no item click or scroll can start from the gesture.
                        mTouchState = TOUCH_SWALLOW;
                        return true;
                    }
                }
                // Rows without a menu, or with an empty one, are never swiped.
                mTouchRow = row != null && row.hasMenuItems() ? row : null;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mTouchState == TOUCH_SWALLOW) {
                    return true;
                }
                if (mTouchState == TOUCH_SWIPE) {
                    // The offset grows as the finger moves left, and swipeTo clamps it. Example:
                    // start 0, mDownX 500, finger at 380 gives 120. A finger right of mDownX gives
                    // a negative value, which becomes 0.
                    mTouchRow.swipeTo(mStartScrollX + (int) (mDownX - ev.getX()));
                    return true;
                }
                if (mTouchState == TOUCH_NONE) {
                    float dx = Math.abs(ev.getX() - mDownX);
                    float dy = Math.abs(ev.getY() - mDownY);
                    // A swipe needs more horizontal than vertical movement, and the horizontal
                    // part must pass the slop.
                    if (mTouchRow != null && dx > mTouchSlop && dx > dy) {
                        mTouchState = TOUCH_SWIPE;
                        mStartScrollX = mTouchRow.getScrollX();
                        // Taking the current x as the new origin keeps the row from jumping by the
                        // distance already travelled. Example: with a slop of 16, a 20 px move
                        // starts the row at its old offset, not 20 px further.
                        mDownX = ev.getX();
                        // The row now follows the finger; the list and the row's views stop
                        // tracking this gesture.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        ViewParent parent = getParent();
                        if (parent != null) {
                            // Stops an enclosing scrolling parent from intercepting the rest of
                            // the horizontal drag.
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        if (mOnSwipeListener != null) {
                            mOnSwipeListener.onSwipeStart(mTouchRow.getPosition());
                        }
                        return true;
                    } else if (dy > mTouchSlop) {
                        // From here on, moves fall through to super only for the rest of this
                        // gesture.
                        mTouchState = TOUCH_LIST;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int state = mTouchState;
                // The state is reset before the early returns, so the next gesture always starts
                // from TOUCH_NONE.
                mTouchState = TOUCH_NONE;
                if (state == TOUCH_SWALLOW) {
                    return true;
                }
                if (state == TOUCH_SWIPE) {
                    MenuRow row = mTouchRow;
                    // The row opens past half its menu width. Example: with a 300 px menu, a
                    // scroll of 151 opens the row and 150 closes it.
                    if (row.getScrollX() > row.getMenuWidth() / 2) {
                        row.smoothOpen();
                        mOpenRow = row;
                    } else {
                        row.smoothClose();
                        // Covers a row that was open before and has now been dragged back shut.
                        if (mOpenRow == row) {
                            mOpenRow = null;
                        }
                    }
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(row.getPosition());
                    }
                    // The up is consumed. The list and the row's content already received a cancel
                    // when the swipe began.
                    return true;
                }
                break;
            }
            default:
                break;
        }
        // Downs that did not hit an open menu's outside, and all moves and ups outside a swipe or
        // swallow, get normal list handling.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Maps list coordinates to an adapter position, then to a child index by subtracting the first
     * visible position. Returns null for gaps and for any child that is not a MenuRow.
     */
    private MenuRow rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    /**
     * Called from a menu button's click. With no listener keepOpen stays false, so the row closes.
     */
    private void onMenuItemClick(MenuRow row, int index) {
        boolean keepOpen = false;
        if (mOnMenuItemClickListener != null) {
            keepOpen = mOnMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        }
        if (!keepOpen) {
            row.smoothClose();
            // mOpenRow is cleared only when it is this row, so another row recorded as open stays
            // recorded.
            if (mOpenRow == row) {
                mOpenRow = null;
            }
        }
    }

    /**
     * Passes everything through to the caller's adapter and wraps each row view in a MenuRow.
     */
    private final class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        /**
         * A recycled MenuRow hands its content back to the caller's adapter as convertView, so the
         * caller's own recycling works unchanged. If the adapter returns a different view,
         * setContent swaps it in. The menu is built at most once per MenuRow: a row keeps the menu
         * it was built with, and rows bound before a creator was set get one on their next bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row;
            if (convertView instanceof MenuRow) {
                row = (MenuRow) convertView;
                row.setContent(mAdapter.getView(position, row.getContent(), parent));
            } else {
                row = new MenuRow(getContext(), mAdapter.getView(position, null, parent));
            }
            if (row.getMenu() == null && mMenuCreator != null) {
                row.buildMenu(mMenuCreator);
            }
            // A rebound row always starts closed.
            row.bind(position);
            // This row view now shows another position, so it can no longer be the open row.
            if (mOpenRow == row) {
                mOpenRow = null;
            }
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers register directly on the caller's adapter, so its change notifications
            // reach the list.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Passing view types through means the list recycles MenuRows only among rows of the
            // same type. The content handed back as convertView is therefore of the type the
            // caller's adapter expects.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /**
     * One list row: the adapter's view fills the row and the menu sits just past its right edge.
     * Scrolling the row horizontally (0 to the menu width) uncovers the menu.
     */
    private final class MenuRow extends ViewGroup {

        /**
         * Always child index 0, ahead of the menu view.
         */
        private View mContent;
        private SwipeMenu mMenu;
        /**
         * Null until buildMenu runs. Width and measure code treat null as a row with no menu.
         */
        private LinearLayout mMenuView;
        private int mPosition;
        /**
         * Flipped as soon as an open or close animation starts, not when it finishes.
         */
        private boolean mOpen;
        /**
         * The running scroll animation. It is cancelled before a new one starts and on rebind, so
         * two animators never move the row at once.
         */
        private ValueAnimator mAnimator;

        MenuRow(Context context, View content) {
            super(context);
            mContent = content;
            addView(content);
        }

        View getContent() {
            return mContent;
        }

        /**
         * The new content is inserted at index 0, so child order stays content first, then menu.
         */
        void setContent(View content) {
            if (content != mContent) {
                removeView(mContent);
                mContent = content;
                addView(content, 0);
            }
        }

        SwipeMenu getMenu() {
            return mMenu;
        }

        int getPosition() {
            return mPosition;
        }

        boolean hasMenuItems() {
            return mMenu != null && !mMenu.getMenuItems().isEmpty();
        }

        /**
         * Returns 0 before the menu is built or measured. swipeTo then clamps every offset to 0.
         */
        int getMenuWidth() {
            return mMenuView == null ? 0 : mMenuView.getMeasuredWidth();
        }

        boolean isOpen() {
            return mOpen;
        }

        /**
         * The creator fills a fresh SwipeMenu. Each item becomes a centred TextView button with
         * the item's width and the full row height. A title size of zero or less leaves the
         * TextView's default size, and each click listener captures its own index.
         */
        void buildMenu(SwipeMenuCreator creator) {
            SwipeMenu menu = new SwipeMenu();
            creator.create(menu);
            mMenu = menu;
            mMenuView = new LinearLayout(getContext());
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                if (item.getTitleSize() > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                button.setTextColor(item.getTitleColor());
                button.setBackgroundDrawable(item.getBackground());
                button.setCompoundDrawablesWithIntrinsicBounds(item.getDrawableLeft(),
                        item.getDrawableTop(), item.getDrawableRight(), item.getDrawableBottom());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(MenuRow.this, index);
                    }
                });
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
            addView(mMenuView);
        }

        /**
         * Cancelling first keeps a running animation from scrolling the row again after it is
         * reset to 0.
         */
        void bind(int position) {
            mPosition = position;
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mOpen = false;
            scrollTo(0, 0);
        }

        void swipeTo(int x) {
            // Example: with a 300 px menu, 450 becomes 300 and -20 becomes 0.
            scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
        }

        void smoothOpen() {
            mOpen = true;
            animateTo(getMenuWidth());
        }

        void smoothClose() {
            mOpen = false;
            animateTo(0);
        }

        /**
         * Animates from the current scroll to x over 200 ms. It starts from wherever an
         * interrupted animation or drag left the row.
         */
        private void animateTo(int x) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mAnimator = ValueAnimator.ofInt(getScrollX(), x);
            mAnimator.setDuration(200);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scrollTo((Integer) animation.getAnimatedValue(), 0);
                }
            });
            mAnimator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The row is forced to exactly the list's width unless the width is unspecified.
            int widthSpec = widthMeasureSpec;
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
                        MeasureSpec.EXACTLY);
            }
            ViewGroup.LayoutParams lp = mContent.getLayoutParams();
            int heightSpec = heightMeasureSpec;
            // A positive height in the content's layout params is applied exactly; MATCH_PARENT
            // and WRAP_CONTENT are negative, so they fall back to the list's height spec. Example:
            // 120 gives an exact height of 120.
            if (lp != null && lp.height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            }
            mContent.measure(widthSpec, heightSpec);
            int width = mContent.getMeasuredWidth();
            int height = mContent.getMeasuredHeight();
            if (mMenuView != null) {
                // The menu takes as much width as its buttons ask for and exactly the content's
                // height.
                mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            mContent.layout(0, 0, width, height);
            if (mMenuView != null) {
                // The menu starts at x = width, off the row's visible area. Scrolling by the menu
                // width shows exactly all of it.
                mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
            }
        }
    }
}
