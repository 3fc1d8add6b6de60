/*
 * Shows the current user's received likes in a pull-to-refresh list that loads pages of 20 through
 * LikeApi. onCreate registers with EventBus and builds the views, and initViews queues a delayed
 * message that starts the first refresh. Each refresh calls loadLikes, and LikeListCallback then
 * replaces or extends likedList. The callback keeps mLastItemId as the paging cursor and turns
 * pull-up loading on only after a full page. RefreshHandler holds the activity weakly and starts
 * or ends the refresh indicator, and skin changes arrive as EventBus events.
 */
package com.galrinix.aftt.like;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrinix.aftt.GoodsDetailActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.adapter.CommonAdapter;
import com.galrinix.aftt.adapter.ViewHolder;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.LikeApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.events.CallbackFailEvent;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.oss.ImageService;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.FileCach;
import com.galrinix.aftt.utils.NetUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GetLikeActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backView;
	private ImageView skinNavView;
	private RelativeLayout topBarLayout;
	private TextView titleView;
	private PullToRefreshListView listView;
	private CommonAdapter<FeedGoodsModel> adapter;
	/**
	 * Stays null until the first non-empty page arrives; the callback then creates it and passes
	 * it to the adapter with setItems.
	 */
	private List<FeedGoodsModel> likedList;
	/**
	 * Message 0 ends the refresh indicator and message 1 starts it.
	 */
	private RefreshHandler handler = new RefreshHandler(this);

	private void initViews() {
		backView = (ImageView) findViewById(R.id.iv_goback);
		skinNavView = (ImageView) findViewById(R.id.iv_skin_nav);
		topBarLayout = (RelativeLayout) findViewById(R.id.top_bar);
		titleView = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.iv_goback).setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
		// convert casts each item to FeedGoodsModel and hands it to bindItem.
		adapter = new CommonAdapter(this, likedList,
				R.layout.getlike_item_layout) {

			public void bindItem(ViewHolder holder, final FeedGoodsModel model,
					final int postion) {
				// Nicknames are HTML-escaped because the row text goes through Html.fromHtml. For
				// example, ["Ann", "B&o"] gives " Ann B&amp;o", so the '&' is not read as markup.
				String firstRow = "";
				if (model.getLikedNickNames() != null) {
					for (String name : model.getLikedNickNames()) {
						firstRow += " " + TextUtils.htmlEncode(name);
					}
				}
				holder.setText(R.id.tv_title,
						Html.fromHtml(new StringBuilder()
								.append("<font color = #ffb21d>")
								.append(firstRow)
								.append("</font>  <font color = #666666>等 点赞了你(")
								.append(model.getGoods() != null ? model.getGoods().getLike_count() : Integer.valueOf(0))
								.append(")").toString()));
				String thumb = "";
				// Only the first thumbnail is shown; an empty list leaves thumb as "".
				if(model.getThumbs().size() > 0){
					thumb = model.getThumbs().get(0);
				}
				// OSS-hosted images are requested at 200x200 through ImageService, while other
				// thumbnails load from their own address.
				if (null != thumb && AsyImageLoader.isAliOSSImage(thumb)) {
					String address = ImageService.resize(thumb, 200, 200);
					AsyImageLoader.getInstance().loadImage(address,
							(ImageView) holder.getView(R.id.iv_head_pic),
							R.drawable.ic_loading, R.drawable.ic_loading);
				} else {
					AsyImageLoader.getInstance().loadImage(
							thumb,
							(ImageView) holder.getView(R.id.iv_head_pic),
							R.drawable.ic_loading, R.drawable.ic_loading);
				}

				holder.setText(R.id.tv_content, model.getGoods() != null ? model.getGoods().getGoods_desc() : "");
				// Tapping the row opens GoodsDetailActivity with the whole model passed as
				// EXTRA_GOODS.
				holder.setOnClickListener(R.id.rl_item, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(GetLikeActivity.this,GoodsDetailActivity.class).putExtra("EXTRA_GOODS", model));
					}
				});
			}

			@Override
			public void convert(ViewHolder viewHodler, Object t, int position) {
				bindItem(viewHodler, (FeedGoodsModel) t, position);
			}

		};
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// When offline, message 0 is still sent after 100 ms so the pull indicator does
				// not keep spinning.
				if (!NetUtils.canNetworking()) {
					showNoNetwork();
					EventBus.getDefault().post(new CallbackFailEvent());
					if (handler != null) {
						handler.sendMessageDelayed(
								handler.obtainMessage(0), 100);
					}
				} else {
					// Resetting the cursor to 0 makes onSuccess clear the old items before adding
					// the new page.
					mLastItemId = 0;
					loadLikes(true);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!NetUtils.canNetworking()) {
					showNoNetwork();
					if (handler != null) {
						handler.sendMessageDelayed(
								handler.obtainMessage(0), 100);
					}
				} else {
					// Pull-up continues from the goods id in mLastItemId.
					loadLikes(false);
				}
			}
		});
		
		// Message 1 calls setRefreshing, which in the pull-to-refresh library fires
		// onPullDownToRefresh, so the first load takes the same path as a manual pull.
		handler.sendMessageDelayed(handler.obtainMessage(1), 100);
		
        if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
            applySkin(SPConfig.getSkinPath());
        }
		
	}

	
	
	// 设置皮肤
    private void applySkin(String skinPath) {
        FileCach.changeSkinMethod(skinPath, topBarLayout, skinNavView, backView,
                titleView);
    }

	/**
	 * A refresh starts from 0 and a pull-up starts from the cursor. The page size of 20 must match
	 * the >= 20 check in onSuccess, and nothing is requested while offline.
	 */
	private void loadLikes(boolean isRefresh) {
		if (NetUtils.canNetworking()) {
			AccessToken at = SPConfig.getAccessToken();
			long startGid = mLastItemId;
			if (isRefresh) {
				startGid = 0;
			}
			LikeApi likeApi = new LikeApi(at);
			likeApi.likedList(startGid, 20, new LikeListCallback(this));
		}
	}

	/**
	 * The class is not static, so it reaches the activity's handler, likedList, listView and
	 * adapter directly; the weak reference only guards the early returns.
	 */
	private final class LikeListCallback extends
			RequestCallback<FeedGoodsModel> {
		private final WeakReference<GetLikeActivity> activityRef;

		public LikeListCallback(GetLikeActivity activity) {
			activityRef = new WeakReference<GetLikeActivity>(activity);
		}

		@Override
		public void allTaskFinish() {
			// Ends the refresh indicator 100 ms after the request finishes.
			if (activityRef == null || activityRef.get() == null) {
				return;
			}
			if (handler != null) {
				handler.sendMessageDelayed(handler.obtainMessage(0), 100);
			}
		}

		@Override
		public void onAPIException(ErrorBean error) {
			if (activityRef == null || activityRef.get() == null) {
				return;
			}
			activityRef.get().showToast(error.getMessage());
			EventBus.getDefault().post(new CallbackFailEvent());
		}

		@Override
		public void onException(String message) {
			super.onException(message);
			if (activityRef != null && activityRef.get() != null) {
				Toast.makeText(activityRef.get(), "加载失败", Toast.LENGTH_SHORT)
						.show();
			}
			EventBus.getDefault().post(new CallbackFailEvent());
		}

		@Override
		public void onSuccess(List<FeedGoodsModel> obj) {
			super.onSuccess(obj);
			GetLikeActivity theActivity = activityRef.get();
			if (theActivity == null || theActivity.isFinishing()) {
				return;
			}
			// A null or empty page changes nothing, so an empty refresh keeps the items already
			// shown.
			if (obj != null && !obj.isEmpty() && obj.size() > 0) {
				GoodsBean lastGoods = obj.get(obj.size() - 1).getGoods();
				if (likedList == null) {
					likedList = new ArrayList<FeedGoodsModel>();
				}
				// This is checked before the cursor is updated below: a value of 0 means the first
				// page, so the earlier items are dropped.
				if (mLastItemId == 0) {
					likedList.clear();
				}
				// A full page enables pull-up for the next one, while a shorter page means the end
				// was reached. For example, 20 items give BOTH and 7 items give PULL_FROM_START.
				if (obj.size() >= 20) {
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// The cursor becomes the goods id of the last item. If that item has no goods, the
				// cursor stays unchanged.
				if (lastGoods != null) {
					theActivity.mLastItemId = lastGoods
							.getGoods_id();
				}

				likedList.addAll(obj);
				adapter.setItems(likedList);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			// Broadcasts "UNREAD" before closing the screen.
			sendBroadcast(new Intent("UNREAD"));
			finish();
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here is undone in onDestroy.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_getlike);
		initViews();
	}

	/**
	 * Invoked by EventBus on the main thread when the skin changes, which is why the unused
	 * warning is suppressed.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(SkinChangeEvent event) {
		applySkin(event.getSkinUrl());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	private final static class RefreshHandler extends Handler {
		private final WeakReference<GetLikeActivity> activityRef;

		public RefreshHandler(GetLikeActivity activity) {
			activityRef = new WeakReference<GetLikeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the activity has been collected are ignored.
			if (activityRef == null || activityRef.get() == null) {
				return;
			}
			final GetLikeActivity theActivity = activityRef.get();
			switch (msg.what) {
			case 0:
				if (theActivity.listView != null) {
					theActivity.listView.onRefreshComplete();
				}
				break;
			case 1:
				if(theActivity.listView != null){
					theActivity.listView.setRefreshing();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops the bus from holding this activity after it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
