/*
 * A GridView whose items can be dragged to a new place. startEditMode(position) turns edit mode on
 * and picks up the item at that position: a copy of its cell follows the finger, and whenever the
 * finger is over another cell the item moves there in the BaseDynamicGridAdapter (the other items
 * shift). Releasing drops it. Edit mode lasts until stopEditMode. The column count comes from the
 * adapter.
 */
package com.galrinix.aftt.widget.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.GridView;
import android.widget.ListAdapter;

public class DynamicGridView extends GridView {

    /**
     * Both callbacks take adapter positions; onDragPositionsChanged fires after each reorder, once
     * per cell the item crosses.
     */
    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private OnDragListener mDragListener;
    private boolean mEditMode;

    /**
     * Snapshot of the picked-up cell, drawn over the grid; non-null exactly while an item is held.
     */
    private BitmapDrawable mHoverCell;
    private Rect mHoverBounds;
    /**
     * Adapter position the held item currently occupies, updated on each reorder.
     */
    private int mMobilePosition = INVALID_POSITION;
    /**
     * The child view made invisible for the held item, restored on drop.
     */
    private View mHiddenView;
    /**
     * Last touch point, recorded by dispatchTouchEvent and used by startDrag, which has no event
     * of its own.
     */
    private float mLastX;
    private float mLastY;
    /**
     * Distance from the cell's top-left to the finger at pickup, so the snapshot keeps the same
     * grip point under the finger.
     */
    private int mTouchOffsetX;
    private int mTouchOffsetY;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener dragListener) {
        mDragListener = dragListener;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    /**
     * The position must be a laid-out visible child, or edit mode turns on with nothing picked up;
     * the pickup point is the last touch seen, so call this during a touch such as a long press.
     */
    public void startEditMode(int position) {
        mEditMode = true;
        startDrag(position);
    }

    public void stopEditMode() {
        mEditMode = false;
        endDrag();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Only a BaseDynamicGridAdapter sets the column count; any other adapter leaves the count
        // from the layout.
        if (adapter instanceof BaseDynamicGridAdapter) {
            setNumColumns(((BaseDynamicGridAdapter) adapter).getColumnCount());
        }
    }

    private void startDrag(int position) {
        // Drops any item already held before picking up a new one.
        endDrag();
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell == null || cell.getWidth() <= 0 || cell.getHeight() <= 0) {
            return;
        }
        // Draws the cell into a bitmap of its own size, which then floats at the cell's bounds.
        Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        mHoverCell = new BitmapDrawable(getResources(), bitmap);
        mHoverBounds = new Rect(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
        mHoverCell.setBounds(mHoverBounds);
        // For example touch at (250, 430) on a cell at (200, 400) gives offset (50, 30); the
        // finger later at (600, 900) puts the snapshot's corner at (550, 870).
        mTouchOffsetX = (int) mLastX - cell.getLeft();
        mTouchOffsetY = (int) mLastY - cell.getTop();
        mMobilePosition = position;
        hideMobileCell();
        ViewParent parent = getParent();
        if (parent != null) {
            // Keeps a scrolling parent from taking the following moves away from the drag.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
        if (mDragListener != null) {
            mDragListener.onDragStarted(position);
        }
    }

    private void endDrag() {
        // Does nothing when no item is held, so stopEditMode and startDrag can always call it.
        if (mHoverCell != null) {
            mHoverCell = null;
            mMobilePosition = INVALID_POSITION;
            if (mHiddenView != null) {
                mHiddenView.setVisibility(VISIBLE);
                mHiddenView = null;
            }
            invalidate();
        }
    }

    private void moveHover() {
        mHoverBounds.offsetTo((int) mLastX - mTouchOffsetX, (int) mLastY - mTouchOffsetY);
        mHoverCell.setBounds(mHoverBounds);
        invalidate();
        // Over a gap between cells pointToPosition gives INVALID_POSITION and the item stays where
        // it is.
        int target = pointToPosition((int) mLastX, (int) mLastY);
        ListAdapter adapter = getAdapter();
        if (target != INVALID_POSITION && target != mMobilePosition
                && adapter instanceof BaseDynamicGridAdapter) {
            // For example moving from 2 to 5: items 3, 4 and 5 each move up one place, the held
            // item lands at 5, and later moves compare against 5.
            int old = mMobilePosition;
            mMobilePosition = target;
            ((BaseDynamicGridAdapter) adapter).reorder(old, target);
            if (mDragListener != null) {
                mDragListener.onDragPositionsChanged(old, target);
            }
        }
    }

    /**
     * The cell of the dragged item stays empty; the floating copy stands in for it.
     */
    private void hideMobileCell() {
        // After a reorder and relayout, a different child may sit at mMobilePosition, so the old
        // one is made visible and the new one hidden.
        View cell = getChildAt(mMobilePosition - getFirstVisiblePosition());
        if (cell != mHiddenView) {
            if (mHiddenView != null) {
                mHiddenView.setVisibility(VISIBLE);
            }
            if (cell != null) {
                cell.setVisibility(INVISIBLE);
            }
            mHiddenView = cell;
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Each layout pass can rebind views, so the empty slot is reapplied to whichever child now
        // holds the held item.
        if (mHoverCell != null) {
            hideMobileCell();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mLastX = ev.getX();
                mLastY = ev.getY();
                // While an item is held, moves drive the drag and are not passed on, so the grid
                // does not scroll or press cells.
                if (mHoverCell != null) {
                    moveHover();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mHoverCell != null) {
                    endDrag();
                    // The grid gets a CANCEL copy instead of the release, so it ends its own
                    // gesture without treating the drop as a tap; the copy is recycled after use.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the snapshot sits on top of every cell.
        if (mHoverCell != null) {
            mHoverCell.draw(canvas);
        }
    }
}
