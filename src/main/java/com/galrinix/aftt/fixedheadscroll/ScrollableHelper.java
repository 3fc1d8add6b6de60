/*
 * Tells ScrollableLayout whether the current page's scrolling view is at its top, which is when a
 * downward drag may bring the header back. The page is set with setCurrentScrollableContainer
 * whenever the pager changes page. A container without a view yet counts as being at the top.
 */
package com.galrinix.aftt.fixedheadscroll;

import android.view.View;
import android.widget.AdapterView;

public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        mCurrentScrollableContainer = scrollableContainer;
    }

    boolean isTop() {
        View view = mCurrentScrollableContainer == null ? null
                : mCurrentScrollableContainer.getScrollableView();
        if (view == null) {
            return true;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) view;
            if (adapterView.getFirstVisiblePosition() != 0) {
                return false;
            }
            View first = adapterView.getChildAt(0);
            return first == null || first.getTop() >= adapterView.getPaddingTop();
        }
        return !view.canScrollVertically(-1);
    }
}
