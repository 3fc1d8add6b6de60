/*
 * Shows the user's system messages in a pull-to-refresh swipe list, loads them from SystemMsgApi
 * 20 at a time, and lets each row be deleted from a swipe menu. initViews builds the adapter, the
 * refresh listeners and the swipe menu, then posts a delayed message that starts the first load.
 * Pull-down resets the shared cursor mLastItemId to 0, and pull-up reuses it, so
 * loadMessages asks for either the first page or the page after the last seen msg_id.
 * MessageListCallback appends each page to messages and moves the cursor forward. When a request
 * finishes, it posts a handler message that stops the refresh indicator.
 */
package com.galrinix.aftt;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrinix.aftt.adapter.CommonAdapter;
import com.galrinix.aftt.adapter.ViewHolder;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.api.SystemMsgApi;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.MessageBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.events.CallbackFailEvent;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.swipe.PullToRefreshBase;
import com.galrinix.aftt.swipe.PullToRefreshMenuView;
import com.galrinix.aftt.swipe.SwipeMenu;
import com.galrinix.aftt.swipe.SwipeMenuCreator;
import com.galrinix.aftt.swipe.SwipeMenuItem;
import com.galrinix.aftt.swipe.SwipeMenuListView;
import com.galrinix.aftt.swipe.Utils;
import com.galrinix.aftt.utils.FileCach;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.utils.TimeRule;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SystemMsgActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshMenuView pullToRefreshView;
    private SwipeMenuListView listView;
    private CommonAdapter<MessageBean> adapter;
    private List<MessageBean> messages;
    private RelativeLayout top_bar;
    private TextView tv_title;
    private ImageView btn_go_back;
    private ImageView iv_skin_nav;
    
    /**
     * Created in a field initializer while the activity is built on the main thread, so its
     * messages are handled on that thread, where touching views is allowed.
     */
    private WeakActivityHandler handler = new WeakActivityHandler(this);
    /**
     * Static, and holds the activity only through a WeakReference, so delayed messages still in
     * the queue do not keep a finished activity alive. A message that arrives after the activity
     * is collected is dropped. Message 0 ends the refresh indicator and message 1 starts a load.
     */
    private static final class WeakActivityHandler extends Handler {
		private final WeakReference<SystemMsgActivity> activityRef;

		public WeakActivityHandler(SystemMsgActivity aty) {
			activityRef = new WeakReference<SystemMsgActivity>(aty);
		}

		@Override
		public void handleMessage(Message msg) {
			
				if (activityRef != null && activityRef.get() != null) {
					SystemMsgActivity aty = activityRef.get();
					switch (msg.what) {
						case 0:
							if (aty.pullToRefreshView != null) {
								aty.pullToRefreshView.onRefreshComplete();
							}
							break;
						case 1:
							if (aty.pullToRefreshView != null) {
								aty.pullToRefreshView.startLoading();
							}
							break;
					default:
						break;
					}
				}
		}
	}
    
    /**
     * Not static, so it reads and writes the activity's messages, adapter and cursor directly. The
     * weak reference is used for the views, the finishing check and the toasts.
     */
    private final class MessageListCallback extends
			RequestCallback<MessageBean> {
		private final WeakReference<SystemMsgActivity> activityRef;

		public MessageListCallback(SystemMsgActivity activity) {
			super();
			activityRef = new WeakReference<SystemMsgActivity>(activity);
		}

		
		@Override
		public void allTaskFinish() {
			if (activityRef != null && activityRef.get() != null) {
				if (handler != null) {
					handler.sendMessageDelayed(
							handler.obtainMessage(0), 100);
				}
			}
		}

		@Override
		public void onAPIException(ErrorBean errorBean) {
			if (activityRef != null && activityRef.get() != null) {
				activityRef.get().showToast(errorBean.getMessage());
				EventBus.getDefault().post(new CallbackFailEvent());
			}
		}

		@Override
		public void onException(String description) {
			super.onException(description);
			if (activityRef != null && activityRef.get() != null) {
				Toast.makeText(activityRef.get(), "加载失败", Toast.LENGTH_SHORT).show();
			}
			// Unlike the toast, this post happens even when the activity has been collected.
			EventBus.getDefault().post(new CallbackFailEvent());
		}

		@Override
		public void onSuccess(List<MessageBean> response) {
			super.onSuccess(response);
			SystemMsgActivity aty = activityRef.get();
			
			// A page of any size, even one item, turns pull-up loading on. An empty page turns it
			// off, because nothing lies beyond it.
			if (response.size() != 0) {
				aty.pullToRefreshView.setPullLoadEnabled(true);
			} else {
				aty.pullToRefreshView.setPullLoadEnabled(false);
			}

			if (aty != null && !aty.isFinishing() && response != null && response.isEmpty()
					&& mLastItemId == 0 && messages != null) {
				messages.clear();
				adapter.setItems(messages);
			}

			if (aty == null || aty.isFinishing()
					|| response == null || response.isEmpty()
					|| response.size() <= 0) {
				return;
			}
			
			// The last item of the page becomes the cursor. For example, a page ending with msg_id
			// 120 makes the next pull-up send sinceId 120.
			MessageBean item = response.get(response.size() - 1);
			if (messages == null) {
				messages = new ArrayList<MessageBean>();
			}

			// a refresh starts the list over
			if (mLastItemId == 0) {
				// This clear must run before the cursor is advanced below. Otherwise the cursor
				// would no longer be 0, and a refresh would append to the old list instead of
				// replacing it.
				messages.clear();
			}
			
			if (aty != null && item != null) {
				aty.mLastItemId = item.getMsg_id();
			}

			messages.addAll(response);
			// The whole accumulated list is handed to the adapter on every page, not just the new
			// items.
			adapter.setItems(messages);
		}
	}
    
    private void initViews() {
 		btn_go_back = (ImageView) findViewById(R.id.iv_goback);
 		iv_skin_nav = (ImageView) findViewById(R.id.iv_skin_nav);
		top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		tv_title = (TextView) findViewById(R.id.tv_title);
 		findViewById(R.id.iv_goback).setOnClickListener(this);
 		pullToRefreshView = (PullToRefreshMenuView) findViewById(R.id.pull_to_refresh_list);
 		pullToRefreshView.setPullLoadEnabled(true);
 		
 		// messages is still null at this point, so rows appear only after the first successful
 		// load calls setItems.
 		adapter = new CommonAdapter<MessageBean>(this, messages,R.layout.system_item_layout) {
 			@Override
 			public void convert(ViewHolder holder,final MessageBean message,int position) {
			holder.setText(R.id.tv_msg_title, message.getMsg_title());
			holder.setText(R.id.tv_msg_content, message.getMsg_body_preview());
			// If TimeRule.getdiffer returns more than 604,800,000 ms (7×24×60×60×1000), the row
			// shows the date and weekday. Otherwise it uses the general time format.
			if (TimeRule.getdiffer(message.getTime()) > (7*24*60*60*1000l)) {//超过七天
				holder.setText(R.id.tv_msg_time, TimeRule.getDateByLong(message.getTime()) + "  " + TimeRule.getWeek(message.getTime()));
			} else {
				holder.setText(R.id.tv_msg_time, TimeRule.getGeneralTimeFormat(message.getTime()));
			}
				// Tapping a row opens DetailSysMessage with the row's msg_id as the MSG_ID extra.
				holder.setOnClickListener(R.id.content_sys, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(SystemMsgActivity.this, DetailSysMessage.class);
						intent.putExtra(DetailSysMessage.MSG_ID, message.getMsg_id());
						startActivity(intent);
					}
				});
 			}
 		};
 		
 		listView = pullToRefreshView.getRefreshableView();
 		listView.setAdapter(adapter);

 		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
 			@Override
 			public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
				// When offline, the pull is abandoned and the cursor is left as it was. The
				// indicator is stopped through message 0, and CallbackFailEvent is posted.
				if (!NetUtils.canNetworking()) {
						showNoNetwork();
						EventBus.getDefault().post(new CallbackFailEvent());
						if (handler != null) {
							handler.sendMessageDelayed(handler.obtainMessage(0), 100);
						}
					} else {
						// Resetting the cursor to 0 first is what makes onSuccess clear the old
						// list.
						mLastItemId = 0;
						loadMessages(true);
					}
 			}

 			@Override
 			public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
				// When offline, a pull-up only stops the indicator. Unlike pull-down, it posts no
				// CallbackFailEvent.
				if (!NetUtils.canNetworking()) {
					showNoNetwork();
					if (handler != null) {
						handler.sendMessageDelayed(handler.obtainMessage(0), 100);
					}
				} else {
					// Continues from the msg_id stored by the previous successful page.
					loadMessages(false);
				}
 			}
 		});
 		
 		 // Gives every row one text-only delete button 90 dp wide, on a black background with
 		 // white 16-size text and all four drawables set to 0.
 		 SwipeMenuCreator creator = new SwipeMenuCreator() {

 	            @Override
 	            public void create(SwipeMenu menu) {
 	                // create "delete" item

 	                SwipeMenuItem deleteItem;
 	                deleteItem = new SwipeMenuItem(
 	                        getApplicationContext());
 	                // set item background
 	                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.black)));
 	                deleteItem.setTitle("删除");
 	                // set item width
 	                deleteItem.setWidth(Utils.dip2px(SystemMsgActivity.this
 	                        ,90));
 	               deleteItem.setTitleSize(16);
 	               deleteItem.setTitleColor(getResources().getColor(R.color.white));
 	               
 	               deleteItem.setDrawableBooton(0);
 	               deleteItem.setDrawableRight(0);
 	               deleteItem.setDrawableLeft(0);
 	               deleteItem.setDrawableTop(0);
 	               
 	                // add to menu
 	                menu.addMenuItem(deleteItem);
 	            }
 	        };
 	        
 	        // set creator
 	        listView.setMenuCreator(creator);
 	       // Deletes the swiped row on the server and removes it from the adapter only when the
 	       // response result is true. The count check skips a position that is no longer in the
 	       // adapter.
 	       listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
						if (adapter != null && adapter.getCount() > position) {
							final MessageBean messageBean = adapter.getItem(position);
							if (messageBean != null) {
								showProcessingDialog();
								new SystemMsgApi(SPConfig.getAccessToken()).MessageDelete(messageBean.getMsg_id(), new RequestCallback<CommonBean>() {
									@Override
									public void onSuccess(CommonBean response) {
										handleDeleteResult(response);
									}
									
									public void handleDeleteResult(
											CommonBean response) {
										if (response.getResult()) {
											// The row is looked up again, since the list may have
											// changed while the request was running.
											for (int i = 0; i < adapter.getCount(); i++) {
												if (adapter.getItem(i) == messageBean) {
													adapter.removeSelect(i);
													break;
												}
											}
										} else {
											showToast("删除失败");
										}
									}

									@Override
									public void allTaskFinish() {
										// Closes the processing dialog that was opened before the
										// request was sent.
										closeProcessingDialog();
									}

									@Override
									public void onAPIException(ErrorBean errorBean) {
										showToast(errorBean.getMessage());
									}

									@Override
									public void onException(String description) {
										showToast(description);
									}
									
								});
							}
						}
						return false;
					}
				});
				
 		// Message 1, sent 100 ms after setup, starts the first load on the list view.
 		if (handler != null) {
			handler.sendMessageDelayed(handler.obtainMessage(1), 100);
		}
		
		// A saved skin path is applied at startup. A null or empty path keeps the layout's default
		// look.
		if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
			applySkin(SPConfig.getSkinPath());
		}
 	}
    
	private void applySkin(String path) {
		/*** 换肤 ***/
		FileCach.changeSkinMethod(path, top_bar, iv_skin_nav, btn_go_back, tv_title);
	}
    
    /**
     * Does nothing when offline, which is why both pull listeners check the network themselves and
     * stop the indicator. With refresh true the request sends sinceId 0; otherwise it sends the
     * cursor, for example 120. Both use a page size of 20.
     */
    private void loadMessages(boolean refresh) {
			if (NetUtils.canNetworking()) {
				long sinceId;
				if (refresh) {
					sinceId = 0L;
				} else {
					sinceId = this.mLastItemId;
				}
				new SystemMsgApi(SPConfig.getAccessToken()).MessageList(sinceId, 20, new MessageListCallback(this));
			}
		}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_goback:
			// Only the back button here broadcasts the UNREAD action before closing the activity.
			Intent intent = new Intent("UNREAD");
			sendBroadcast(intent);
			SystemMsgActivity.this.finish();
			break;
		default:
			break;
		}		
	}
    
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemmsg);
		EventBus.getDefault().register(this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	
	/**
	 * @param event 
	 * 换肤
	 */
	public void onEventMainThread(SkinChangeEvent event) {
		// Re-skins the same four header views, using the event's URL as the path.
		applySkin(event.getSkinUrl());
	}

	@Override
	protected void onPause() {
		super.onPause();
		 // Pairs with MobclickAgent.onResume so the analytics session covers only the time the
		 // screen is visible.
		 MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		 MobclickAgent.onResume(this);
	}
	
}
