/*
 * onTouchEvent drives the header height. While the list is at its top, each move changes the
 * height by the drag distance divided by 1.8. On release the header either settles at
 * refreshHeight and calls onRefresh, or collapses to 0. The refreshing and loadingMore flags block
 * repeat calls until the owner calls stopRefresh or stopLoadMore. The footer stays hidden until
 * setPullLoadEnable(true). Every touch event is still passed on to ListView.
 */
package com.galrinix.aftt.stock.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新头部和加载更多底部的ListView。
 * 在列表顶部下拉超过头部高度后松开即刷新；点击底部即加载更多。
 */
public class XListView extends ListView {

	/** 下拉距离与头部伸长的比例 */
	private static final float OFFSET_RADIO = 1.8f;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listViewListener;

	private LinearLayout headerView;
	private TextView headerHintView;
	private TextView headerTimeView;
	/**
	 * Current header height in pixels; setHeaderHeight keeps it at 0 or more.
	 */
	private int headerHeight = 0;
	/**
	 * 60dp in pixels; for example, density 2 gives 120.
	 */
	private final int refreshHeight;
	private boolean refreshing = false;

	private TextView footerView;
	private boolean pullLoadEnable = false;
	private boolean loadingMore = false;

	/**
	 * -1 means no previous Y is known; any event other than down or move resets it.
	 */
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerView.setGravity(Gravity.CENTER);
		headerHintView = new TextView(context);
		headerTimeView = new TextView(context);
		headerView.addView(headerHintView);
		headerView.addView(headerTimeView);
		// A list measures a header of height 0 at its full height, so the part that grows sits in a
		// holder and its height is set there.
		LinearLayout headerHolder = new LinearLayout(context);
		headerHolder.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// The header is added as not selectable, so tapping it does not select a list item.
		addHeaderView(headerHolder, null, false);

		LinearLayout footerLayout = new LinearLayout(context);
		footerLayout.setGravity(Gravity.CENTER);
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		// Adds a quarter of refreshHeight above and below the footer text; for example, 30px at a
		// refreshHeight of 120.
		footerView.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
		footerView.setText("查看更多");
		footerView.setVisibility(View.GONE);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerLayout.addView(footerView);
		addFooterView(footerLayout, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		listViewListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		headerTimeView.setText(time);
	}

	public void stopRefresh() {
		// Collapses the header only while a refresh is running.
		if (refreshing) {
			refreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			footerView.setText("查看更多");
		}
	}

	private void startLoadMore() {
		// Ignores clicks when loading more is off or a load is already running.
		if (pullLoadEnable && !loadingMore) {
			loadingMore = true;
			footerView.setText("正在加载...");
			if (listViewListener != null) {
				listViewListener.onLoadMore();
			}
		}
	}

	private void setHeaderHeight(int height) {
		// Clamps negative heights, such as a push upward past closed, to 0.
		headerHeight = height < 0 ? 0 : height;
		// While refreshing, the "loading" hint set on release stays in place.
		if (!refreshing) {
			headerHintView.setText(headerHeight > refreshHeight ? "松开刷新数据" : "下拉刷新");
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
		lp.height = headerHeight;
		headerView.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			// lastY is updated right away, so each move adds only its own step.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header grows only at the list top, and only on a downward drag or when it is
			// already open, so pushing back up shrinks it. For example, a 90px downward drag adds
			// 50px.
			if (!refreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0)) {
				setHeaderHeight(headerHeight + (int) (deltaY / OFFSET_RADIO));
				// Keeps the list pinned to its first row while the header is changing.
				setSelection(0);
			}
			break;
		// Covers up, cancel and any other action.
		default:
			lastY = -1;
			if (!refreshing && headerHeight > 0) {
				// With refreshHeight 120, a header of 130 starts a refresh and settles at 120,
				// while a header of 100 collapses to 0.
				if (headerHeight > refreshHeight) {
					// Set before setHeaderHeight so that call does not replace the loading hint.
					refreshing = true;
					headerHintView.setText("正在加载...");
					setHeaderHeight(refreshHeight);
					if (listViewListener != null) {
						listViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// ListView still handles every event, so scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}
}
