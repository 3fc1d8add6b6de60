/*
 * Shows the comments other users left on the current user's goods, as a pull-to-refresh list.
 * Pulling down, or the automatic refresh started shortly after launch, requests the first page of
 * 20. Pulling up requests the next page, keyed by the inherited mLastItemId
 * cursor. CommentCallback merges each page into goodsList and hands it to the adapter, whose
 * convert fills a row with the goods image, description, commenter and any reply. MainHandler
 * takes delayed messages to start or end the refresh animation, and row buttons open
 * GoodsDetailActivity with the feed item.
 */
package com.galrinix.aftt.comment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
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
import com.galrinix.aftt.api.CommentApi;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.bean.CommentBean;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.bean.ReplyBusinessBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.events.CallbackFailEvent;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.model.CreateModel;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.oss.ImageService;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.FileCach;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.utils.TimeRule;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GetCommentActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Holds the activity only weakly; message 0 ends the refresh animation and message 1 starts
	 * one.
	 */
	private MainHandler handler = new MainHandler(this);

	// Pull refresh ListView
	private PullToRefreshListView refreshView;
	/**
	 * Stays null until the first non-empty page arrives; onSuccess then creates it, clears it for
	 * a first page and appends to it for later pages.
	 */
	private List<FeedGoodsModel> goodsList;
	private CommonAdapter<FeedGoodsModel> adapter;

	private ListView listView;

	private ImageView backButton, skinButton;

	private RelativeLayout topBar;
	private TextView titleView;

	/**
	 * On success it resets the cursor to 0 and reloads the first page, so the list is rebuilt from
	 * the start; allTaskFinish closes the processing dialog.
	 */
	private RequestCallback<CreateModel> createCallback = new RequestCallback<CreateModel>() {

		@Override
		public void onSuccess(CreateModel model) {
			mLastItemId = 0;
			loadComments(true);
		}

		@Override
		public void allTaskFinish() {
			closeProcessingDialog();
		}

		@Override
		public void onAPIException(ErrorBean errorBean) {
			showToast(errorBean.getMessage());
		}

		@Override
		public void onException(String msg) {
			showToast(msg);
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_getcomment);
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_goback);
		skinButton = (ImageView) findViewById(R.id.iv_skin_nav);
		topBar = (RelativeLayout) findViewById(R.id.top_bar);
		titleView = (TextView) findViewById(R.id.tv_title);

		findViewById(R.id.iv_goback).setOnClickListener(this);

		refreshView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
		// goodsList is still null here; rows appear only after onSuccess passes the filled list
		// through setItems.
		adapter = new CommonAdapter<FeedGoodsModel>(GetCommentActivity.this,
				goodsList, R.layout.getcomment_item_layout) {

			@Override
			public void convert(ViewHolder holder, final FeedGoodsModel feed,
						  int position) {

				//GoodsBeans
				GoodsBean goods = feed.getGoods();
				if (goods != null) {
					//url
					String url = null;
					// Prefers the first entry of the thumbs list and falls back to the single
					// thumb when that list is null or empty.
					if (feed.getThumbs() != null && feed.getThumbs().size() > 0) {
						url = feed.getThumbs().get(0);
					} else {
						url = feed.getThumb();
					}

					//goods
					if (url != null && AsyImageLoader.isAliOSSImage(url)) {
						String resizeImage = ImageService.resize(url, 200, 200);
						AsyImageLoader.getInstance().loadImage(resizeImage,
								(ImageView) holder
										.getView(R.id.iv_goods_comment_pic),
								R.drawable.ic_loading, R.drawable.ic_loading);
					} else if (url != null) {

						AsyImageLoader.getInstance().loadImage(url,
								(ImageView) holder
										.getView(R.id.iv_goods_comment_pic),
								R.drawable.ic_loading, R.drawable.ic_loading);
					} else {
						((ImageView) holder
								.getView(R.id.iv_goods_comment_pic))
								.setImageResource(R.drawable.ic_loading);
					}

					//desc
					holder.setText(R.id.tv_goods_comment_desc,
							goods.getGoods_desc());

					//user icon desc

					CommentBean receivedComment = goods.getReceivedComment();
					if (receivedComment != null) {

						// get user pic

						String user_pic = "";

						if (receivedComment.getAvatar() != null) {
							user_pic = receivedComment.getAvatar();
						}

						// When TimeRule.getdiffer of the creation time exceeds 604800000, the row
						// shows the date followed by the weekday; otherwise it shows TimeRule's
						// general format.
						if (TimeRule.getdiffer(receivedComment.getCreate_time()) > 604800000) {
							holder.setText(
									R.id.tv_user_time,
									TimeRule.getDateByLong(receivedComment
											.getCreate_time())
											+ "  "
											+ TimeRule.getWeek(receivedComment
											.getCreate_time()));
						} else {
							holder.setText(
									R.id.tv_user_time,
									TimeRule.getGeneralTimeFormat(receivedComment
											.getCreate_time()));
						}




						// Both branches set the name color and the badge visibility, so every
						// bound row gets both values fresh.
						if (receivedComment.getIs_vip()) {
							// red
							holder.setTextColor(R.id.tv_user_name,
									getResources().getColor(R.color.color_vip));
							holder.setVisible(R.id.vip_photo, View.VISIBLE);

						} else {
							holder.setVisible(R.id.vip_photo, View.GONE);

							// black
							holder.setTextColor(R.id.tv_user_name,
									getResources().getColor(R.color.color_252525));
						}

						holder.setText(R.id.tv_user_name,
								receivedComment.getNickName());
						holder.setText(R.id.ic_user_comment, receivedComment.getContent());

						if (AsyImageLoader.isAliOSSImage(user_pic)) {
							String resizeImage = ImageService.resize(user_pic,
									50, 50);
							AsyImageLoader.getInstance()
									.loadCircleImage(
											resizeImage,
											(ImageView) holder
													.getView(R.id.iv_user_pic),
											R.drawable.ic_default_logo);
						}else {
							AsyImageLoader.getInstance()
									.loadCircleImage(
											user_pic,
											(ImageView) holder
													.getView(R.id.iv_user_pic),
											R.drawable.ic_default_logo);
						}


						//ReplyBusinessBean
						ReplyBusinessBean replyBusinessBean = receivedComment.getReplyComment();
						// With a complete reply, the reply text is shown on a white background.
						// When the reply is missing or lacks a nickname or content, each branch
						// hides the text, clears it and restores the f5f6fa background.
						if (replyBusinessBean != null) {

							holder.setBackgroundColor(R.id.rl_comment_bg, getResources().getColor(R.color.white));

							if (replyBusinessBean.getNickName() != null && replyBusinessBean.getContent() != null) {

								String hexcolor = "";

								// The nickname color comes from a string resource as a hex value
								// for the font tag, while the content always uses #252525; a
								// nickname "A" with content "ok" renders as a colored "A" followed
								// by "：ok".
								if (replyBusinessBean.getIs_vip()) {
									//红色
									hexcolor = getResources().getString(R.string.vipcolor_name);
								}else {
									// 黑色
									hexcolor = getResources().getString(R.string.normalcolor_name);
								}

								holder.setVisible(R.id.tv_replycontent, View.VISIBLE);
								holder.setText(R.id.tv_replycontent, Html.fromHtml(
										"<font color='" +
												hexcolor  + "'>"  + TextUtils.htmlEncode(replyBusinessBean.getNickName()) +
												"</font>" +
												"<font color='#252525'> ：" + TextUtils.htmlEncode(replyBusinessBean.getContent()) + "</font>"));
							}else {
								holder.setVisible(R.id.tv_replycontent, View.GONE);
								holder.setText(R.id.tv_replycontent,"");
								holder.setBackgroundColor(R.id.rl_comment_bg,getResources().getColor(R.color.color_f5f6fa));
							}



						}else {
							holder.setVisible(R.id.tv_replycontent, View.GONE);
							holder.setText(R.id.tv_replycontent,"");
							Log.e("TAG", "convert: replyBusinessBean == null" );
							holder.setBackgroundColor(R.id.rl_comment_bg,getResources().getColor(R.color.color_f5f6fa));
						}

					}


				}


				// The reply button sends the feed together with EXTRA_HAVE_COMMENT set to 1 and a
				// "reply" extra, while comment_all sends only the feed.
				holder.setOnClickListener(R.id.btn_reply,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (feed != null) {


									Bundle data = new Bundle();
									//feed
									data.putSerializable("EXTRA_GOODS", feed);
									data.putInt("EXTRA_HAVE_COMMENT", 1);
									data.putString("reply", "reply");
									Intent intent = new Intent(
											GetCommentActivity.this,
											GoodsDetailActivity.class)
											.putExtras(data);
									GetCommentActivity.this.startActivity(intent);
								}
							}
						});

				holder.setOnClickListener(R.id.comment_all,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								Bundle data = new Bundle();
								//feed
								data.putSerializable("EXTRA_GOODS", feed);
								Intent intent = new Intent(
										GetCommentActivity.this,
										GoodsDetailActivity.class)
										.putExtras(data);
								GetCommentActivity.this.startActivity(intent);
							}
						});
			}
		};

		// The list starts with pull-down only; onSuccess switches on pull-up once a full page
		// arrives.
		refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = refreshView.getRefreshableView();
		listView.setAdapter(adapter);

		refreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Resetting the cursor makes onSuccess clear old rows. When offline no
						// callback will end the spinner, so message 0 does it after 100 ms, and a
						// CallbackFailEvent is posted.
						if (NetUtils.canNetworking()) {
							mLastItemId = 0;
							loadComments(true);
						} else {
							showNoNetwork();
							EventBus.getDefault().post(new CallbackFailEvent());
							if (handler != null) {
								handler.sendMessageDelayed(handler
										.obtainMessage(0), 100);
							}
						}
					}

					// The cursor is kept, so the request continues after the last comment already
					// shown.
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetUtils.canNetworking()) {
							loadComments(false);
						} else {
							showNoNetwork();
							if (handler != null) {
								handler.sendMessageDelayed(handler
										.obtainMessage(0), 100);
							}
						}
					}
				});

		// Message 1 calls setRefreshing after 500 ms; in this library that fires the refresh
		// listener, so the first page loads without a user gesture.
		if (handler != null) {
			handler.sendMessageDelayed(handler.obtainMessage(1), 500);
		}

		if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
			applySkin(SPConfig.getSkinPath());
		}
	}

	private void applySkin(String url) {
		FileCach.changeSkinMethod(url, topBar, skinButton, backButton,
				titleView);
	}

	/**
	 * A pull-down always sends 0, and a pull-up sends the saved cursor. The page size of 20
	 * matches the full-page test in onSuccess.
	 */
	private void loadComments(boolean isPullDownToRefresh) {

		long timpstamp = isPullDownToRefresh ? 0 : mLastItemId;
		new CommentApi(SPConfig.getAccessToken()).received(timpstamp, 20,
				new CommentCallback(this));

	}

	/**
	 * The weak reference guards the calls made through it. Being an inner class, it also reads
	 * goodsList, adapter, refreshView and handler of the enclosing activity directly.
	 */
	private final class CommentCallback extends RequestCallback<FeedGoodsModel> {
		private final WeakReference<GetCommentActivity> activityRef;


		public CommentCallback(GetCommentActivity activity) {
			super();
			activityRef = new WeakReference<GetCommentActivity>(activity);
		}

		@Override
		public void allTaskFinish() {
			// Ends the refresh animation 100 ms after the request completes, as long as the
			// activity is still reachable.
			if (activityRef != null && activityRef.get() != null) {
				if (handler != null) {
					handler.sendMessageDelayed(handler.obtainMessage(0),
							100);
				}
			}
		}

		@Override
		public void onAPIException(ErrorBean errorBean) {
			if (activityRef == null || (activityRef.get() == null)) {
				return;
			}
			final GetCommentActivity activity = activityRef.get();
			activity.showToast(errorBean.getMessage());
			EventBus.getDefault().post(new CallbackFailEvent());
		}


		@Override
		public void onException(String msg) {
			super.onException(msg);
			if (activityRef != null && (activityRef.get() != null)) {
				final GetCommentActivity activity = activityRef.get();
				Toast.makeText(activity, "加载失败", 0).show();
			}
			// The failure event is posted even when the activity is gone.
			EventBus.getDefault().post(new CallbackFailEvent());
		}

		@Override
		public void onSuccess(List<FeedGoodsModel> result) {
			super.onSuccess(result);
			final GetCommentActivity baseFeedActivity = activityRef.get();

			// The refresh is completed before the result checks, so the spinner stops even for an
			// empty page.
			if (activityRef != null && (activityRef.get() != null)) {
				baseFeedActivity.refreshView.onRefreshComplete();
			}
			// A null or empty result leaves the list, the mode and the cursor unchanged.
			if (baseFeedActivity == null || baseFeedActivity.isFinishing()
					|| result == null || result.isEmpty() || result.size() <= 0) {
				return;
			}

			GoodsBean temp = result.get(result.size() - 1).getGoods();
			if (goodsList == null) {
				goodsList = new ArrayList<FeedGoodsModel>();
			}
			// This test must run before the cursor is overwritten below; a cursor of 0 means the
			// response answers a first-page request.
			if (mLastItemId == 0) {
				goodsList.clear();
			}

			// Example: a first load returns 20 items, so the mode becomes BOTH. A later pull-up
			// returns 7 items, which are appended, and the mode drops back to PULL_FROM_START.
			if (result.size() >= 20) {
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}

			// The next pull-up uses the commentId of the received comment on the last item of this
			// page.
			if (temp != null && temp.getReceivedComment() != null) {
				baseFeedActivity.mLastItemId = temp
						.getReceivedComment().getCommentId();
			}
			goodsList.addAll(result);
			adapter.setItems(goodsList);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_goback:
				// Sends an "UNREAD" broadcast before finishing.
				Intent intent = new Intent("UNREAD");
				sendBroadcast(intent);
				this.finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Called on the main thread for a SkinChangeEvent, and reapplies the skin from the event's
	 * url.
	 */
	public void onEventMainThread(SkinChangeEvent event) {
		applySkin(event.getSkinUrl());
	}

	private static final class MainHandler extends Handler {

		private final WeakReference<GetCommentActivity> activityRef;

		public MainHandler(GetCommentActivity activity) {
			activityRef = new WeakReference<GetCommentActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the activity has been collected are dropped.
			if (activityRef != null && activityRef.get() != null) {
				final GetCommentActivity activity = activityRef.get();
				switch (msg.what) {
					case 0:
						if (activity.refreshView != null) {
							activity.refreshView.onRefreshComplete();
						}
						break;
					case 1:
						if (activity.refreshView != null) {
							activity.refreshView.setRefreshing();
						}
						break;
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics needs the onResume and onPause calls in pairs to track the page session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
