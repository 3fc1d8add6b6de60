/*
 * Shows a one-column, pull-to-refresh list of goods for the label id passed in its arguments,
 * loading a page at a time through SelectPopApi. Pull-down resets to the first page and pull-up
 * asks for the next page, passing the last loaded item's publish time as a cursor.
 * GoodsRequestCallback keeps only FeedGoodsModel items and hands them to GoodsAdapter on the UI
 * thread, which replaces or appends them and switches the pull modes. EventBus events patch
 * collect state and view counts in place, and FragmentHandler starts or ends the refresh indicator
 * through a weak reference. Tapping an item's collect view either opens a chat or dials the
 * seller, depending on where the seller registered.
 */
package com.galrinix.aftt.fragment.findfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.galrinix.aftt.GoodsDetailActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.api.SelectPopApi;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.base.BaseFragment;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.bean.IMUserBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.dialog.CommonProgressDialogFragment;
import com.galrinix.aftt.events.RefreshProductEvent;
import com.galrinix.aftt.login.LoginActivity;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.model.HeadlineModel;
import com.galrinix.aftt.model.VisitCountModel;
import com.galrinix.aftt.oss.ImageService;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.ChatPlatformUtils;
import com.galrinix.aftt.utils.NetUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FindProductLavelFragment extends BaseFragment{
	public static final String EXAMP_LAVEL_ID = "examp_lavel_id";
	private View rootView;
    private GoodsAdapter adapter;
    private PullToRefreshGridView gridView;
    /**
     * Stays 0 when the fragment has no arguments or an empty bundle.
     */
    private long labelId = 0;
    private FeedGoodsModel selectedGoods;

	/**
	 * The page number a reset request always asks for.
	 */
	private static int initialPage = 1;

	/**
	 * Publish time of the last item in the most recent non-empty page, sent as the lower bound
	 * when loading more; reset requests send 0 instead.
	 */
	private long lastPublishTime = 0L;
	/**
	 * Message 0 ends the refresh indicator and message 1 starts it.
	 */
	protected final FragmentHandler mHandler = new FragmentHandler(this);
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
 		if (bundle != null) {
			 if (!bundle.isEmpty()) {
				 labelId = bundle.getLong(EXAMP_LAVEL_ID);
             }
		 }
		// The view is built once and reused across view recreations; it is detached from its old
		// parent first, because a view that still has a parent cannot be attached again. Because
		// initView runs only on first inflation, the EventBus registration also happens only once.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.fragment_findpro_lavel, container, false);
			initView();
		}
		return rootView;
	}
	private void initView(){
		EventBus.getDefault().register(this);
		adapter = new GoodsAdapter(this);
		gridView = (PullToRefreshGridView) rootView.findViewById(R.id.mPullToRefreshGridView);
		gridView.getRefreshableView().setNumColumns(1);
		gridView.setAdapter(adapter);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Without a network the pull gesture is closed at once and nothing is requested,
				// so the page counter stays as it was.
				if (NetUtils.canNetworking() == false) {
					refreshView.onRefreshComplete();
					showNoNetwork();
					return;
				}
				mCurrentHttpRequestPage = 1;
				requestGoods(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				if (NetUtils.canNetworking() == false) {
					refreshView.onRefreshComplete();
					showNoNetwork();
					return;
				}
				// The counter advances before the request is made, and a failed request rolls it
				// back, so pull-up always asks for the page after the last one loaded.
				mCurrentHttpRequestPage++;
				requestGoods(false);
			}
		});
		// Shows the refreshing state 300 ms after setup, so the first page loads through the same
		// pull-down path a user gesture would take.
		mHandler.sendMessageDelayed(mHandler.obtainMessage(1),300);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView, so the event handlers below are not called once
		// the fragment is destroyed.
		EventBus.getDefault().unregister(this);
	}

	private final void requestGoods(boolean isReset) {
		if (NetUtils.canNetworking() == false)
			return;
		// For example, after page 1 whose last item was published at time T, a pull-up sends page
		// 2 with minPublishTime T, while a pull-down sends page 1 with 0.
		int requstPageIndex = isReset?initialPage:mCurrentHttpRequestPage;
		long minPublishTime = isReset?0:lastPublishTime;
		GoodsRequestCallback callback = new GoodsRequestCallback(requstPageIndex,this);
		SelectPopApi apiLoader = new SelectPopApi(null);
		apiLoader.getSifterListgoods(labelId,0,minPublishTime,2,requstPageIndex,callback);
	}

	public void onEventMainThread(RefreshProductEvent event) {
		adapter.updateCollectState(event.getGoodsModel());
	}

	public void onEventMainThread(VisitCountModel visitCountModel) {
		adapter.updateViewCount(visitCountModel.getGoods_id());
	}
	/**
	 * Static with a weak reference, so pending delayed messages do not keep a destroyed fragment
	 * alive.
	 */
	private  static final class FragmentHandler extends Handler {
		private final WeakReference<FindProductLavelFragment> fragmentRef;
		public FragmentHandler(FindProductLavelFragment fragment) {
			this.fragmentRef = new WeakReference<FindProductLavelFragment>(fragment);
		}
		@Override
		public void handleMessage(Message msg) {
			if (fragmentRef != null && fragmentRef.get() != null) {
				FindProductLavelFragment fragment = fragmentRef.get();
				switch (msg.what) {
					case 0:
						if (fragment.gridView != null)
							fragment.gridView.onRefreshComplete();
						break;
					case 1:
						if (fragment.gridView != null)
							fragment.gridView.setRefreshing();
						break;
				}
			}
		}
	}
	/**
	 * 加载和刷新请求回调
	 */
	private final class GoodsRequestCallback extends RequestCallback<HeadlineModel> {

		/** 请求的page */
		private int requestPage;
		private List<FeedGoodsModel> results = new ArrayList<FeedGoodsModel>();
		private WeakReference<FindProductLavelFragment> fragmentRef;
		/**
		 * Each request gets its own callback remembering which page it asked for, so responses are
		 * handled against their own page rather than the current counter.
		 */
		public GoodsRequestCallback(int page,FindProductLavelFragment fragment) {
			this.requestPage = page;
			this.fragmentRef = new WeakReference<FindProductLavelFragment>(fragment);
		}

		@Override
		public void allTaskFinish() {
			if (fragmentRef != null && fragmentRef.get() != null) {
				// obtainMessage() with no arguments has what 0, which ends the refresh indicator
				// whether the request succeeded or failed.
				fragmentRef.get().mHandler.obtainMessage().sendToTarget();
			}
		}

		@Override
		public void onAPIException(ErrorBean errorBean) {
			super.onAPIException(errorBean);
			// Rolls back the pull-up increment only if no newer request moved the counter: with
			// the counter at 2, a failed page-2 request sets it back to 1, but if a pull-down has
			// reset it to 1 meanwhile it is left alone. Page 1 never rolls back.
			if (requestPage > 1 && mCurrentHttpRequestPage == requestPage) {
				mCurrentHttpRequestPage--;
			}
			if (fragmentRef != null && fragmentRef.get() != null) {
				fragmentRef.get().showToast(errorBean.getMessage());
			}
		}

		@Override
		public void onException(String message) {
			super.onException(message);
			if (requestPage > 1 && mCurrentHttpRequestPage == requestPage) {
				mCurrentHttpRequestPage--;
			}
			if (fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().getContext() != null) {
				Toast.makeText(fragmentRef.get().getContext(), "加载失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onSuccess(List<HeadlineModel> data) {
			super.onSuccess(data);
			if (fragmentRef == null || fragmentRef.get() == null)
				return;
			final FindProductLavelFragment fragment = fragmentRef.get();
			// Drops the response if the hosting activity is gone or finishing, since the results
			// would be posted to its UI thread.
			if (fragment.getActivity() == null || fragment.getActivity().isFinishing())
				return;
			results.clear();
			// Items of other HeadlineModel types are discarded, so a page can arrive non-empty yet
			// yield an empty result.
			if(data != null && data.size() > 0) {
				for (HeadlineModel item:data) {
					if (item instanceof  FeedGoodsModel)
						results.add((FeedGoodsModel)item);
				}
			}

			if (results != null && results.size() > 0) {
				// Only the last item's publish time is kept as the cursor for the next load-more
				// request.
				FeedGoodsModel model = results.get(results.size()-1);
				GoodsBean goods = model.getGoods();
				if (goods != null) {
					lastPublishTime = goods.getPublish_time();
				}
			}
			fragment.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// Page 1 replaces the list; any later page is appended.
					fragment.adapter.setData(results,requestPage > 1);
					fragment.adapter.updateRefreshMode(results);
				}
			});
		}
	}

	/**
	 * 货源数据适配器
	 */
	private static final class GoodsAdapter extends BaseAdapter {
		private final int columns = 1;
		private List<FeedGoodsModel> goods;
		private final WeakReference<FindProductLavelFragment> fragmentRef;
		private boolean dataReady = false;

		public GoodsAdapter(FindProductLavelFragment fragment) {
			this.fragmentRef = new WeakReference<FindProductLavelFragment>(fragment);
		}


		/**
		 * Returns null for an out-of-range position or when no data has been set.
		 */
		public FeedGoodsModel getGoodsAt(int position) {
			return goods != null && position < goods.size() ? goods.get(position) : null;
		}

		public void updateViewCount(long goods_id) {
			if (this.goods == null)
				return;
			// Each matching item gains exactly 1 view per event.
			for (FeedGoodsModel item : this.goods) {
				if (item.getGoods() != null && item.getGoods().getGoods_id() == goods_id)
					item.getGoods().setView_count(item.getGoods().getView_count() + 1);
			}
			this.notifyDataSetChanged();
		}

		public void updateCollectState(FeedGoodsModel goodsModel) {
			if(goods != null){
				for (FeedGoodsModel item : goods) {
					GoodsBean bean = item.getGoods();
					// Copies the collected flag and count from the event's model onto every item
					// with the same goods id, then redraws.
					if(bean != null && bean.getGoods_id() == goodsModel.getGoods().getGoods_id()){
						bean.setIs_collected(goodsModel.getGoods().getIs_collected());
						bean.setCollect_count(goodsModel.getGoods().getCollect_count());
					}
				}
				this.notifyDataSetChanged();
			}
		}

		public void updateRefreshMode(List<FeedGoodsModel> results) {

			int size = results == null ? 0 : results.size();
			if (fragmentRef == null || fragmentRef.get() == null)
				return;
			// An empty page disables pull-up so the user cannot keep requesting past the end; any
			// non-empty page enables both directions. For example, if page 3 yields no items, only
			// pull-down remains.
			if (size < 1) {
				fragmentRef.get().gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				fragmentRef.get().gridView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}

		/**
		 * The adapter keeps the given list itself rather than a copy, and later appends add to
		 * that same list.
		 */
		public void setData(List<FeedGoodsModel> data, boolean isLoadMore) {
			int size = data == null ? 0 : data.size();
			if (isLoadMore == false) {
				// 非加载更多的动作
				notifyDataSetInvalidated();
				this.goods = data;
				notifyDataSetChanged();
			} else {
				// 加载下一页的结果参入到集合中
				if (size > 0) {
					notifyDataSetInvalidated();
					if (this.goods == null) {
						this.goods = data;
					} else {
						this.goods.addAll(data);
					}
					notifyDataSetChanged();
				}
			}
			updateRefreshMode(data);
		}

		@Override
		public int getCount() {
			return this.goods != null ? this.goods.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getGoodsAt(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final FeedGoodsModel item = this.goods.get(position);
			final BusinessBean businessBean = item.getBusiness();
			final GoodsBean goodsBean = item.getGoods();
			final ViewHolder viewHolder;
			// Rows are recycled: the child views are looked up once per new row and cached in the
			// tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(fragmentRef.get().getContext(), R.layout.item_find_single_layout, null);
				viewHolder.collectView = (TextView) convertView.findViewById(R.id.collect);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
				viewHolder.picView = (ImageView) convertView.findViewById(R.id.pic);
				viewHolder.businessNameView = (TextView)convertView.findViewById(R.id.bussname);
				viewHolder.dateView = (TextView)convertView.findViewById(R.id.date);
				viewHolder.vipView = (ImageView) convertView.findViewById(R.id.vip_photo);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Business name, VIP marker, date and picture are filled only when a business is
			// present; otherwise the text is cleared and the VIP marker hidden, so a recycled row
			// shows no stale seller.
			if(businessBean != null){
				if (businessBean.getIs_vip() != null && businessBean.getIs_vip()) {
					viewHolder.businessNameView.setTextColor(fragmentRef.get().getResources().getColor(R.color.color_vip));
					viewHolder.vipView.setVisibility(View.VISIBLE);
				}else{
					viewHolder.businessNameView.setTextColor(fragmentRef.get().getContext().getResources().getColor(R.color.color_252525));
					viewHolder.vipView.setVisibility(View.GONE);
				}
				viewHolder.businessNameView.setText(item.getBusiness().getName());
				// Publish time is treated as epoch milliseconds and shown as a day, e.g.
				// 2024-03-05.
				String time = goodsBean == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(0 + goodsBean.getPublish_time()));
				viewHolder.dateView.setText(time);
				String imgUrlSmall;
				imgUrlSmall = (item.getThumbs() == null || item.getThumbs().isEmpty()) ? null : item.getThumbs().get(0);
				if (imgUrlSmall != null && !imgUrlSmall.isEmpty()) {
					AsyImageLoader.getInstance().loadImage(ImageService.resize(imgUrlSmall, 150, 115), viewHolder.picView, R.drawable.ic_loading, R.drawable.ic_loading);
				}
			} else {
				viewHolder.businessNameView.setText("");
				viewHolder.vipView.setVisibility(View.GONE);
				viewHolder.dateView.setText("");
			}
			if (goodsBean != null) {
				// Falls back to the description when the goods name is empty.
				viewHolder.nameView.setText(TextUtils.isEmpty(goodsBean.getGoods_name()) ? goodsBean.getGoods_desc() : goodsBean.getGoods_name());
				viewHolder.collectView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Users who are not logged in go to the login screen instead of contacting
						// the seller.
						if(!SPConfig.getAccessToken().isLogin()){
							fragmentRef.get().getActivity().startActivity(new Intent(fragmentRef.get().getActivity(), LoginActivity.class));
						}else {
							FindProductLavelFragment fragment = fragmentRef.get();
							if (fragment != null) {
								fragment.linkEvent(item);
							}
						}

					}
				});
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The whole FeedGoodsModel is passed to the detail screen under EXTRA_GOODS.
					Intent detailIntent = new Intent();
					detailIntent.setClass(fragmentRef.get().getActivity(), GoodsDetailActivity.class);
					detailIntent.putExtra("EXTRA_GOODS", item);
					fragmentRef.get().getActivity().startActivity(detailIntent);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private TextView nameView;
			private TextView collectView;
			private TextView businessNameView;
			private TextView dateView;
			private ImageView picView;
			private ImageView vipView;
		}
	}
	/**
	 * The id stored here is what onCreateView reads back into labelId.
	 */
	public static FindProductLavelFragment newInstance(long id){
		FindProductLavelFragment fragment = new FindProductLavelFragment();
		Bundle bundle = new Bundle();
		bundle.putLong(EXAMP_LAVEL_ID,id);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Shows a progress dialog that is not dimmed and not cancelled by outside touches; any failure
	 * while showing it is printed and otherwise ignored.
	 */
	protected void showProcessingDialog(String message) {
		try {
			mProgressFragment = CommonProgressDialogFragment.newInstance(message, false);
			mProgressFragment.setDim(false);
			mProgressFragment.setCanceledOnTouchOutside(false);
			mProgressFragment.show(getChildFragmentManager(), "CommonProgressDialogFragment");
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	public void linkEvent(FeedGoodsModel model){
		Boolean isfromaft = false;
		String phone = "";
        boolean isQQInstalled = ChatPlatformUtils.isApkInstalled(BaseApplication.getApplication(), "com.tencent.mobileqq");
        isQQInstalled = isQQInstalled || ChatPlatformUtils.isApkInstalled(BaseApplication.getApplication(), "com.tencent.tim");
		// Checks login again because this method is public and may be called from outside the
		// adapter.
		if(!SPConfig.getAccessToken().isLogin()){
			showToast("请先登录再联系");
			return;
		}
		if (model != null && model.getBusiness() != null) {
			BusinessBean busine = model.getBusiness();
			// A null registration flag counts as false, so such sellers go to the phone path.
			isfromaft = Boolean.TRUE.equals(busine.getRegistFromAft());
			busine.getId();
			phone = busine.getMobile();
			busine.getQq();
		}

		// Sellers registered through the app are reached by chat, built from the business when
		// present; any other seller is reached by phone, or a toast is shown when no mobile number
		// exists.
		if(isfromaft == true) {
			selectedGoods = model;
			IMUserBean linkUser = null;
			if(selectedGoods == null || selectedGoods.getBusiness() == null) {
				linkUser = ChatPlatformUtils.getImUserModel(null, selectedGoods.getUser());
			} else {
				linkUser = ChatPlatformUtils.getImUserModel(selectedGoods.getBusiness(), null);
			}
			ChatPlatformUtils.jumpToCustomChat(getActivity(), linkUser, selectedGoods.is_product(), selectedGoods.getGoods());
		}else {
			if (phone != null && !"".equals(phone)) {
				ChatPlatformUtils.openCall(phone,getActivity());
			} else {
				Toast.makeText(getContext(), "您还未认证或对方无联系方式", Toast.LENGTH_SHORT).show();
			}

		}
	}
}
