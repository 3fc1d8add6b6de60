/*
 * A vertical layout whose first child is a header that scrolls away before the content below it
 * does. Dragging up first scrolls this layout until the header is gone (scroll y reaches the
 * header height, maxY); the rest of the drag goes to the children, so the tabs stay fixed at the
 * top while the current page's list scrolls. Dragging down scrolls the list first and brings the
 * header back only once the helper's current scrollable view is at its top. Horizontal drags are
 * left to the children (the pager). The listener gets every change of the scroll y with maxY.
 */
package com.galrinix.aftt.fixedheadscroll;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ScrollableLayout extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final ScrollableHelper mHelper = new ScrollableHelper();
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private OnScrollListener mOnScrollListener;
    private VelocityTracker mVelocityTracker;
    private int mMaxY;

    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mDirectionDecided;
    private boolean mVerticalDrag;
    private boolean mDraggingHeader;

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View head = getChildAt(0);
        if (head == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        measureChildWithMargins(head, widthMeasureSpec, 0,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
        mMaxY = head.getMeasuredHeight();
        // Taller than the space given by the header's height, so that with the header scrolled
        // away the content below still fills the space.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec) + mMaxY, MeasureSpec.EXACTLY));
        if (getScrollY() > mMaxY) {
            scrollTo(0, mMaxY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int target = Math.max(0, Math.min(y, mMaxY));
        if (target != getScrollY()) {
            super.scrollTo(x, target);
            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(target, mMaxY);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.abortAnimation();
                mDownX = x;
                mDownY = y;
                mLastY = y;
                mDirectionDecided = false;
                mVerticalDrag = false;
                mDraggingHeader = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                int dy = (int) (mLastY - y);
                if (!mDirectionDecided) {
                    float adx = Math.abs(x - mDownX);
                    float ady = Math.abs(y - mDownY);
                    if (adx > mTouchSlop || ady > mTouchSlop) {
                        mDirectionDecided = true;
                        mVerticalDrag = ady > adx;
                    }
                }
                if (!mVerticalDrag || dy == 0) {
                    break;
                }
                mLastY -= dy;
                boolean moveHeader = (dy > 0 && getScrollY() < mMaxY)
                        || (dy < 0 && getScrollY() > 0 && mHelper.isTop());
                if (moveHeader) {
                    if (!mDraggingHeader) {
                        mDraggingHeader = true;
                        dispatchCopy(ev, MotionEvent.ACTION_CANCEL);
                    }
                    scrollTo(0, getScrollY() + dy);
                    return true;
                }
                if (mDraggingHeader) {
                    // The header has reached its end; the children take the rest of the drag as
                    // a new gesture starting here.
                    mDraggingHeader = false;
                    dispatchCopy(ev, MotionEvent.ACTION_DOWN);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean draggingHeader = mDraggingHeader;
                mDraggingHeader = false;
                if (draggingHeader) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocityY = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > mMinFlingVelocity) {
                        mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, mMaxY);
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (draggingHeader) {
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void dispatchCopy(MotionEvent ev, int action) {
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        super.dispatchTouchEvent(copy);
        copy.recycle();
    }
}
