/*
 * Draws a NumericWheelAdapter's items as a wheel and turns it by drag, fling or setCurrentItem.
 * Drag moves and Scroller frames both pass pixel deltas to doScroll, which turns whole items of
 * scrollingOffset into steps of currentItem and leaves the remainder for onDraw. When a fling
 * ends, computeScroll calls justify, which starts a short justifying scroll to the nearest item;
 * when that one ends, the offset is zeroed and listeners get onScrollingFinished.
 * scrollingPerformed makes each onScrollingStarted pair with exactly one onScrollingFinished.
 */
package com.galrinix.aftt.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.galrinix.aftt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel showing five items with the current one in the middle. Dragging or flinging
 * turns it; when it stops it settles on the nearest item. A cyclic wheel wraps from the last item
 * to the first.
 */
public class WheelView extends View {

    /**
     * Sets the measured height to five item heights; onDraw draws VISIBLE_ITEMS / 2 + 1 = 3 items
     * on each side of the middle one, one more than fits, so items sliding in at an edge are
     * already drawn.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Scroller durations in milliseconds: the longer one for animated setCurrentItem, the shorter
     * one for justify.
     */
    private static final int SCROLL_DURATION = 400;
    private static final int JUSTIFY_DURATION = 200;

    private NumericWheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;

    /**
     * How far, in pixels, the items are drawn below their resting places; positive shows part of
     * the item before the current one in the middle.
     */
    private int scrollingOffset;
    /**
     * 2.2 times the text size; for example, a 54 px text size gives (int) 118.8 = 118 px per item.
     */
    private final int itemHeight;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * onDraw uses currentColor for the item whose centre is less than half an item from the
     * middle, and otherColor for every other item.
     */
    private final int currentColor;
    private final int otherColor;

    private final Scroller scroller;
    /**
     * Tells computeScroll whether the scroller belongs to this wheel's animation; a touch down
     * clears it, so a frame that was already requested does nothing.
     */
    private boolean animating;
    /**
     * Set while the running animation is the settling one, so that its end finishes the scroll
     * instead of justifying again.
     */
    private boolean justifying;
    /**
     * The scroller's y at the last frame; each animation starts at y 0, so this is reset to 0
     * every time one starts.
     */
    private int lastScrollY;
    private boolean scrollingPerformed;

    /**
     * Obtained on the first touch event and recycled on up or cancel.
     */
    private VelocityTracker velocityTracker;
    /**
     * Moved only by the whole pixels that were applied, so sub-pixel finger motion is carried into
     * the next move.
     */
    private float lastTouchY;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    /**
     * Listeners are never removed, and one added twice is told twice.
     */
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (textSize * 2.2f);
        currentColor = getResources().getColor(R.color.color_252525);
        otherColor = getResources().getColor(R.color.color_b2b2b2);
        linePaint.setColor(getResources().getColor(R.color.color_c4c4c4));
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        // The measured width depends on the item texts, so a layout pass is needed as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * An index outside the items wraps on a cyclic wheel and is ignored otherwise. Animated, the
     * wheel turns there (the short way round when cyclic) and tells the scroll listeners.
     */
    public void setCurrentItem(int index, boolean animated) {
        // With no adapter or no items the wheel stays as it is.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (cyclic) {
                // Wraps into range; with 10 items, -3 becomes 7 and 23 becomes 3.
                while (index < 0) {
                    index += count;
                }
                index %= count;
            } else {
                return;
            }
        }
        // Already resting on the target: no animation and no listener calls.
        if (index == currentItem && scrollingOffset == 0) {
            return;
        }
        if (animated) {
            int items = index - currentItem;
            if (cyclic) {
                // The distance the other way round; with 10 items, going from 8 to 1 gives items
                // -7 and other 10 + 1 - 8 = 3, so items becomes 3 and the wheel moves forward 8,
                // 9, 0, 1.
                int other = count + Math.min(index, currentItem) - Math.max(index, currentItem);
                if (other < Math.abs(items)) {
                    items = items < 0 ? other : -other;
                }
            }
            // Taking off scrollingOffset cancels any partial drag, so the total movement is a
            // whole number of items, which doScroll turns into exactly items steps.
            scroll(-items * itemHeight - scrollingOffset, SCROLL_DURATION);
        } else {
            // Jumps at once, with no listener calls.
            scrollingOffset = 0;
            currentItem = index;
            invalidate();
        }
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void startScrolling() {
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        invalidate();
        if (scrollingPerformed) {
            // Cleared first, so a listener that moves this wheel again gets a new start.
            scrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /**
     * Animates the items by distance pixels (negative moves on to later items) and then stops.
     */
    private void scroll(int distance, int duration) {
        startScrolling();
        // Stops any animation still running before starting a new one; startScrolling does not
        // notify again while a scroll is already open.
        scroller.forceFinished(true);
        lastScrollY = 0;
        justifying = true;
        animating = true;
        scroller.startScroll(0, 0, 0, distance, duration);
        invalidate();
    }

    /**
     * Settles on the item nearest the middle.
     */
    private void justify() {
        int offset = scrollingOffset;
        if (offset == 0) {
            finishScrolling();
            return;
        }
        int count = adapter.getItemsCount();
        int distance;
        // More than half an item toward a neighbour moves on to it; for example, with itemHeight
        // 100 an offset of 70 scrolls 30 more and steps one item back, while 30 scrolls back by
        // 30. The end items of a non-cyclic wheel have no neighbour there, so they always spring
        // back.
        if (offset > itemHeight / 2 && (cyclic || currentItem > 0)) {
            distance = itemHeight - offset;
        } else if (offset < -itemHeight / 2 && (cyclic || currentItem < count - 1)) {
            distance = -itemHeight - offset;
        } else {
            distance = -offset;
        }
        scroll(distance, JUSTIFY_DURATION);
    }

    /**
     * Moves the items by delta pixels, changing the current item for each whole item passed.
     */
    private void doScroll(int delta) {
        int count = adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so the remainder keeps the sign of the offset
        // and stays between -itemHeight and itemHeight; with itemHeight 100, an offset of 280
        // passes 2 items and leaves 80.
        int passed = scrollingOffset / itemHeight;
        int pos = currentItem - passed;
        boolean clamped = false;
        if (cyclic) {
            while (pos < 0) {
                pos += count;
            }
            pos %= count;
        } else if (pos < 0) {
            passed = currentItem;
            pos = 0;
            clamped = true;
        } else if (pos >= count) {
            passed = currentItem - count + 1;
            pos = count - 1;
            clamped = true;
        }
        scrollingOffset -= passed * itemHeight;
        if (clamped) {
            // At an end of a non-cyclic wheel only half an item of overscroll is allowed.
            scrollingOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, scrollingOffset));
            // Stops a fling at the end; computeScroll then justifies, and the 50 px overscroll is
            // not more than half, so the wheel springs back.
            scroller.forceFinished(true);
        }
        currentItem = pos;
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (!animating) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // The scroller reports a position measured from the start, so only the change since
            // the last frame is applied.
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
        }
        if (!scroller.isFinished()) {
            // Keeps asking for frames until the scroller is done.
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }
        animating = false;
        if (justifying) {
            justifying = false;
            // Clears any remainder so the wheel rests exactly on an item.
            scrollingOffset = 0;
            finishScrolling();
        } else {
            justify();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are still consumed without an adapter, but ignored.
        if (adapter == null) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any animation without finishing the scroll; the release that follows ends
                // it through justify or a fling.
                scroller.forceFinished(true);
                animating = false;
                justifying = false;
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    startScrolling();
                    doScroll(delta);
                    lastTouchY += delta;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Pixels per second, capped at the maximum fling speed; a downward finger gives a
                // positive value, which moves toward earlier items.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocityY) > minFlingVelocity) {
                    startScrolling();
                    lastScrollY = 0;
                    justifying = false;
                    animating = true;
                    // The bounds are unlimited because doScroll itself stops the scroller at the
                    // ends of a non-cyclic wheel.
                    scroller.fling(0, 0, 0, velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                    invalidate();
                } else {
                    justify();
                }
                break;
        }
        // Always true, so the wheel receives the whole gesture.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textWidth = 0;
        if (adapter != null && adapter.getItemsCount() > 0) {
            // Only the first and last items are measured; one item height is added to the widest
            // of them as side room.
            textWidth = (int) Math.max(textPaint.measureText(adapter.getItem(0)),
                    textPaint.measureText(adapter.getItem(adapter.getItemsCount() - 1)));
        }
        int width = textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
        int height = VISIBLE_ITEMS * itemHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the desired size unless the parent's spec requires an exact or smaller
        // size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        int width = getWidth();
        // The two lines mark the middle slot, half an item above and below the centre.
        canvas.drawLine(0, centerY - itemHeight / 2, width, centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, width, centerY + itemHeight / 2, linePaint);
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                // Java's % keeps the sign, so negative indexes are shifted up by count; with 10
                // items, currentItem 1 and i = -3 give -2, which becomes 8.
                index %= count;
                if (index < 0) {
                    index += count;
                }
            } else if (index < 0 || index >= count) {
                continue;
            }
            float itemCenter = centerY + i * itemHeight + scrollingOffset;
            textPaint.setColor(Math.abs(itemCenter - centerY) < itemHeight / 2f ? currentColor : otherColor);
            // Subtracting half of ascent plus descent (ascent is negative) puts the text's
            // vertical middle on itemCenter.
            canvas.drawText(adapter.getItem(index), width / 2f, itemCenter - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }
}
