/*
 * The pull-to-refresh wrapper used in layouts: a vertical pull-to-refresh around a
 * SwipeMenuListView, which getRefreshableView returns.
 */
package com.galrinix.aftt.swipe;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshMenuView extends PullToRefreshBase<SwipeMenuListView> {

    public PullToRefreshMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView listView = new SwipeMenuListView(context, attrs);
        // The list is built from the wrapper's attributes; it must not also carry the wrapper's id.
        listView.setId(android.R.id.list);
        return listView;
    }
}
