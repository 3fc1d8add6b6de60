/*
 * Shows the signed-in user's product visit history as a paged pull-to-refresh list, and lets the
 * user open a product, preview its thumbnail or toggle whether it is collected. onCreateView
 * inflates the layout once and initView wires the list, adapter and refresh listener, then
 * schedules an automatic refresh through RefreshHandler. A refresh calls loadData, whose
 * VisitRecordApi request reports to HistoryCallback; the callback advances the shared page
 * counter, fills the adapter and, when the request ends, posts MSG_REFRESH_STOP to stop the
 * indicator. A successful collect toggle in the adapter posts a RefreshProductEvent, which this
 * fragment receives on the main thread to drop that product from the list. EventBus registration
 * in initView is paired with unregistration in onDestroy.
 */
package com.galrinix.aftt.fragment.visitrecord;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrinix.aftt.GoodsDetailActivity;
import com.galrinix.aftt.ImagePreviewActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.api.CollectApi;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.api.VisitRecordApi;
import com.galrinix.aftt.base.BaseFragment;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.RefreshProductEvent;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.BaseUIOption;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.utils.ScrollListenerUtils;
import com.galrinix.aftt.utils.TimeRule;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ProductVisitRecordFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Takes no arguments; the fragment needs nothing from a Bundle because all data comes from the
	 * visit-history request.
	 */
	public static ProductVisitRecordFragment newInstance() {
		ProductVisitRecordFragment fragment = new ProductVisitRecordFragment();
		return fragment;
	}
	private PullToRefreshListView refreshListView;
	private ProductAdapter productAdapter;
	/**
	 * Holds the fragment only weakly, so messages queued with a delay act on it only while it
	 * still exists and its activity is not finishing.
	 */
	private final RefreshHandler handler = new RefreshHandler(this);

	private final List<String> visitedKeys = new ArrayList<String>();
	private View rootView;
	/**
	 * Static, so it is shared by every instance and outlives any one fragment; each successful
	 * page is appended to it on the UI thread.
	 */
	private static List<FeedGoodsModel> cachedGoods;//浏览记录缓存的

	/**
	 * A new task asks for page 1, otherwise the page counter that HistoryCallback increments after
	 * each success. For example, a pull-down resets the counter to 1 and requests page 1; success
	 * makes it 2, so the next pull-up requests page 2 and then 3. Pages hold 20 items. Without a
	 * network it does nothing, so the callers check the network first and stop the indicator
	 * themselves.
	 */
	private void loadData(boolean newTask) {
		if (NetUtils.canNetworking()) {
			int page = newTask ? 1: ProductVisitRecordFragment.this.mCurrentHttpRequestPage;
			HistoryCallback cb = new HistoryCallback(page, this);
			// The no-network placeholder is hidden before the request is sent, so a retry tap
			// clears it.
			rootView.findViewById(R.id.home_no_net).setVisibility(View.GONE);
			new VisitRecordApi(SPConfig.getAccessToken()).historyVisit(page, 20, "1", cb);
		}
	}

	private void initView() {
		EventBus.getDefault().register(this);

		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_list);
		ScrollListenerUtils.PRLScrollListener(refreshListView, rootView.findViewById(R.id.toTop), null, getContext());
		// Only pull-down is enabled at first; updateRefreshMode turns on pull-up once a page comes
		// back with items.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		productAdapter = new ProductAdapter(this);
		// Tapping the no-network placeholder retries through the same delayed refresh as the first
		// load.
		rootView.findViewById(R.id.home_no_net).setOnClickListener(this);
		refreshListView.setAdapter(productAdapter);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> lv) {
				// Without a network the indicator is stopped at once, because no request will run
				// and nothing else would call onRefreshComplete.
				if (!NetUtils.canNetworking()) {
					lv.onRefreshComplete();
					rootView.findViewById(R.id.home_no_net).setVisibility(View.VISIBLE);
				} else {
					// The counter is reset before loading, so a pull-down always starts again from
					// the first page.
					ProductVisitRecordFragment.this.mCurrentHttpRequestPage = 1;
					loadData(true);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> lv) {
				if (!NetUtils.canNetworking()) {
					lv.onRefreshComplete();
					rootView.findViewById(R.id.home_no_net).setVisibility(View.VISIBLE);
				} else {
					loadData(false);
				}
			}
		});
		// Sent through the handler after REFRESH_DELAY (300 ms), so setRefreshing runs only after
		// onCreateView has returned; it starts the first page load through the same refresh path
		// as a manual pull.
		handler.sendMessageDelayed(handler.obtainMessage(MSG_MANUAL_REFRESH), REFRESH_DELAY);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home_no_net: {
				handler.sendMessageDelayed(handler.obtainMessage(MSG_MANUAL_REFRESH), REFRESH_DELAY);
				break;
			}
			default:break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v;
		// A view kept from an earlier call is reused. It is first detached from its old parent,
		// because a View can have only one parent. initView therefore runs once per instance,
		// which also keeps EventBus registration to a single time.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			v = rootView;
		} else {
			v = inflater.inflate(R.layout.fragment_dynamiccollect, container, false);
			rootView = v;
			initView();
		}
		return v;
	}

	/**
	 * Message codes and delay shared by RefreshHandler and the callers that post to it.
	 */
	static final int MSG_REFRESH_STOP = 0;
	static final int MSG_MANUAL_REFRESH = 1;
	static final int REFRESH_DELAY = 300;
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Delivered on the main thread by EventBus's onEventMainThread naming. The adapter posts this
	 * event after a collect toggle succeeds, so a toggled product is removed from this list.
	 * List.remove matches it because the event carries the same model object the adapter holds.
	 */
	public void onEventMainThread(RefreshProductEvent refreshProductEvent) {
		productAdapter.removeGoods(refreshProductEvent.getGoodsModel());
		productAdapter.notifyDataSetChanged();
	}

	static final class RefreshHandler extends Handler {
		private final WeakReference<ProductVisitRecordFragment>  fragmentRef;

		public RefreshHandler(ProductVisitRecordFragment fragment) {
			fragmentRef = new WeakReference<ProductVisitRecordFragment>(fragment);
		}
		@Override
		public void handleMessage(Message msg) {
			if (null !=fragmentRef && null != fragmentRef.get()) {

				ProductVisitRecordFragment fragment = fragmentRef.get();
				// Messages that arrive after the activity is gone or finishing are dropped, so
				// list methods are not called on a detached view.
				if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) { return; }
				switch (msg.what) {
					case ProductVisitRecordFragment.MSG_REFRESH_STOP: {
						fragment.refreshListView.onRefreshComplete();
						break;
					}
					case ProductVisitRecordFragment.MSG_MANUAL_REFRESH : {
						fragment.refreshListView.setRefreshing();
						break;
					}
					default:break;
				}
			}
		}
	}

	/**
	 * Holds the visible products and handles row and collect-button clicks, reading each row's
	 * model from the clicked view's tag.
	 */
	static final class ProductAdapter extends BaseAdapter implements View.OnClickListener {
		private final WeakReference<ProductVisitRecordFragment> fragmentRef;
		private List<FeedGoodsModel> goods;
		public ProductAdapter(ProductVisitRecordFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		/**
		 * Returns null when nothing is loaded yet or when the position is past the end, so getView
		 * simply skips binding that row.
		 */
		public FeedGoodsModel getGoodsAt(int position) {
			return (goods == null || position >= goods.size()) ? null : goods.get(position);
		}

		public void removeGoods(FeedGoodsModel goodsModel) {
			if (goodsModel != null && goods != null) {
				goods.remove(goodsModel);
			}
			notifyDataSetChanged();
		}

		/**
		 * The mode follows the page just received, not the whole list. A page with one or more
		 * items enables both pull directions; an empty or null page leaves only pull-down, so the
		 * list stops paging once the server returns nothing more.
		 */
		public void updateRefreshMode(List<FeedGoodsModel> feedGoods) {
			final int size = feedGoods == null ? 0 : feedGoods.size();
			if (fragmentRef != null && fragmentRef.get() != null) {
				if (size < 1) {
					fragmentRef.get().refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					fragmentRef.get().refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}

			}
		}

		/**
		 * Replacing puts the given list in place, and a null list empties the adapter. Appending
		 * an empty or null page changes nothing. Example: page 1 with 20 items replaces the list;
		 * page 2 with 5 items grows it to 25; page 3 with 0 items leaves 25 and turns off pull-up.
		 * The first append adopts the passed list object itself, so later appends add to that same
		 * list.
		 */
		public void updateGoods(List<FeedGoodsModel> newGoods, boolean appendItems) {
			final int size = newGoods == null ? 0 : newGoods.size();
			if (appendItems) {
				if (size > 0) {
					notifyDataSetInvalidated();
					if (goods == null) {
						goods = newGoods;
					} else {
						goods.addAll(newGoods);
					}
					notifyDataSetChanged();
				}
			} else {
				notifyDataSetInvalidated();
				goods = newGoods;
				notifyDataSetChanged();
			}
			updateRefreshMode(newGoods);
		}

		@Override
		public int getCount() {
			return goods != null ? goods.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getGoodsAt(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}
		private boolean pending_collect = false;
		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			// The row holder type comes from DynamicVisitRecordFragment.GoodsAdapter and is stored
			// as the row view's tag, so recycled rows skip the findViewById lookups.
			DynamicVisitRecordFragment.GoodsAdapter.ViewHolder holder;
			if (view == null) {
				holder = new DynamicVisitRecordFragment.GoodsAdapter.ViewHolder();
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_product, viewGroup, false);
				holder.thumb = (ImageView) view.findViewById(R.id.tv_goods_thumb);
				holder.title = (TextView) view.findViewById(R.id.tv_goods_title);
				holder.vipPhoto = (ImageView) view.findViewById(R.id.vip_photo);
				holder.businessName = (TextView) view.findViewById(R.id.tv_business_name);
				holder.publishTime = (TextView) view.findViewById(R.id.tv_publish_time);
				holder.collectButton = (Button) view.findViewById(R.id.btn_collect_contact);
				holder.itemLayout = (LinearLayout) view.findViewById(R.id.layout);
				holder.collectBg = (RelativeLayout) view.findViewById(R.id.collect_contact_bg);
				// Listeners are attached only when a row is inflated. They are not rebound for
				// recycled rows, which works because onClick reads the model from the view's tag.
				holder.itemLayout.setOnClickListener(this);
				holder.collectButton.setOnClickListener(this);
				view.setTag(holder);
			} else {
				holder = (DynamicVisitRecordFragment.GoodsAdapter.ViewHolder) view.getTag();
			}

			// Both collect views are hidden on every bind, before any of the branches below set
			// their text or colour.
			holder.collectBg.setVisibility(View.GONE);
			holder.collectButton.setVisibility(View.GONE);
			final FeedGoodsModel model = getGoodsAt(position);
			HomepageExtras homepageExtras = new HomepageExtras();
			if (model != null) {
				AsyImageLoader.getInstance().loadImage(model.getThumb(), holder.thumb, R.drawable.ic_loading, R.drawable.ic_loading);
				final GoodsBean goodsBean = model.getGoods();
				homepageExtras.setUserBean(model.getUser());
				homepageExtras.setBusinessBean(model.getBusiness());
				homepageExtras.setIs_product(model.is_product());
				// The row layout carries the model for opening the detail screen; the name view
				// carries extras built from the model's user, business and product flag.
				holder.itemLayout.setTag(model);
				holder.businessName.setTag(homepageExtras);
				// A business takes precedence over a user. When a model has neither, the name,
				// colour and VIP badge keep whatever a recycled row last showed.
				if(model.getBusiness() != null) {//企业
					if (model.getBusiness().getIs_vip()) {
						holder.vipPhoto.setVisibility(View.VISIBLE);
						holder.businessName.setTextColor(fragmentRef.get().getResources().getColor(R.color.color_vip));
					} else {
						holder.vipPhoto.setVisibility(View.GONE);
						holder.businessName.setTextColor(fragmentRef.get().getResources().getColor(R.color.color2b2b2b));
					}
					holder.businessName.setText(model.getBusiness().getName());
				} else if(model.getUser() != null) {//个人
					if(model.getUser().getIs_vip()) {
						holder.vipPhoto.setVisibility(View.VISIBLE);
						holder.businessName.setTextColor(fragmentRef.get().getResources().getColor(R.color.color_vip));
					}else {
						holder.vipPhoto.setVisibility(View.GONE);
						holder.businessName.setTextColor(fragmentRef.get().getResources().getColor(R.color.color2b2b2b));
					}
					holder.businessName.setText(model.getUser().getNick_name());
				}
				// Without a goods bean, the title, time and collect state are not rebound, so a
				// recycled row keeps its old values.
				if (goodsBean != null) {
					holder.title.setText(goodsBean.getGoods_name());
					holder.publishTime.setText(TimeRule.getDateByLong(goodsBean.getPublish_time()));
					holder.collectButton.setTag(model);
					final boolean isCollect = goodsBean.getIs_collected();
					if (isCollect) {
						holder.collectButton.setText("已收藏");
						holder.collectButton.setTextColor(fragmentRef.get().
								getActivity().getResources().getColor(R.color.color_ffb21d));
						holder.collectBg.setBackgroundResource(R.color.color_ffb21d);
					} else {
						holder.collectButton.setText("收藏");
						holder.collectButton.setTextColor(fragmentRef.get().getActivity().getResources().getColor
								(R.color.colorb1b1b1));
						holder.collectBg.setBackgroundResource(R.color.colorb1b1b1);
					}
				}
				// A new listener is created on each bind so that it captures this row's model; the
				// preview always opens at image position 0.
				holder.thumb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (null != fragmentRef.get().getActivity() && !fragmentRef.get().getActivity().isFinishing()) {
							Intent intent = new Intent(fragmentRef.get().getActivity(), ImagePreviewActivity.class);
							intent.putExtra("EXTRA_FEED_GOODS", model);
							intent.putExtra("EXTRA_FEED_POSITION", 0);
							fragmentRef.get().getActivity().startActivity(intent);
						}
					}
				});
			}
			return view;
		}

		@Override
		public void onClick(View view) {
			// Clicks are ignored while BaseUIOption.isProcessing() reports true.
			if (!BaseUIOption.isProcessing()) {
				Intent intent = new Intent();
				switch (view.getId()) {
					case R.id.layout: {
						intent.setClass(fragmentRef.get().getContext(), GoodsDetailActivity.class);
						FeedGoodsModel feedGoodsModel = (FeedGoodsModel) view.getTag();
						intent.putExtra("EXTRA_GOODS", feedGoodsModel);
						fragmentRef.get().startActivity(intent);
						break;
					}
					// The current flag picks the request: a collected product is removed with
					// deleteCollect and any other one is added with addCollect. Both requests use
					// the goods id and type 1.
					case R.id.btn_collect_contact: {//产品Fragment
						final FeedGoodsModel model = (FeedGoodsModel) view.getTag();
						final boolean isCollect = model.getGoods().getIs_collected();
						if (isCollect) {
							pending_collect = false;
							CollectApi collectApi = new CollectApi();
							collectApi.deleteCollect(model.getGoods().getGoods_id(), 1, new RequestCallback<CommonBean>() {
								@Override
								public void allTaskFinish() {

								}

								@Override
								public void onSuccess(CommonBean object) {
									handleResult(object);
								}

								public void handleResult(CommonBean response) {
									if(response.getResult()) {
										// On success the count and flag are changed in place on
										// the shared model, e.g. a count of 5 becomes 4. The local
										// database copy is then updated to match.
										final int temp = model.getGoods().getCollect_count() - 1;
										model.getGoods().setCollect_count(temp);
										model.getGoods().setIs_collected(false);
										// This event is also received by this fragment's
										// onEventMainThread, which removes the row from the list.
										EventBus.getDefault().post(new RefreshProductEvent(model));
										Toast.makeText(fragmentRef.get().getContext(), fragmentRef.get().getContext().getResources().
												getString(R.string.cancel_collect_succeed), Toast.LENGTH_SHORT).show();
										DBHelper.getInstance().updatatFeedGoods(model);
									} else {
										Toast.makeText(fragmentRef.get().getContext(), fragmentRef.get().getContext().getResources().
												getString(R.string.cancel_collect_fail), Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onAPIException(ErrorBean errorBean) {
									// Server-side errors show the message returned by the server
									// instead of the fixed failure string.
									if(null !=fragmentRef && null != fragmentRef.get()) {
										fragmentRef.get().showToast(errorBean.getMessage());
									}
								}
							});
						} else {
							pending_collect = true;
							CollectApi collectApi = new CollectApi();
							collectApi.addCollect(model.getGoods().getGoods_id(), 1, new RequestCallback<CommonBean>() {
								@Override
								public void allTaskFinish() {

								}

								@Override
								public void onSuccess(CommonBean object) {
									handleResult(object);
								}

								public void handleResult(CommonBean response) {
									if(response.getResult()) {
										// Mirrors the removal branch: e.g. a count of 4 becomes 5
										// and the flag turns true before the event and database
										// update.
										final int temp = model.getGoods().getCollect_count() + 1;
										model.getGoods().setCollect_count(temp);
										model.getGoods().setIs_collected(true);
										EventBus.getDefault().post(new RefreshProductEvent(model));
										Toast.makeText(fragmentRef.get().getContext(), fragmentRef.get().getContext().getResources().
												getString(R.string.add_collect_succeed), Toast.LENGTH_SHORT).show();
										DBHelper.getInstance().updatatFeedGoods(model);
									} else {
										Toast.makeText(fragmentRef.get().getContext(), fragmentRef.get().getContext().getResources().
												getString(R.string.add_collect_fail), Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onAPIException(ErrorBean errorBean) {
									if(null !=fragmentRef && null != fragmentRef.get()) {
										fragmentRef.get().showToast(errorBean.getMessage());
									}
								}
							});
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Receives one page of the visit history and hands it to the adapter.
	 */
	private final class HistoryCallback extends RequestCallback<FeedGoodsModel> {
		/**
		 * The page this callback answers decides whether results replace the list or are appended
		 * to it.
		 */
		private final WeakReference<ProductVisitRecordFragment> fragmentRef;
		private final int page;

		public HistoryCallback(int page, ProductVisitRecordFragment fragment) {
			this.page = page;
			this.fragmentRef = new WeakReference<ProductVisitRecordFragment>(fragment);
		}

		@Override
		public void allTaskFinish() {
			if (null != fragmentRef && null != fragmentRef.get()) {
				ProductVisitRecordFragment fragment = fragmentRef.get();
				// Stops the refresh indicator by posting MSG_REFRESH_STOP through the handler,
				// which again checks that the activity is still alive.
				fragment.handler.obtainMessage(MSG_REFRESH_STOP).sendToTarget();
			}
		}

		@Override
		public void onSuccess(final List<FeedGoodsModel> goodsModels) {
			if (null != fragmentRef && null != fragmentRef.get()) {
				final ProductVisitRecordFragment fragment = fragmentRef.get();
				if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) { return; }
				// Only a non-empty first page is written to the local database; later pages are
				// shown but not stored.
				if(page <= 1 && null !=goodsModels && !goodsModels.isEmpty())
					DBHelper.getInstance().insertFeedGoods(goodsModels);
				// The counter advances after every successful page, even an empty one, before the
				// list is updated.
				ProductVisitRecordFragment.this.mCurrentHttpRequestPage++;
				// Adapter and list-mode changes are made on the UI thread, whichever thread
				// delivers this callback.
				fragment.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(cachedGoods == null) {
							cachedGoods = new ArrayList<>();
						}
						if (goodsModels != null) {
							cachedGoods.addAll(goodsModels);
						}
						// Page 1 replaces the list and later pages are appended to it.
						fragment.productAdapter.updateGoods(goodsModels, page > 1);
						fragment.productAdapter.updateRefreshMode(goodsModels);

					}
				});
			}
		}

		@Override
		public void onException(String errorMsg) {
			super.onException(errorMsg);
			if (null != fragmentRef && null != fragmentRef.get() && null != fragmentRef.get().getContext()) {
				// The context is checked because a toast needs one, and the fragment may already
				// be detached when the request fails.
				Toast.makeText(fragmentRef.get().getContext(),"加载失败",Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onAPIException(ErrorBean errorBean) {
			if (null != fragmentRef && null != fragmentRef.get()) {
				fragmentRef.get().showToast(errorBean.getMessage());
			}
		}
	}
}
