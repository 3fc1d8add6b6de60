/*
 * Shows a pull-to-refresh feed of goods rows and banner rows, with placeholders for no data, no
 * network and not logged in, and leaves the fetching itself to subclasses through getOnlineData. A
 * subclass loads a page and passes it to updateAdapterList. FeedAdapter then posts two runnables
 * to FeedHandler: the first ends the refresh animation, and the second replaces or appends rows
 * and sets the pull mode. EventBus handlers and the protected helpers change single rows in place,
 * such as counts, follow state, owner name and avatar, or removal. Each goods row binds its own
 * collect, like and comment handlers, and GalleryAdapter shows that row's thumbnails in a
 * horizontal strip.
 */
package com.galrinix.aftt.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrinix.aftt.GoodsDetailActivity;
import com.galrinix.aftt.HomepageActivity;
import com.galrinix.aftt.ImagePreviewActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.SearchActivity;
import com.galrinix.aftt.api.CollectApi;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.LikeApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.base.BaseFragment;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.FeedGoodsTagBean;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.CallbackFailEvent;
import com.galrinix.aftt.events.CommentCountEvent;
import com.galrinix.aftt.events.RefreshAttentionBusinessEvent;
import com.galrinix.aftt.events.RefreshGoodsEvent;
import com.galrinix.aftt.events.RefreshProductEvent;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.fixedheadscroll.ScrollableHelper;
import com.galrinix.aftt.login.LoginActivity;
import com.galrinix.aftt.model.BannerModel;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.model.HeadlineModel;
import com.galrinix.aftt.model.SifterTagModel;
import com.galrinix.aftt.model.VisitCountModel;
import com.galrinix.aftt.oss.ImageService;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.BaseUIOption;
import com.galrinix.aftt.utils.CarouselAdUtils;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.utils.ScrollListenerUtils;
import com.galrinix.aftt.utils.TimeRule;
import com.galrinix.aftt.videoRecord.NormalPlayerActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Subclasses must supply initCreateViewComplete, which runs once after the views and adapter are
 * wired. They must also supply getOnlineData, which is called with true on pull-down and false on
 * pull-up, and only when NetUtils reports a network.
 */
public abstract class AbsProductFeedListFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {
	/**
	 * Cached across onCreateView calls, so the view tree, adapter and rows survive when the
	 * fragment's view is requested again.
	 */
	private View rootView;
	/**没有登录的视图**/
	private View unloginView;
	
	/**登录按钮**/
	private View loginButton;
	/**无数据的视图**/
	private View noDataView;
	private ImageView noDataImage;
	/**
	 * Home-specific empty placeholder, switched only by HomeNoData and kept separate from
	 * noDataView.
	 */
	private View homeNoDataView;
	/**
	 * Shown by NETWORK(true); a tap on it calls setRefreshing.
	 */
	private View noNetView;


	private FeedAdapter feedAdapter;
	/**
	 * Extra key added to the detail intent when the comment count is tapped; the extra's value is
	 * the same string.
	 */
	private String replyAllExtraKey = "repalyAll";
	/**
	 * Reset to 0 together with page on every pull-down; nothing else in this class changes it, so
	 * subclasses keep it current while paging.
	 */
	protected long mLastPublishTime = 0;
	protected PullToRefreshListView mListView;
	/**
	 * Starts at the first page and returns to 1 on pull-down; advancing it is left to
	 * getOnlineData.
	 */
	protected int page = 1;
	/**
	 * Created with the fragment; it carries the delayed refresh messages and the list updates that
	 * refreshItems posts.
	 */
	protected final FeedHandler mHandler = new FeedHandler(this);
	protected boolean is_refresh = false;
	/**
	 * When true, goods rows show buy or sale icons by publish type; product rows hide both icons
	 * whatever this says.
	 */
	protected boolean show_publish_type = true;
	protected boolean show_publish;
	protected int publishType;
	protected boolean is_check_refresh = true;
	

	/**
	 * The first call inflates and wires the layout; later calls return the same rootView.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (rootView != null) {
			// A cached view that is still attached must be detached first, because Android refuses
			// to add a view that already has a parent.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;
		}
		rootView = inflater.inflate(R.layout.abs_list_fragment_goods, container, false);
		initViews();
		return rootView;
	}

	public void hideUnloginView(){
		if (unloginView!=null){
			unloginView.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the no-data view as well, so the two placeholders never show at once.
	 */
	public void showUnloginView(){
		if (unloginView!=null){
			unloginView.setVisibility(View.VISIBLE);
		}
		if (noDataView!=null){
			noDataView.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the login screen only while the host activity exists and is not finishing.
	 */
	private final View.OnClickListener loginClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (getActivity()!=null&&!getActivity().isFinishing()){
				Intent i=new Intent(getActivity(), LoginActivity.class);
				startActivity(i);
			}
		}
	};

	/**
	 * Finds the placeholders and the list, and attaches the to-top button to the list's scrolling.
	 * It installs FeedAdapter, allows only pull-down until a page with data arrives, and then
	 * gives the subclass its hook.
	 */
	private void initViews() {
		unloginView=rootView.findViewById(R.id.havenot_login_view);
		noDataImage = (ImageView) rootView.findViewById(R.id.iv_nodata);
		show_publish = false;
		show_publish_type = true;
		loginButton=rootView.findViewById(R.id.btn_login);
		noDataView = rootView.findViewById(R.id.nodata);
		homeNoDataView = rootView.findViewById(R.id.home_nodata);
		noNetView = rootView.findViewById(R.id.home_no_net);
		mListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_list);
		ImageButton ib =(ImageButton) rootView.findViewById(R.id.toTop);
		ScrollListenerUtils.PRLScrollListener(mListView, ib, null, getActivity());
		feedAdapter = new FeedAdapter(this);
		mListView.setAdapter(feedAdapter);
		// Pull-up stays off here; refreshItems turns it on once a batch returns rows.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		loginButton.setOnClickListener(loginClickListener);
		// Runs after the adapter is set, so the subclass may already call updateAdapterList or
		// setRefreshing from this hook.
		initCreateViewComplete(rootView);
		noNetView.setOnClickListener(refreshClickListener);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// Without a network this shows the no-net view, posts CallbackFailEvent and ends the
			// pull animation through the delayed message. Otherwise it resets the paging state to
			// the first page and asks for a full refresh.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!NetUtils.canNetworking()) {
					NETWORK(true);
					EventBus.getDefault().post(new CallbackFailEvent());
					setRefreshComplete();
				} else {
					mLastPublishTime = 0;
					page = 1;
					getOnlineData(true);
				}
			}

			// Uses the same network check as pull-down but posts no event; with a network it asks
			// for the next page without touching page or mLastPublishTime.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!NetUtils.canNetworking()) {
					NETWORK(true);
					setRefreshComplete();
				} else {
					getOnlineData(false);
				}
			}
		});
	}

	/**
	 * Starts the same scroll-to-top-and-refresh sequence that setRefreshing runs.
	 */
	private View.OnClickListener refreshClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			setRefreshing();
		}
	};

	/**
	 * Puts the goods at the top of the list; the adapter creates the list if no page has loaded
	 * yet.
	 */
	protected void addSingleItem(FeedGoodsModel goods) {
		if (feedAdapter != null) {
			feedAdapter.addFirstItem(goods);
		}
	}

	/**
	 * Calls made off the main thread are dropped without notice, so callers on other threads must
	 * post to the main thread first.
	 */
	protected void updateCollect(FeedGoodsModel goods) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			if (feedAdapter != null) {
				feedAdapter.updateGoods(goods);
			}
		}
	}

	/**
	 * Same main-thread rule as updateCollect; the matching goods row is replaced by the given
	 * model and moved to the top (see updateItem2).
	 */
	protected void updateItem(FeedGoodsModel goods) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			if (feedAdapter != null) {
				feedAdapter.updateItem2(goods);
			}
		}
	}

	/**
	 * isAppend false replaces every row and true appends. The pull mode afterwards depends only on
	 * whether datas contains rows.
	 */
	protected void updateAdapterList(List<FeedGoodsModel> datas, boolean isAppend, boolean hasMore) {
		if (feedAdapter != null) {
			feedAdapter.refreshItems(datas, isAppend, hasMore);
		}
	}

	/**
	 * Removes every goods row owned by that user or business id. If any row went, pull-up is
	 * turned back on so the shorter list can load more.
	 */
	protected final void deleteInvalidUserGoods(long uid) {
		if (feedAdapter != null) {
			boolean hasDeled = feedAdapter.removeItemsByOwner(uid);
			if (hasDeled && mListView != null) {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}
	}

	/**
	 * Only the first row carrying that goods id is removed.
	 */
	protected final void deleteItemByGoodsId(long goodsId) {
		if (feedAdapter != null) {
			feedAdapter.removeItemByGoodsId(goodsId);
		}
	}

	/**
	 * Updates name and avatar on every goods row owned by uid; a uid of 0 or less is ignored by
	 * the adapter.
	 */
	protected final void updateMineInfo(String name, String avatar, long uid) {
		if (feedAdapter != null) {
			feedAdapter.updateOwnerInfo(name, avatar, uid);
		}
	}

	/**
	 * Queues message 0 to run 100 ms later instead of ending the refresh directly. FeedHandler
	 * turns it into onRefreshComplete and drops it if the fragment has been collected.
	 */
	protected void setRefreshComplete() {
		if (mHandler != null) {
			mHandler.sendMessageDelayed(mHandler.obtainMessage(0), 100);
		}
	}

	/**
	 * Always scrolls to the top with only pull-down allowed. The visible refresh (message 1, 300
	 * ms later) starts only when SPConfig.getMainType() is not 0; with 0, only the scroll and mode
	 * change happen.
	 */
	protected void setRefreshing() {
		if (mListView != null) {
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mListView.getRefreshableView().setSelection(0);
			if (SPConfig.getMainType() != 0) {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 300);
			}
		}
	}

	protected void showNoData() {
		if (noDataView != null) {
			noDataView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Needs both views, then swaps the placeholder image to res before showing it.
	 */
	protected void showNoData(int res) {
		if (noDataView != null && noDataImage !=null) {
			noDataImage.setImageResource(res);
			noDataView.setVisibility(View.VISIBLE);
		}
	}


	protected void hideNoData() {
		if (noDataView != null) {
			noDataView.setVisibility(View.GONE);
		}
	}

	/**
	 * false hides the no-net view and also makes the list visible again. true only adds the
	 * overlay and leaves the list's visibility as it is.
	 */
	protected void NETWORK(boolean showNoNetwork) {
		if (showNoNetwork) {
			if (noNetView != null) {
				noNetView.setVisibility(View.VISIBLE);
			}
		} else {
			if (noNetView != null) {
				noNetView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Either way the generic noDataView is hidden; the argument only decides whether the home
	 * placeholder shows.
	 */
	protected void HomeNoData(boolean showNoData) {
		if (showNoData) {
			if (homeNoDataView != null) {
				homeNoDataView.setVisibility(View.VISIBLE);
			}
			if (noDataView != null) {
				noDataView.setVisibility(View.GONE);
			}
		} else {
			if (homeNoDataView != null) {
				homeNoDataView.setVisibility(View.GONE);
			}
			if (noDataView != null) {
				noDataView.setVisibility(View.GONE);
			}
		}
	}

	protected abstract void initCreateViewComplete(View rootView);

	protected abstract void getOnlineData(boolean isRefresh);

	/**
	 * Adds one to the view count of each row with the event's goods id, for example 41 to 42.
	 * feedAdapter exists only after onCreateView has run.
	 */
	public void onEventMainThread(VisitCountModel event){
		feedAdapter.addViewCount(event.getGoods_id());
	}

	/**
	 * A business bean in the event takes precedence over a user bean. is_add is passed through
	 * unchanged, and updateFollowState reads 0 as followed.
	 */
	public void onEventMainThread(RefreshAttentionBusinessEvent event) {
		if (!getActivity().isFinishing() && feedAdapter != null) {
			if (event.getBean() != null) {
				feedAdapter.updateFollowState(event.getBean().getId(), event.getIs_add());
			} else if (event.getUserBean() != null) {
				feedAdapter.updateFollowState(event.getUserBean().getUid(), event.getIs_add());
			}
		}
	}
 
	/**
	 * Sets the absolute comment count from the event rather than adding to it.
	 */
	public void onEventMainThread(CommentCountEvent event) {
		feedAdapter.updateCommentCount(event.getGoodsId(),event.getCommentCount());
	}
	/**
	 * Static and holding only a weak reference, so delayed messages do not keep a destroyed
	 * fragment reachable. what 0 ends a refresh, what 1 starts one, and any other value is
	 * ignored.
	 */
	private static final class FeedHandler extends Handler {

		private final WeakReference<AbsProductFeedListFragment> fragmentRef;

		public FeedHandler(AbsProductFeedListFragment fragment) {
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the fragment has been collected do nothing.
			if (fragmentRef != null && fragmentRef.get() != null) {
				final AbsProductFeedListFragment fragment = fragmentRef.get();
				switch (msg.what) {

					case 0:
						if (fragment.mListView != null) {
							fragment.mListView.onRefreshComplete();
						}
						break;
					case 1:
						if (fragment.mListView != null) {
							fragment.mListView.setRefreshing();
						}
						break;
				}
			}
		}
	}
 
	/**
	 * Inner (non-static) class, so it calls the fragment's getActivity, getResources, showToast
	 * and rootView directly, and uses fragmentRef to start activities. Every row is cast to
	 * FeedGoodsModel: a non-empty link makes it a banner (type 1), and anything else is a goods
	 * row (type 0).
	 */
	private final class FeedAdapter extends BaseAdapter implements View.OnClickListener {

		/**
		 * Null until the first page or single insert arrives. It is a LinkedList, so index lookups
		 * in getItemViewType and getView walk the list from an end.
		 */
		private LinkedList<HeadlineModel> items;
		/**
		 * End-of-list footer; it is added only when a load-more batch comes back empty.
		 */
		private final View footView;
		/**
		 * Shared by the avatar, name and tag views, and dispatches on what the clicked view
		 * carries. A plain UserBean or BusinessBean tag opens the homepage. A FeedGoodsTagBean
		 * stored under the R.id.tv_tags key opens search with it as "tag_search_key".
		 */
		private final View.OnClickListener itemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() instanceof UserBean) {
					// 点击了头像或则用户名，进入个人信息页面
					if (fragmentRef == null || fragmentRef.get() == null) {
						return;
					}
					final AbsProductFeedListFragment fragment = fragmentRef.get();
					if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
						UserBean bean = (UserBean) v.getTag();
						Intent intent = new Intent(BaseApplication.getApplication(), HomepageActivity.class);
						if (homepageExtras == null) {
							homepageExtras = new HomepageExtras();
						}
						// homepageExtras is reused across clicks, so the bean of the other kind is
						// cleared each time to avoid carrying a previous click's owner.
						homepageExtras.setUserBean(bean);
						homepageExtras.setBusinessBean(null);
						intent.putExtra("EXTRAS", homepageExtras);
						fragment.startActivity(intent);
					}
				}
				else if(v.getTag() instanceof BusinessBean) {
					// 点击了商家头像或则商家名，进入商家信息页面
					if (fragmentRef == null || fragmentRef.get() == null) {
						return;
					}
					final AbsProductFeedListFragment fragment = fragmentRef.get();
					if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
						BusinessBean bean = (BusinessBean) v.getTag();
						Intent intent = new Intent(BaseApplication.getApplication(), HomepageActivity.class);
						if (homepageExtras == null) {
							homepageExtras = new HomepageExtras();
						}
						homepageExtras.setUserBean(null);
						homepageExtras.setBusinessBean(bean);
						intent.putExtra("EXTRAS", homepageExtras);
						fragment.startActivity(intent);
					}
				} else if(v.getTag(R.id.tv_tags) instanceof FeedGoodsTagBean){//搜索标签
					FeedGoodsTagBean fgtb = (FeedGoodsTagBean) v.getTag(R.id.tv_tags);
					Bundle bundle = new Bundle();
					bundle.putSerializable("tag_search_key", fgtb);
					Intent intet = new Intent();
					intet.putExtras(bundle);
					intet.setClass(fragmentRef.get().getActivity(), SearchActivity.class);
					fragmentRef.get().getActivity().startActivity(intet);
				}
			}
		};

		private WeakReference<AbsProductFeedListFragment> fragmentRef;
		/**
		 * One instance reused by every homepage click from this adapter.
		 */
		private HomepageExtras homepageExtras;

		public FeedAdapter(AbsProductFeedListFragment fragment) {
			this.homepageExtras = new HomepageExtras();
			// Inflated once with the application context and reused for every empty load-more.
			this.footView = View.inflate(BaseApplication.getApplication(), R.layout.abs_feed_goods_foot_view, null);
			this.fragmentRef = new WeakReference<>(fragment);
		}
		/**
		 * Every row with the goods id is bumped, not just the first, and the list is redrawn even
		 * when nothing matched.
		 */
		public void addViewCount(long goodsId){
			if (this.items == null) {
				return;
			}
			for(HeadlineModel model:items){
				if(model instanceof FeedGoodsModel){
					FeedGoodsModel f=(FeedGoodsModel)model;
					if(f.getGoods().getGoods_id()==goodsId){
						f.getGoods().setView_count(f.getGoods().getView_count()+1);
					}
				}
			}
			notifyDataSetChanged();
		}
		/**
		 * Writes the same count into each row that shares the goods id.
		 */
		public void updateCommentCount(long goodsId,int commentCount){
			if (this.items == null) {
				return;
			}
			for(HeadlineModel model:items){
				if(model instanceof FeedGoodsModel){
					FeedGoodsModel f=(FeedGoodsModel)model;
					if(f.getGoods().getGoods_id()==goodsId){
						f.getGoods().setComment_count(commentCount);
					}
				}
			}
			notifyDataSetChanged();
		}

		/**
		 * Copies only the liked flag to each row with the same goods id, so duplicate rows of one
		 * goods agree. The like count is not copied.
		 */
		public void updateLikeState(GoodsBean goodsBean){
			for(HeadlineModel model:items){
				if(model instanceof FeedGoodsModel){
					FeedGoodsModel f=(FeedGoodsModel)model;
					if(f.getGoods()!=null&&f.getGoods().getGoods_id()==goodsBean.getGoods_id()){
						f.getGoods().setIsLiked(goodsBean.getIsLiked());
					}
				}
			}
			notifyDataSetChanged();
		}

		/**
		 * A null goods is ignored; otherwise it becomes row 0 and the list is redrawn.
		 */
		synchronized void addFirstItem(FeedGoodsModel goods) {
			if (goods != null) {
				this.notifyDataSetInvalidated();
				if (this.items == null) {
					this.items = new LinkedList<>();
				}
				this.items.addFirst(goods);
				this.notifyDataSetChanged();
			}
		}

		/**
		 * The iterator and index i advance together, so getItemViewType(i) describes the row just
		 * taken and banner rows are skipped. The user owner is checked first, and the business is
		 * checked only when the user is absent or has a different id.
		 */
		void updateOwnerInfo(String name, String avatar, long uid) {
			if (uid > 0 && this.items != null) {
				this.notifyDataSetInvalidated();
				Iterator<HeadlineModel> iterator = this.items.iterator();
				int i = 0;
				while (iterator.hasNext()) {
					// The iterator advances on every row so it stays in step with index i.
					FeedGoodsModel feed = (FeedGoodsModel) iterator.next();
					if (this.getItemViewType(i) == 0) {
						UserBean user = feed.getUser();
						if (user != null && user.getUid() == uid) {
							user.setNick_name(name);
							user.setLogo_url(avatar);
						} else {
							BusinessBean business = feed.getBusiness();
							if (business != null && business.getId() == uid) {
								business.setName(name);
								business.setLogo_img_url(avatar);
							}
						}
					}
					++i;
				}
				this.notifyDataSetChanged();
			}
		}

		/**
		 * The work is posted rather than done inline, so this may be called from a background
		 * thread. Both runnables run in order on mHandler's looper, and the fragment is read once
		 * from fragmentRef at call time.
		 */
		synchronized void refreshItems(final List<FeedGoodsModel> datas, final boolean isAppend, final boolean hasMore) {
			final AbsProductFeedListFragment fragment = fragmentRef.get();
			fragment.mHandler.post(new Runnable() {
				@Override
				public void run() {
					fragment.mListView.onRefreshComplete();
				}
			});
			fragment.mHandler.post(new Runnable() {
				@Override
				public void run() {
					// A refresh clears the old rows even when datas is null or empty, which leaves
					// an empty list.
					if (!isAppend) { // 刷新操作
						notifyDataSetInvalidated();
						if (items != null) {
							items.clear();
						} else {
							items = new LinkedList<>();
						}
						if (datas != null && !datas.isEmpty()) {
							items.addAll(datas);
						}
						notifyDataSetChanged();
					} else { // 加载更多
						// A load-more batch with no rows leaves the current rows untouched.
						if (datas != null && !datas.isEmpty()) {
							notifyDataSetInvalidated();
							if (items == null) {
								items = new LinkedList<>();
							}
							items.addAll(datas);
							notifyDataSetChanged();
						}
					}
					// After a refresh that leaves more than two rows, the to-top button is
					// attached to the list's scrolling again.
					if (items.size() > 2 && isAppend == false) {
						ImageButton ib = (ImageButton) rootView.findViewById(R.id.toTop);
						ScrollListenerUtils.PRLScrollListener(mListView, ib, null, getActivity());
					}
					int dataCount = datas == null ? 0 : datas.size();
					// The footer is always removed first so it can never be added twice.
					if (footView != null) {
						fragment.mListView.getRefreshableView().removeFooterView(footView);
					}
					// An empty batch turns pull-up off. On load-more the footer marks the end; for
					// example, page 3 returning 0 rows shows the footer and allows only pull-down.
					// An empty refresh gets no footer.
					if (dataCount < 1) {
						fragment.mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						if (isAppend && footView != null) {
							fragment.mListView.getRefreshableView().addFooterView(footView);
						}
						return;
					}
					// Any batch with at least one row enables pulling in both directions.
					fragment.mListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			});
		}

		/**
		 * For each row, a business owner takes priority over a user owner. follow 0 sets followed
		 * true and any other value sets it false, and every matching row is changed.
		 */
		void updateFollowState(long uid, int follow) {
			if (this.items == null) {
				return;
			}
			Iterator<HeadlineModel> iterator = this.items.iterator();
			while (iterator.hasNext()) {
				FeedGoodsModel feed = (FeedGoodsModel) iterator.next();
				BusinessBean business = feed.getBusiness();
				UserBean user = feed.getUser();
				if (business != null) {
					if (business.getId() == uid) {
						business.setFollowed(follow == 0);
					}
				} else if (user != null && user.getUid() == uid) {
					user.setIsFollowed(follow == 0);
				}
			}
			this.notifyDataSetInvalidated();
		}

		/**
		 * A feed without goods or with goods id 0 or less is ignored. In a non-empty list, the
		 * first goods row with the same id is removed and the feed is put at the top; for example,
		 * a match at index 4 moves to index 0. With no match the rows stay as they were, and an
		 * empty list simply receives the feed.
		 */
		synchronized void updateItem2(FeedGoodsModel feed) {
			if (feed != null) {
				long feedId = 0;
				GoodsBean goodsBean = feed.getGoods();
				if (goodsBean != null) {
					feedId = goodsBean.getGoods_id();
				}
				if (feedId > 0) {
					this.notifyDataSetInvalidated();
					if (this.items == null) {
						this.items = new LinkedList<>();
					}
					if (!this.items.isEmpty()) {
						final int count = this.items.size();
						boolean update = false;
						// count is read once; this holds because the loop stops right after its
						// single removal.
						for (int i = 0; i < count; ++i) {
							if (this.getItemViewType(i) == 0) {
								FeedGoodsModel current = (FeedGoodsModel) this.items.get(i);
								if (current != null) {
									GoodsBean goods2 = current.getGoods();
									if (goods2 != null && goods2.getGoods_id() == feedId) {
										this.items.remove(i);
										update = true;
										break;
									}
								}
							}
						}
						if (update) {
							this.items.addFirst(feed);
						}
					} else {
						this.items.addFirst(feed);
					}
					this.notifyDataSetChanged();
				}
			}
		}

		/**
		 * Invalidates once before the first removal and notifies once at the end. The boolean
		 * result tells deleteInvalidUserGoods whether to re-enable pull-up.
		 */
		synchronized boolean removeItemsByOwner(long ownerId) {
			boolean removed = false;
			if (this.items != null && !this.items.isEmpty()) {
				Iterator<HeadlineModel> iterator = this.items.iterator();
				int i = 0;
				while (iterator.hasNext()) {
					// The iterator advances on every row; i steps back after a removal so it
					// keeps naming the iterator's current row.
					FeedGoodsModel feed = (FeedGoodsModel) iterator.next();
					if (this.getItemViewType(i) == 0) {
						UserBean user = feed.getUser();
						if (user != null && user.getUid() == ownerId) {
							if (!removed) {
								this.notifyDataSetInvalidated();
							}
							iterator.remove();
							removed = true;
							--i;
						} else {
							BusinessBean business = feed.getBusiness();
							if (business != null && business.getId() == ownerId) {
								if (!removed) {
									this.notifyDataSetInvalidated();
								}
								iterator.remove();
								removed = true;
								--i;
							}
						}
					}
					// Banner rows are never compared, but i still advances for them so it keeps
					// matching the iterator.
					++i;
				}
				if (removed) {
					this.notifyDataSetChanged();
				}
			}
			return removed;
		}

		/**
		 * Locks the list object itself, while the synchronized methods lock the adapter. It stops
		 * after the first row with that goods id.
		 */
		void removeItemByGoodsId(final long feedGoodsId) {
			if (this.items != null) {
				synchronized (this.items) {
					Iterator<HeadlineModel> iterator = this.items.iterator();
					while (iterator.hasNext()) {
						GoodsBean goodsBean = ((FeedGoodsModel) iterator.next()).getGoods();
						if (goodsBean != null && goodsBean.getGoods_id() == feedGoodsId) {
							this.notifyDataSetInvalidated();
							iterator.remove();
							this.notifyDataSetChanged();
							break;
						}
					}
				}
				return;
			}
		}

		/**
		 * Replaces the goods bean of the first matching row; goods.getGoods() must be non-null
		 * here. Nothing happens before the first page has set items.
		 */
		synchronized void updateGoods(FeedGoodsModel goods) {
			if (this.items == null) {
				return;
			}
			if (goods != null) {
				this.notifyDataSetInvalidated();
				GoodsBean goodsBean = goods.getGoods();
				final long goodsId = goodsBean.getGoods_id();
				for (HeadlineModel model : this.items) {
					// Only goods rows (no banner link) are compared.
					if (TextUtils.isEmpty(((FeedGoodsModel) model).getLink()) && ((FeedGoodsModel) model).getGoods().getGoods_id() == goodsId) {
						((FeedGoodsModel) model).setGoods(goodsBean);
						break;
					}
				}
				// Redraws even when no row matched the goods id.
				this.notifyDataSetChanged();
			}
		}

		/**
		 * Reports 0 rows until the first page or insertion creates items.
		 */
		@Override
		public int getCount() {
			return this.items != null ? this.items.size() : 0;
		}

		/**
		 * Returns null for positions past the end; getView checks for that before binding.
		 */
		@Override
		public Object getItem(int position) {
			return this.items != null && !this.items.isEmpty() && position < this.items
					.size() ? this.items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reads items directly, so callers must pass only positions below getCount. A null model
		 * counts as a goods row.
		 */
		@Override
		public int getItemViewType(int position) {
			final FeedGoodsModel bean = (FeedGoodsModel) this.items.get(position);
			return bean != null && !TextUtils.isEmpty(bean.getLink()) ? 1 : 0;
		}

		/**
		 * Two types make ListView recycle banner views and goods views separately, so the holder
		 * read from convertView's tag always has the expected class.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Builds or reuses a row view by type, then binds the model at position: owner, media,
		 * tags, counts and per-row click handlers.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int itemType = this.getItemViewType(position);
			if (itemType == 1) {
			// The banner holder lives in the view's plain tag; goods rows use keyed tags for their
			// model.
			final BannerViewHolder holder;
				if (convertView == null) {
					holder = new BannerViewHolder();
					LayoutInflater inflater = LayoutInflater.from(parent.getContext());
					convertView = inflater.inflate(R.layout.list_item_feed_banner, parent, false);
					holder.bannerImage = (ImageView) convertView.findViewById(R.id.iv_banner);
					convertView.setTag(holder);
				} else {
					holder = (BannerViewHolder) convertView.getTag();
				}
				final FeedGoodsModel bean = (FeedGoodsModel) this.items.get(position);
				if (holder.bannerImage != null) {
					AsyImageLoader.getInstance().loadImage(bean.getImage(), holder.bannerImage, R.drawable.ic_loading, R.drawable.ic_nofineimage);
				}

				// The click passes only the link to CarouselAdUtils, wrapped in a new BannerModel.
				holder.bannerImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BannerModel banner = new BannerModel();
						banner.setLink(bean.getLink());
						CarouselAdUtils.setBannerData(banner, (Fragment) fragmentRef.get());
					}
				});
			} else if (itemType == 0) {
				// The holder and the click listeners on avatar, name and the whole row are set
				// once per inflated view. Per-row data reaches those listeners through tags.
				final GoodsViewHolder holders;
				if (convertView == null) {
					LayoutInflater inflater = LayoutInflater.from(parent.getContext());
					convertView = inflater.inflate(R.layout.list_item_head_goods, parent, false);
					holders = new GoodsViewHolder();
					holders.avatarView = (ImageView) convertView.findViewById(R.id.iv_user_head);
					holders.vipIcon = (ImageView) convertView.findViewById(R.id.vip_photo);
					holders.nameView = (TextView) convertView.findViewById(R.id.tv_user_name);
					holders.publishTimeView = (TextView) convertView.findViewById(R.id.tv_publish_time);
					holders.priceView = (TextView) convertView.findViewById(R.id.tv_sale_price);
					holders.videoImage = (ImageView) convertView.findViewById(R.id.img_video);
					holders.videoPlayIcon = (ImageView) convertView.findViewById(R.id.img_play);
					holders.galleryRecycler = (RecyclerView) convertView.findViewById(R.id.rv_gallery);
					holders.galleryRecycler.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
					// Each goods row view owns its own GalleryAdapter, which is pointed at a new
					// feed on every bind.
					holders.galleryAdapter = new GalleryAdapter(fragmentRef);
					holders.galleryRecycler.setAdapter(holders.galleryAdapter);

					holders.galleryRecycler.setHasFixedSize(true);
					holders.descView = (TextView) convertView.findViewById(R.id.tv_goods_desc);
					holders.locationView = (TextView) convertView.findViewById(R.id.tv_geo_location);
					holders.buyIcon = (ImageView) convertView.findViewById(R.id.iv_publish_type_buy);
					holders.saleIcon = (ImageView) convertView.findViewById(R.id.iv_publish_type_sale);
					holders.linkView = (TextView) convertView.findViewById(R.id.link);
					holders.collectCountView = (TextView) convertView.findViewById(R.id.tv_collect_count);
					holders.commentCountView = (TextView) convertView.findViewById(R.id.tv_comment_count);
					holders.likeCountView = (TextView) convertView.findViewById(R.id.tv_like_count);
					holders.viewCountView = (TextView) convertView.findViewById(R.id.tv_view_count);
					holders.sifterLayout = (RelativeLayout) convertView.findViewById(R.id.rl_sifter);
					holders.sifterIcon1 = (ImageView) convertView.findViewById(R.id.show1);
					holders.sifterIcon2 = (ImageView) convertView.findViewById(R.id.show2);
					holders.sifterIcon3 = (ImageView) convertView.findViewById(R.id.show3);
					holders.sifterIcon4 = (ImageView) convertView.findViewById(R.id.show4);
					holders.sifterIcon5 = (ImageView) convertView.findViewById(R.id.show5);
					holders.tagsLayout = (LinearLayout) convertView.findViewById(R.id.ll_label_group);
					holders.avatarView.setOnClickListener(itemClickListener);
					holders.nameView.setOnClickListener(itemClickListener);
					// A tap on the whole row goes to the adapter's onClick, which reads the feed
					// stored under R.id.tv_user_name.
					convertView.setOnClickListener(this);
					convertView.setTag(holders);
				} else {
					holders = (GoodsViewHolder) convertView.getTag();
				}
				final FeedGoodsModel feed = (FeedGoodsModel) this.getItem(position);
				if (feed != null) {

					// Stores this row's feed under the R.id.tv_user_name key so the row click
					// opens the right goods.
					convertView.setTag(R.id.tv_user_name, feed);
					BusinessBean business = feed.getBusiness();
					// Plays the first video, with the first image passed as its preview.
					holders.videoImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(fragmentRef.get().getActivity(), NormalPlayerActivity.class);
							intent.putExtra("video_path",feed.getVideos().get(0));
							intent.putExtra("video_img", feed.getImages().get(0));
							fragmentRef.get().startActivity(intent);

						}
					});
					// The user is shown only when there is no business. VIP owners get the VIP
					// icon and colour, and others get the default colour.
					if (business == null) {
						UserBean user = feed.getUser();
						if (user != null) {
							holders.avatarView.setTag(user);
							holders.nameView.setTag(user);
							user.getUid();
							if(user.getIs_vip()){
								holders.vipIcon.setVisibility(View.VISIBLE);
								holders.nameView.setTextColor(getResources().getColor(R.color.color_vip));
							}else{
								holders.vipIcon.setVisibility(View.GONE);
								holders.nameView.setTextColor(getResources().getColor(R.color.color2b2b2b));
							}
							holders.nameView.setText(user.getNick_name());
							String logoUrl = user.getLogo_url();
							if(!TextUtils.isEmpty(logoUrl)){
								// Images that AsyImageLoader.isAliOSSImage accepts are fetched at
								// 50×50 through ImageService.resize; other avatars are loaded as
								// given.
								if (AsyImageLoader.isAliOSSImage(logoUrl)) {
									String url = ImageService.resize(logoUrl, 50, 50);
									AsyImageLoader.getInstance().loadCircleImage(url,holders.avatarView, R.drawable.ic_default_logo);
								} else {
									AsyImageLoader.getInstance().loadCircleImage(user.getLogo_url(),holders.avatarView, R.drawable.ic_default_logo);
								}
							}else{
								holders.avatarView.setImageResource(R.drawable.ic_default_logo);
							}
						}
					} else {
						holders.avatarView.setTag(business);
						holders.nameView.setTag(business);
						business.getId();
						if(business.getIs_vip()){
							holders.vipIcon.setVisibility(View.VISIBLE);
							holders.nameView.setTextColor(getResources().getColor(R.color.color_vip));
						}else{
							holders.vipIcon.setVisibility(View.GONE);
							holders.nameView.setTextColor(getResources().getColor(R.color.color2b2b2b));
						}
						holders.nameView.setText(business.getName());
						String image = business.getLogo_img_url();
						if(!TextUtils.isEmpty(image)){
							if (AsyImageLoader.isAliOSSImage(image)) {
								String url = ImageService.resize(image, 50, 50);
								AsyImageLoader.getInstance().loadCircleImage(url,holders.avatarView, R.drawable.ic_default_logo);
							} else {
								AsyImageLoader.getInstance().loadCircleImage(business.getLogo_img_url(), holders.avatarView);
							}
						}else{
							holders.avatarView.setImageResource(R.drawable.ic_default_logo);
						}
					}


					// A feed with a video hides the gallery and shows its first thumb with a play
					// icon instead.
					if(null!=feed.getVideos()&&feed.getVideos().size()>0){
						holders.galleryRecycler.setVisibility(View.GONE);
						holders.videoImage.setVisibility(View.VISIBLE);
						holders.videoPlayIcon.setVisibility(View.VISIBLE);
						String vafta = feed.getThumbs().get(0);
						Log.e("tag", "+++++++++++++++图片地址1="+vafta);
						AsyImageLoader.getInstance().loadImage(vafta, holders.videoImage);
					}else{
						holders.galleryRecycler.setVisibility(View.VISIBLE);
						holders.videoImage.setVisibility(View.GONE);
						holders.videoPlayIcon.setVisibility(View.GONE);
					}
					//查看全部图片
					List<String> vaftas = new ArrayList<String>();
					// With more than five images, thumbs are replaced by the first five images
					// plus the "src" marker, which GalleryAdapter draws as the all-pictures icon.
					// For example, 8 images give 6 thumbs; with five or fewer images the thumbs
					// are left as they are.
					if(null!=feed&&null!=feed.getImages()&&feed.getImages().size()>5){
						for (int i = 0; i < 5; i++) {
							vaftas.add(feed.getImages().get(i));
						}
						vaftas.add("src");
						feed.setThumbs(vaftas);
					}
					// Must follow the thumbs change above so the gallery shows the shortened list.
					holders.galleryAdapter.setGalleryGoods(feed);
					// When the goods bean is null, none of the fields below are bound.
					GoodsBean bean = feed.getGoods();
					// 分类标签
					if (bean != null) {
						List<SifterTagModel> datas = bean.getGoodsSifters();
						// All five icons are hidden first so a recycled row starts clean, then
						// they fill from show5 downward. For example, two sifters put the first in
						// show5 and the second in show4. More than five leaves the layout visible
						// with every icon hidden.
						if(null!=datas && datas.size()>0){
							holders.sifterLayout.setVisibility(View.VISIBLE);
							holders.sifterIcon5.setVisibility(View.GONE);
							holders.sifterIcon4.setVisibility(View.GONE);
							holders.sifterIcon3.setVisibility(View.GONE);
							holders.sifterIcon2.setVisibility(View.GONE);
							holders.sifterIcon1.setVisibility(View.GONE);
							switch(datas.size()){
							case 1:
								holders.sifterIcon5.setVisibility(View.VISIBLE);
								AsyImageLoader.getInstance().loadImage(datas.get(0).getIcon_url(), holders.sifterIcon5);
								break;
							case 2:
								holders.sifterIcon5.setVisibility(View.VISIBLE);
								holders.sifterIcon4.setVisibility(View.VISIBLE);
								AsyImageLoader.getInstance().loadImage(datas.get(0).getIcon_url(), holders.sifterIcon5);
								AsyImageLoader.getInstance().loadImage(datas.get(1).getIcon_url(), holders.sifterIcon4);
								break;
							case 3:
								holders.sifterIcon5.setVisibility(View.VISIBLE);
								holders.sifterIcon4.setVisibility(View.VISIBLE);
								holders.sifterIcon3.setVisibility(View.VISIBLE);
								AsyImageLoader.getInstance().loadImage(datas.get(0).getIcon_url(), holders.sifterIcon5);
								AsyImageLoader.getInstance().loadImage(datas.get(1).getIcon_url(), holders.sifterIcon4);
								AsyImageLoader.getInstance().loadImage(datas.get(2).getIcon_url(), holders.sifterIcon3);
								break;
							case 4:
								holders.sifterIcon5.setVisibility(View.VISIBLE);
								holders.sifterIcon4.setVisibility(View.VISIBLE);
								holders.sifterIcon3.setVisibility(View.VISIBLE);
								holders.sifterIcon2.setVisibility(View.VISIBLE);
								AsyImageLoader.getInstance().loadImage(datas.get(0).getIcon_url(), holders.sifterIcon5);
								AsyImageLoader.getInstance().loadImage(datas.get(1).getIcon_url(), holders.sifterIcon4);
								AsyImageLoader.getInstance().loadImage(datas.get(2).getIcon_url(), holders.sifterIcon3);
								AsyImageLoader.getInstance().loadImage(datas.get(3).getIcon_url(), holders.sifterIcon2);
								break;
							case 5:
								holders.sifterIcon5.setVisibility(View.VISIBLE);
								holders.sifterIcon4.setVisibility(View.VISIBLE);
								holders.sifterIcon3.setVisibility(View.VISIBLE);
								holders.sifterIcon2.setVisibility(View.VISIBLE);
								holders.sifterIcon1.setVisibility(View.VISIBLE);
								AsyImageLoader.getInstance().loadImage(datas.get(0).getIcon_url(), holders.sifterIcon5);
								AsyImageLoader.getInstance().loadImage(datas.get(1).getIcon_url(), holders.sifterIcon4);
								AsyImageLoader.getInstance().loadImage(datas.get(2).getIcon_url(), holders.sifterIcon3);
								AsyImageLoader.getInstance().loadImage(datas.get(3).getIcon_url(), holders.sifterIcon2);
								AsyImageLoader.getInstance().loadImage(datas.get(4).getIcon_url(), holders.sifterIcon1);
								break;
							default:
								break;
							}
						}else{
							holders.sifterLayout.setVisibility(View.GONE);
						}
						// Product rows always show an absolute date. Other rows show date plus
						// weekday once they are over a week old, for example 8 days; newer rows,
						// for example 2 days, get the general time format.
						if (feed.is_product()) {
							holders.publishTimeView.setText(TimeRule.getDateByLong(bean.getPublish_time()));
						} else {
							long diff = TimeRule.getdiffer(bean.getPublish_time());
							if (diff > 604800000) { // 7 * 24 * 3600 * 1000 = 604800000
								holders.publishTimeView.setText(
										TimeRule.getDateByLong(bean.getPublish_time())
												+ "  "
												+ TimeRule.getWeek(bean.getPublish_time()));
							} else {
								holders.publishTimeView.setText(
										TimeRule.getGeneralTimeFormat(bean.getPublish_time()));
							}
						}
						holders.collectCountView.setText(bean.getCollect_count() + "");
						holders.commentCountView.setText(bean.getComment_count() + "");
						holders.viewCountView.setText(bean.getView_count() + "");
						holders.likeCountView.setText(bean.getLike_count() + "");
						final String address = bean.getAddress();
						if (!TextUtils.isEmpty(address)) {
							holders.locationView.setText(address);
							holders.locationView.setVisibility(View.VISIBLE);
						} else {
							holders.locationView.setVisibility(View.GONE);
						}
						int ptype = bean.getPublish_type();
						// Any publish type other than 1 or 2 shows both icons.
						if (show_publish_type) {
							if (ptype == 1) { // 买
								holders.buyIcon.setVisibility(View.VISIBLE);
								holders.saleIcon.setVisibility(View.GONE);
							} else if (ptype == 2) { // 卖
								holders.buyIcon.setVisibility(View.GONE);
								holders.saleIcon.setVisibility(View.VISIBLE);
							} else {
								holders.buyIcon.setVisibility(View.VISIBLE);
								holders.saleIcon.setVisibility(View.VISIBLE);
							}
						} else {
							holders.buyIcon.setVisibility(View.GONE);
							holders.saleIcon.setVisibility(View.GONE);
						}
						String name = bean.getGoods_name();
						String desc = bean.getGoods_desc();
						// An empty or missing description falls back to the goods name.
						if(desc == null){
							desc = "";
						}
						if(desc!=null && !desc.isEmpty()){
							holders.descView.setText(desc);
						}else{
							holders.descView.setText(name);
						}
						// A null or non-positive price clears the text; a positive one is
						// formatted with R.string.price_style.
						int price = bean.getSale_price() == null ? 0 : bean.getSale_price();
						if (price > 0) {
							holders.priceView.setText(BaseApplication.getApplication().getString(R.string.price_style, String.valueOf(price)));
						} else {
							holders.priceView.setText(null);
						}
						final String link = bean.getLink_url();
						if (link != null && !TextUtils.isEmpty(link)) {
							holders.linkView.setVisibility(View.GONE);
						} else {
							holders.linkView.setVisibility(View.GONE);
						}

						// Product rows never show buy or sale icons, overriding the choice above.
						if(feed.is_product()){
							holders.buyIcon.setVisibility(View.GONE);
							holders.saleIcon.setVisibility(View.GONE);
						}

						holders.linkView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url;
								if(!link.startsWith("http://")){
									content_url = Uri.parse("http://"+link);
								}else{
									content_url = Uri.parse(link);
								}
								intent.setData(content_url);
								fragmentRef.get().startActivity(intent);
							}
						});

						// The collect and like icons reflect the bean's current flags on every
						// bind.
						if (bean.getIs_collected()) {
							holders.collectCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collection_yellow, 0, 0, 0);
						} else {
							holders.collectCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collection_gray, 0, 0, 0);
						}


						if(bean.getIsLiked()){
							holders.likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_goods_detail_zam_yellow,0,0,0);
						}else {
							holders.likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_goods_detail_zam_gray,0,0,0);
						}
						// Tags are read from the local database by goods id on every bind, and the
						// tag views are rebuilt each time.
						List<FeedGoodsTagBean> tags = DBHelper.getInstance().listTagsDataByGoodsId(bean.getGoods_id());
						Log.e("tag", "getView: tags.size() == "+ tags.size() );
						holders.tagsLayout.removeAllViews();
						// With no tags, a blank TextView is added and the layout is hidden.
						if(tags.size()==0){
							View goodsTagView = new TextView(fragmentRef.get().getActivity());
							holders.tagsLayout.addView(goodsTagView);
							holders.tagsLayout.setVisibility(View.GONE);
						}else{
							holders.tagsLayout.setVisibility(View.VISIBLE);
							for(int i=0;i<tags.size();i++){
								View goodsTagView=View.inflate(fragmentRef.get().getActivity(), R.layout.main_tag_item_layout, null);
								FeedGoodsTagBean fgtb = tags.get(i);
								TextView etv = (TextView) goodsTagView.findViewById(R.id.tv_tags);
								// Even indexes get the first background and odd indexes the
								// second, so the chips alternate.
								if(i % 2 == 0){
									etv.setBackgroundResource(R.drawable.item_lable_bg1);
								}
								if(i % 2 != 0){
									etv.setBackgroundResource(R.drawable.item_lable_bg2);
								}
								etv.setText(fgtb.getTag_name());
								etv.setTop(20);
								etv.setBottom(20);
								goodsTagView.setRight(15);
								etv.setTextSize(10);
								etv.setTextColor(getResources().getColor(R.color.white));
								etv.setPadding(30, 5, 30, 5);
								etv.setOnClickListener(itemClickListener);
								// The bean is stored under the R.id.tv_tags key so
								// itemClickListener opens search for this tag.
								etv.setTag(R.id.tv_tags, fgtb);
								holders.tagsLayout.addView(goodsTagView);
							}
						}
						// Captured for the asynchronous collect and like callbacks below.
						final GoodsViewHolder finalHolder = holders;
						// 收藏
						holders.collectCountView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A logged-out user gets a toast and the login screen, and no
								// request is sent.
								if (!SPConfig.getAccessToken().isLogin()) {
									showToast("请登录帐号");
									startActivity(new Intent(getActivity(), LoginActivity.class));
								} else {
									// CollectApi receives 1 for products and 0 for ordinary goods.
									final int type = feed.is_product() ? 1 : 0;
									// 已经收藏
									if (bean.getIs_collected()) {
										// Already collected: the tap removes the collection.
										new CollectApi().deleteCollect(bean.getGoods_id(), type,
												new RequestCallback<CommonBean>() {
													@Override
													public void onSuccess(CommonBean response) {
														handleSuccess(response);
													}

													protected void handleSuccess(CommonBean response) {
														// The response is ignored once the activity is gone.
														if (getActivity() == null || getActivity().isFinishing()) {
															// 页面已经被销毁
															return;
														}
														// The local count and flag change first, then the
														// matching refresh event is posted:
														// RefreshProductEvent for products and
														// RefreshGoodsEvent otherwise.
														bean.setCollect_count(bean.getCollect_count() - 1);
														bean.setIs_collected(false);
														if (feed.is_product()) {
															EventBus.getDefault().post(new RefreshProductEvent(feed));
														} else {
															EventBus.getDefault().post(new RefreshGoodsEvent(Boolean.TRUE, feed, Boolean.FALSE));
														}
														// The cached profile of the current account (a user,
														// or else a business) loses one collection unless
														// SPConfig.isTabSelectFour() is set. The count never
														// goes below 0, so 0 stays 0.
														long uid = SPConfig.getAccessToken().getuId();
														UserBean user = DBHelper.getInstance().getUser(uid);
														BusinessBean business = null;
														if (user == null) {
															business = DBHelper.getInstance().getBusiness(uid);
														}
														if(!SPConfig.isTabSelectFour()){
															if (user != null) {
																if(user.getCollectCount()>0){
																	user.setCollectCount(user.getCollectCount()-1);
																}
																DBHelper.getInstance().updateUserInfo(user);
															} else if (business != null) {
																if(business.getCollectCount()>0){
																	business.setCollectCount(business.getCollectCount()-1);
																}
																DBHelper.getInstance().updateBusinessInfo(business);
															}
														}
														Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.button_scale);
														finalHolder.collectCountView.startAnimation(ani);
														// The changed feed is written back to the database
														// before the icon turns gray.
														DBHelper.getInstance().updatatFeedGoods(feed);
														finalHolder.collectCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collection_gray, 0, 0, 0);
													}

													@Override
													public void allTaskFinish() {
													}

													@Override
													public void onException(String msg) {
														if (getActivity() != null && !getActivity().isFinishing()) {
															showToast(msg);
														}
													}

													@Override
													public void onAPIException(ErrorBean error) {
														if (getActivity() != null && !getActivity().isFinishing()) {
															showToast(error.getMessage());
														}
													}
												});

									} else {
										// Not collected: the tap adds a collection.
										new CollectApi().addCollect(bean.getGoods_id(), type,
												new RequestCallback<CommonBean>() {
													@Override
													public void onSuccess(CommonBean response) {
														handleSuccess(response);
													}

													protected void handleSuccess(CommonBean response) {
														if (getActivity() == null || getActivity().isFinishing()) {
															// 页面已经被销毁
															return;
														}
														// This mirrors the delete path with +1, and the
														// profile count has no upper clamp.
														bean.setCollect_count(bean.getCollect_count() + 1);
														bean.setIs_collected(true);
														if (feed.is_product()) {
															EventBus.getDefault().post(new RefreshProductEvent(feed));
														} else {
															EventBus.getDefault().post(new RefreshGoodsEvent(Boolean.TRUE, feed, Boolean.FALSE));
														}

														long uid = SPConfig.getAccessToken().getuId();
														UserBean user = DBHelper.getInstance().getUser(uid);
														BusinessBean business = null;
														if (user == null) {
															business = DBHelper.getInstance().getBusiness(uid);
														}
														if(!SPConfig.isTabSelectFour()){
															if (user != null) {
																user.setCollectCount(user.getCollectCount()+1);
																DBHelper.getInstance().updateUserInfo(user);
															} else if (business != null) {
																business.setCollectCount(business.getCollectCount()+1);
																DBHelper.getInstance().updateBusinessInfo(business);
															}
														}
														Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.button_scale);
														finalHolder.collectCountView.startAnimation(ani);
														DBHelper.getInstance().updatatFeedGoods(feed);
														finalHolder.collectCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collection_yellow, 0, 0, 0);
													}

													@Override
													public void allTaskFinish() {
													}

													@Override
													public void onException(String msg) {
														if (getActivity() != null && !getActivity().isFinishing()) {
															showToast(msg);
														}
													}

													@Override
													public void onAPIException(ErrorBean error) {
														if (getActivity() != null && !getActivity().isFinishing()) {
															showToast(error.getMessage());
														}
													}
												});
									}
								}


							}
						});
						// 赞
						holders.likeCountView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!SPConfig.getAccessToken().isLogin()) {
									showToast("请登录帐号");
									startActivity(new Intent(getActivity(), LoginActivity.class));
								} else {
									// The current flag decides between unlike and like. The
									// success callbacks change the bean and the icon without
									// checking whether the activity is still alive.
									if(bean.getIsLiked()){
										new LikeApi(SPConfig.getAccessToken()).unlike(bean.getGoods_id(), new RequestCallback<CommonBean>() {
											@Override
											public void onSuccess(CommonBean response) {
												bean.setIsLiked(false);
												bean.setLike_count(bean.getLike_count()-1);

												Animation ani = AnimationUtils.loadAnimation(finalHolder.likeCountView.getContext(), R.anim.button_scale);
												finalHolder.likeCountView.startAnimation(ani);
												finalHolder.likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_goods_detail_zam_gray,0,0,0);

												// Pushes the new flag to any other row showing the
												// same goods.
												updateLikeState(bean);
											}

											@Override
											public void allTaskFinish() {
											}

											@Override
											public void onException(String msg) {
												if (getActivity() != null && !getActivity().isFinishing()) {
													showToast(msg);
												}
											}

											@Override
											public void onAPIException(ErrorBean error) {
												if (getActivity() != null && !getActivity().isFinishing()) {
													showToast(error.getMessage());
												}
											}
										});
									}else{
										new LikeApi(SPConfig.getAccessToken()).like(bean.getGoods_id(), new RequestCallback<CommonBean>() {
											@Override
											public void onSuccess(CommonBean response) {
												bean.setIsLiked(true);
												bean.setLike_count(bean.getLike_count()+1);

												Animation ani = AnimationUtils.loadAnimation(finalHolder.likeCountView.getContext(), R.anim.button_scale);
												finalHolder.likeCountView.startAnimation(ani);
												finalHolder.likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_goods_detail_zam_yellow,0,0,0);

												updateLikeState(bean);
											}

											@Override
											public void allTaskFinish() {
											}

											@Override
											public void onException(String msg) {
												if (getActivity() != null && !getActivity().isFinishing()) {
													showToast(msg);
												}
											}

											@Override
											public void onAPIException(ErrorBean error) {
												if (getActivity() != null && !getActivity().isFinishing()) {
													showToast(error.getMessage());
												}
											}
										});
									}
								}
							}
						});
						// The feed is stored under this view's own id key so the comment click
						// opens the right goods.
						holders.commentCountView.setTag(R.id.tv_comment_count, feed);
						holders.commentCountView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v.getTag(R.id.tv_comment_count) instanceof FeedGoodsModel) {
									FeedGoodsModel goods = (FeedGoodsModel) v.getTag(R.id.tv_comment_count);
									if (goods != null) {
										Intent intent = new Intent(BaseApplication.getApplication(), GoodsDetailActivity.class);
										intent.putExtra("EXTRA_GOODS", goods);
										// EXTRA_HAVE_COMMENT is 1 when the goods has comments and
										// 2 when it has none.
										if(bean.getComment_count()>0){
											intent.putExtra("EXTRA_HAVE_COMMENT",1);
										}else{
											intent.putExtra("EXTRA_HAVE_COMMENT",2);
										}
										intent.putExtra(replyAllExtraKey, "repalyAll");
										fragmentRef.get().startActivity(intent);
									}
								}
							}
						});
					}
				}
			}
			return convertView;
		}

		/**
		 * Ignored while BaseUIOption.isProcessing() reports true. Otherwise it opens goods detail
		 * for the feed stored on the row, provided the activity is alive.
		 */
		@Override
		public void onClick(View v) {
			if (BaseUIOption.isProcessing()) {
				return;
			}
			if (this.fragmentRef != null && this.fragmentRef.get() != null) {
				final AbsProductFeedListFragment fragment = this.fragmentRef.get();
				if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
					if (v.getTag(R.id.tv_user_name) instanceof FeedGoodsModel) {
						FeedGoodsModel feed = (FeedGoodsModel) v.getTag(R.id.tv_user_name);
						if (feed != null) {
							Intent intent = new Intent(BaseApplication.getApplication(), GoodsDetailActivity.class);
							intent.putExtra("EXTRA_GOODS", feed);
							fragment.startActivity(intent);
						}
					}
				}
			}
		}
	}

	/**
	 * Views of one goods row, found once per inflated view and reused for every position that view
	 * shows.
	 */
	private static final class GoodsViewHolder {
		ImageView avatarView;
		ImageView vipIcon;
		TextView nameView;
		TextView publishTimeView;
		TextView descView;
		TextView locationView;
		TextView priceView;
		TextView linkView;

		TextView collectCountView;
		ImageView buyIcon;
		ImageView saleIcon;

		TextView likeCountView;
		TextView commentCountView;
		TextView viewCountView;
		ImageView videoImage;
		ImageView videoPlayIcon;
		RecyclerView galleryRecycler;
		GalleryAdapter galleryAdapter;
		RelativeLayout sifterLayout;
		ImageView sifterIcon1;
		ImageView sifterIcon2;
		ImageView sifterIcon3;
		ImageView sifterIcon4;
		ImageView sifterIcon5;
		LinearLayout tagsLayout;
	}

	private static final class BannerViewHolder {
		ImageView bannerImage;
	}

	/**
	 * Static and tied to one row view. setGalleryGoods switches it to a new feed, and a tap opens
	 * the video player or the image preview.
	 */
	private static final class GalleryAdapter extends RecyclerView.Adapter implements View.OnClickListener {

		private FeedGoodsModel goods;
		/**
		 * Holds the list returned by the feed's getThumbs; after a bind with more than five images
		 * it is the five-plus-marker list.
		 */
		private List<String> imageUrls;
		private WeakReference<AbsProductFeedListFragment> fragmentRef;

		public GalleryAdapter(WeakReference<AbsProductFeedListFragment> fragmentRef) {
			this.fragmentRef = fragmentRef;
		}

		@Override
		public GalleryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item_image_view, parent, false);
			view.setOnClickListener(this);
			return new GalleryItemViewHolder(view);
		}

		/**
		 * Positions past the list are ignored. The item view carries the feed as its tag and the
		 * position as its id, and onClick reads both.
		 */
		public void bindGalleryItem(GalleryItemViewHolder holder, int position) {
			if (imageUrls == null || position >= imageUrls.size()) {
				return;
			}
			holder.itemView.setTag(goods);
			holder.itemView.setId(position);
			final String url = imageUrls.get(position);
			// The play icon appears on every thumbnail of a feed that has videos.
			if(null!=goods.getVideos()&&goods.getVideos().size()>0){
				holder.playIcon.setVisibility(View.VISIBLE);
			}else{
				holder.playIcon.setVisibility(View.GONE);
			}
			// Images that isAliOSSImage accepts are resized to a square of SPConfig.getPicType()
			// pixels; the "src" marker shows the all-pictures drawable instead of loading a URL.
			if (url != null && AsyImageLoader.isAliOSSImage(url)) {
				int t = SPConfig.getPicType();
				String compressUrl = ImageService.resize(url, t, t);
				AsyImageLoader.getInstance().loadImage(compressUrl, holder.image, R.drawable.ic_loading, R.drawable.ic_loading);
			}else if(url!=null && url.equals("src")){
				holder.image.setImageResource(R.drawable.ic_main_all_pic);
			}else {
				AsyImageLoader.getInstance().loadImage(url, holder.image, R.drawable.ic_loading, R.drawable.ic_loading);
			}
		}

		/**
		 * A null goods leaves the previous URLs in place; empty thumbs remove the old items.
		 */
		public void setGalleryGoods(FeedGoodsModel goods) {
			this.goods = goods;
			if (goods != null) {
				final List<String> datas = goods.getThumbs();
				if (datas != null && !datas.isEmpty()) {
					this.imageUrls = datas;
					this.notifyDataSetChanged();
				} else {
					// Empty or missing thumbs drop the old list so a recycled row does
					// not keep showing the previous goods' images.
					if (this.imageUrls != null) {
						this.notifyItemRangeRemoved(0, this.imageUrls.size());
						this.imageUrls = null;
					}
				}
			}
		}

		@Override
		public int getItemCount() {
			return imageUrls != null ? imageUrls.size() : 0;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder galleryHolder, int position) {
			this.bindGalleryItem((GalleryItemViewHolder) galleryHolder, position);
		}

		/**
		 * A feed with videos opens the player on its first video. Otherwise ImagePreviewActivity
		 * receives the feed and the tapped position taken from the view id.
		 */
		@Override
		public void onClick(View v) {
			if (v.getTag() instanceof FeedGoodsModel && this.fragmentRef != null && this.fragmentRef.get() != null) {
				final AbsProductFeedListFragment fragment = this.fragmentRef.get();
				if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {

					FeedGoodsModel goods = (FeedGoodsModel) v.getTag();

					if(null!=goods.getVideos()&&goods.getVideos().size()>0){
						Intent intent = new Intent(fragment.getActivity(),NormalPlayerActivity.class);
						intent.putExtra("video_path", goods.getVideos().get(0));
						intent.putExtra("video_img",goods.getImages().get(0));
						fragment.getActivity().startActivity(intent);
					}else{
						Intent intent = new Intent(fragment.getActivity(), ImagePreviewActivity.class);
						intent.putExtra("EXTRA_FEED_GOODS", goods);
						intent.putExtra("EXTRA_FEED_POSITION", v.getId());
						fragment.getActivity().startActivity(intent);
					}
				}
			}
		}
	}


	/**
	 * Holds the thumbnail image and the play icon of one gallery cell.
	 */
	private static final class GalleryItemViewHolder extends RecyclerView.ViewHolder {

		ImageView image;
		ImageView playIcon;

		public GalleryItemViewHolder(View itemView) {
			super(itemView);
			this.image = (ImageView) itemView.findViewById(R.id.iv_gallery);
			this.playIcon = (ImageView) itemView.findViewById(R.id.img_play);
		}
	}
}
