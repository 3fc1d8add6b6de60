/*
 * Pull-to-refresh for the swipe menu list, built on the pull-to-refresh library. Pulling down and
 * pulling up can be switched on and off separately; together they set the library's mode. The
 * listener gets onPullDownToRefresh or onPullUpToRefresh for a released pull, for startLoading
 * (which also shows the refreshing header) and, with scroll loading on, onPullUpToRefresh once the
 * list comes to rest with its last item shown. onRefreshComplete (from the library) ends the
 * refreshing state.
 */
package com.galrinix.aftt.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

public abstract class PullToRefreshBase<T extends AbsListView> extends PullToRefreshAdapterViewBase<T> {

    public interface OnRefreshListener<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private OnRefreshListener<T> mRefreshListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mRefreshListener = listener;
        setOnRefreshListener(new OnRefreshListener2<T>() {
            @Override
            public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<T> refreshView) {
                if (mRefreshListener != null) {
                    mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }

            @Override
            public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<T> refreshView) {
                if (mRefreshListener != null) {
                    mRefreshListener.onPullUpToRefresh(PullToRefreshBase.this);
                }
            }
        });
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
        updateMode();
    }

    public void setPullLoadEnabled(boolean enabled) {
        mPullLoadEnabled = enabled;
        updateMode();
    }

    public void setScrollLoadEnabled(boolean enabled) {
        if (enabled) {
            setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    if (!isRefreshing() && mRefreshListener != null) {
                        mRefreshListener.onPullUpToRefresh(PullToRefreshBase.this);
                    }
                }
            });
        } else {
            setOnLastItemVisibleListener(null);
        }
    }

    /**
     * Shows the refreshing header; the library's manual refresh then asks the listener for a
     * pull-down refresh, as if the user had pulled. Does nothing while a refresh is already running.
     */
    public void startLoading() {
        if (!isRefreshing()) {
            setRefreshing(true);
        }
    }

    private void updateMode() {
        if (mPullRefreshEnabled && mPullLoadEnabled) {
            setMode(Mode.BOTH);
        } else if (mPullRefreshEnabled) {
            setMode(Mode.PULL_FROM_START);
        } else if (mPullLoadEnabled) {
            setMode(Mode.PULL_FROM_END);
        } else {
            setMode(Mode.DISABLED);
        }
    }
}
