/*
 * Shows the user's collected products in a pull-to-refresh list that loads page by page from
 * CollectApi, where each row can be opened or switched between collected and not collected.
 * initView wires the list, adapter and refresh listeners, and a delayed handler message starts the
 * first refresh; pulling down asks for page 1, pulling up asks for the page held in
 * mCurrentHttpRequestPage. CollectListCallback saves page 1 through DBHelper, moves the page
 * counter on, and hands each page to the adapter on the UI thread, which replaces or appends rows
 * and turns pull-up on or off. Collect toggles are broadcast as RefreshProductEvent over EventBus
 * and copied back into matching rows by onEventMainThread.
 */
package com.galrinix.aftt.fragment.collect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.galrinix.aftt.base.BaseFragment;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.RefreshProductEvent;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.oss.ImageService;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.BaseUIOption;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.utils.ScrollListenerUtils;
import com.galrinix.aftt.utils.TimeRule;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ProductCollectFragment extends BaseFragment {
	private View rootView;
	/**
	 * Moves refresh-state changes onto the main looper: message 1 puts the list into its
	 * refreshing state and message 0 ends it.
	 */
	private final RefreshHandler handler = new RefreshHandler(this);
	private PullToRefreshListView listView;
	private ProductCollectAdapter adapter;
	private final List<String> itemIds = new ArrayList<String>();
	/**
	 * Static, so it is shared by every instance for the life of the process; each successful page
	 * is appended to it, page-1 reloads included.
	 */
	private static List<FeedGoodsModel> goodsCache;

	/**
	 * Holds the fragment only through a WeakReference, so a pending delayed message does not keep
	 * a destroyed fragment reachable.
	 */
	final static class RefreshHandler extends Handler {
		private final WeakReference<ProductCollectFragment> fragmentRef;

		public RefreshHandler(ProductCollectFragment frag) {
			fragmentRef = new WeakReference<ProductCollectFragment>(frag);
		}

		@Override
		public void handleMessage(Message msg) {
			if (fragmentRef == null || fragmentRef.get() == null) {
				return;
			}
			ProductCollectFragment f = fragmentRef.get();
			// No list calls are made once the host activity is gone or finishing.
			if (f.getActivity() != null && !f.getActivity().isFinishing()) {
				switch (msg.what) {
					case 1:
						f.listView.setRefreshing();
						break;
					// allTaskFinish sends obtainMessage() with its default what of 0, so every
					// finished request lands here and stops the spinner.
					case 0:
						f.listView.onRefreshComplete();
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Callback for one page of collected products.
	 *
	 */
	private final class CollectListCallback extends RequestCallback<FeedGoodsModel> {
		/**
		 * The page this request was made for; 1 or less means a fresh load whose rows replace the
		 * current ones.
		 */
		private final int page;
		private final WeakReference<ProductCollectFragment> fragmentRef;

		public CollectListCallback(int page, ProductCollectFragment frag) {
			this.page = page;
			this.fragmentRef = new WeakReference<ProductCollectFragment>(frag);
		}

		@Override
		public void onException(String msg) {
			super.onException(msg);
			if (fragmentRef == null || fragmentRef.get() == null || fragmentRef.get().getActivity() == null) {
				return;
			}
			Toast.makeText(fragmentRef.get().getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(final List<FeedGoodsModel> goodsList) {
			if (fragmentRef == null || fragmentRef.get() == null) {
				return;
			}
			final ProductCollectFragment f = fragmentRef.get();
			if (f.getActivity() != null && !f.getActivity().isFinishing()) {

				// Only the first page is written to the database, and only when it holds items.
				if (page <= 1) {
					if (goodsList != null && !goodsList.isEmpty()) {
						DBHelper.getInstance().insertFeedGoods(goodsList);
					}
				}

				// Advances the shared counter after each success, so a pull-down sets it to 1 and
				// gets page 1, leaving it at 2, and the next pull-up requests page 2, leaving it
				// at 3; a failed request leaves it unchanged, so the same page is retried.
				mCurrentHttpRequestPage = mCurrentHttpRequestPage + 1;
				// The cache and adapter are updated inside runOnUiThread so that
				// notifyDataSetChanged and the list widget run on the UI thread.
				f.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (goodsCache == null) {
							goodsCache = new ArrayList<>();
						}
						goodsCache.addAll(goodsList);
						// Page 1 replaces the rows, while any later page is appended to them.
						f.adapter.setGoodsList(goodsList, page > 1);
						f.adapter.onDataLoaded(goodsList);
					}
				});
			}
		}

		@Override
		public void onAPIException(ErrorBean errorBean) {
			if (fragmentRef == null || fragmentRef.get() == null) {
				return;
			}

			// Server-reported errors are shown with the message from the ErrorBean.
			fragmentRef.get().showToast(errorBean.getMessage());
		}

		@Override
		public void allTaskFinish() {
			if (fragmentRef == null || fragmentRef.get() == null) {
				return;
			}
			// Runs after success or failure alike, so the refresh indicator is always cleared
			// through the handler's case 0.
			fragmentRef.get().handler.obtainMessage().sendToTarget();
		}
	}

	/**
	 * Offline, no request is sent and no callback runs, so callers must end the refresh
	 * themselves, as the pull listeners do before calling here.
	 */
	private void requestCollects(boolean refresh) {
		if (NetUtils.canNetworking()) {
			int page = refresh ? 1 : mCurrentHttpRequestPage;
			CollectListCallback callback = new CollectListCallback(page, this);
			new CollectApi().listCollects(page, "1", callback);
		}
	}

	private void initView() {
		// Registered once per instance, because initView runs only on the first inflation of
		// rootView; onDestroy removes it.
		EventBus.getDefault().register(this);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_list);
		View toTop = rootView.findViewById(R.id.toTop);
		ScrollListenerUtils.PRLScrollListener(listView, toTop, null, getActivity());
		// Starts with pull-down only; onDataLoaded turns on pull-up after a page that returned
		// rows.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new ProductCollectAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Offline, the spinner is closed at once and the no-network notice is shown
				// instead of a request.
				if (!NetUtils.canNetworking()) {
					refreshView.onRefreshComplete();
					showNoNetwork();
					return;
				} else {
					// A pull-down always restarts paging from the first page.
					mCurrentHttpRequestPage = 1;
					requestCollects(true);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!NetUtils.canNetworking()) {
					refreshView.onRefreshComplete();
					showNoNetwork();
					return;
				} else {
					requestCollects(false);
				}
			}
		});

		// After 300 ms, message 1 calls setRefreshing(), which in this pull-to-refresh library
		// fires onPullDownToRefresh and loads page 1.
		handler.sendMessageDelayed(handler.obtainMessage(1), 300);
	}

	public static ProductCollectFragment newInstance() {
		ProductCollectFragment f = new ProductCollectFragment();
		return f;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is kept across view recreation; it is detached from its old parent
		// first, because Android refuses to add a view that already has a parent.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.fragment_dynamiccollect, container, false);
			initView();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus delivers this on the main thread by its method-name convention, including the
	 * events this adapter posts itself after a toggle.
	 */
	public void onEventMainThread(RefreshProductEvent event) {
		adapter.updateGoods(event.getGoodsModel());
	}

	static final class ProductCollectAdapter extends BaseAdapter implements View.OnClickListener {
		/**
		 * Null until the first page; after a page-1 load it is the list object received from the
		 * callback, and later pages are added into that same object.
		 */
		private List<FeedGoodsModel> goods;
		private boolean collecting = false;
		private final WeakReference<ProductCollectFragment> fragmentRef;

		public ProductCollectAdapter(ProductCollectFragment frag) {
			super();
			this.fragmentRef = new WeakReference<ProductCollectFragment>(frag);
		}

		/**
		 * Returns null before any data has arrived or when position is at or past the end.
		 */
		public FeedGoodsModel getItemAt(final int position) {
			if (goods != null && position < goods.size()) {
				return goods.get(position);
			}
			return null;
		}

		/**
		 * Copies only the collected flag onto every entry with the same goods id, then redraws so
		 * the button text and colour follow.
		 */
		public void updateGoods(FeedGoodsModel model) {
			if (goods != null) {
				for (FeedGoodsModel feedGoods : goods) {
					if (feedGoods.getGoods().getGoods_id() == model.getGoods().getGoods_id()) {
						feedGoods.getGoods().setIs_collected(model.getGoods().getIs_collected());
					}
				}
			}
			notifyDataSetChanged();
		}

		/**
		 * Ends the refresh and sets the pull mode from the page just loaded: with 0 items pull-up
		 * is disabled, as in a page 3 that comes back empty, and with 10 items both directions
		 * stay enabled.
		 */
		public void onDataLoaded(List<FeedGoodsModel> goods) {
			int count = goods == null ? 0 : goods.size();
			if (fragmentRef != null && fragmentRef.get() != null) {
				fragmentRef.get().listView.onRefreshComplete();
				if (count < 1) {
					fragmentRef.get().listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					fragmentRef.get().listView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		}

		/**
		 * Appending an empty or null page changes nothing, so an empty last page leaves the shown
		 * rows as they are, while a replace always swaps the list, even to an empty or null one.
		 */
		public void setGoodsList(List<FeedGoodsModel> goods, boolean isAdd) {
			int count = goods == null ? 0 : goods.size();
			if (isAdd) {
				if (count > 0) {
					// The adapter is invalidated before the backing list is swapped or grown, then
					// notified once the new contents are in place.
					notifyDataSetInvalidated();
					if (this.goods == null) {
						this.goods = goods;
					} else {
						this.goods.addAll(goods);
					}
					notifyDataSetChanged();
				}
			} else {
				notifyDataSetInvalidated();
				this.goods = goods;
				notifyDataSetChanged();
			}
			onDataLoaded(goods);
		}

		@Override
		public int getCount() {
			int size = goods != null ? goods.size() : 0;
			return size;
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vhHold = null;
			// Views and click listeners are set up only when a row is first inflated; recycled
			// rows reuse the ViewHolder stored in the tag.
			if (convertView == null) {
				vhHold = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_product, parent, false);
				vhHold.thumb = (ImageView) convertView.findViewById(R.id.tv_goods_thumb);
				vhHold.title = (TextView) convertView.findViewById(R.id.tv_goods_title);
				vhHold.vipPhoto = (ImageView) convertView.findViewById(R.id.vip_photo);
				vhHold.businessName = (TextView) convertView.findViewById(R.id.tv_business_name);
				vhHold.publishTime = (TextView) convertView.findViewById(R.id.tv_publish_time);

				vhHold.collectButton = (Button) convertView.findViewById(R.id.btn_collect_contact);
				vhHold.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				vhHold.collectBg = (RelativeLayout) convertView.findViewById(R.id.collect_contact_bg);
				// The adapter itself takes both clicks and tells them apart by view id in onClick,
				// reading the row's model from the view tag.
				vhHold.layout.setOnClickListener(this);
				vhHold.collectButton.setOnClickListener(this);
				convertView.setTag(vhHold);
			} else {
				vhHold = (ViewHolder) convertView.getTag();
			}

			final FeedGoodsModel model = getItemAt(position);
			HomepageExtras extras = new HomepageExtras();

			if (model != null) {
				model.getThumbs();
				String thumb = model.getThumb();
				if (!TextUtils.isEmpty(thumb)) {
					// Images hosted on the object store are requested at 50 by 50 through
					// ImageService before loading.
					if (AsyImageLoader.isAliOSSImage(thumb)) {
						thumb = ImageService.resize(thumb, 50, 50);
						AsyImageLoader.getInstance()
								.loadImage(thumb, vhHold.thumb, R.drawable.ic_loading, R.drawable.ic_loading);
					} else {
						AsyImageLoader.getInstance()
								.loadImage(thumb, vhHold.thumb, R.drawable.ic_loading, R.drawable.ic_loading);
					}

				} else {
					vhHold.thumb.setImageResource(R.drawable.ic_default_logo);
				}
				GoodsBean goodsInfo = model.getGoods();
				extras.setUserBean(model.getUser());
				extras.setBusinessBean(model.getBusiness());
				extras.setIs_product(model.is_product());
				// Tags are set again on every bind, so recycled views always carry the model of
				// the row they now show.
				vhHold.layout.setTag(model);
				vhHold.businessName.setTag(extras);
				// When a business is present, its name and VIP state take precedence over the
				// user's nickname.
				if (model.getBusiness() != null) {
					if (model.getBusiness().getIs_vip()) {
						vhHold.vipPhoto.setVisibility(View.VISIBLE);
						vhHold.businessName.setTextColor(fragmentRef.get().getResources().getColor(R.color.color_vip));
					} else {
						vhHold.vipPhoto.setVisibility(View.GONE);
						vhHold.businessName.setTextColor(fragmentRef.get().getResources().getColor(R.color.color2b2b2b));
					}
					vhHold.businessName.setText(model.getBusiness().getName());
				} else {
					if (model.getUser() != null) {
						if (model.getUser().getIs_vip()) {
							vhHold.vipPhoto.setVisibility(View.VISIBLE);
							vhHold.businessName.setTextColor(fragmentRef.get().getResources().getColor(R.color.color_vip));
						} else {
							vhHold.vipPhoto.setVisibility(View.GONE);
							vhHold.businessName.setTextColor(fragmentRef.get().getResources().getColor(R.color.color2b2b2b));
						}
						vhHold.businessName.setText(model.getUser().getNick_name());
					}
				}
				if (goodsInfo != null) {
					vhHold.title.setText(goodsInfo.getGoods_desc());
					// Fall back to the goods name when there is no description
					if (goodsInfo.getGoods_desc() == null || goodsInfo.getGoods_desc().isEmpty()) {
						vhHold.title.setText(goodsInfo.getGoods_name());
					}
					vhHold.publishTime.setText(TimeRule.getDateByLong(goodsInfo.getPublish_time()));

					vhHold.collectButton.setTag(model);
					// The button's label and colours come from the row's collected flag, so a
					// change reaches the screen only after the adapter is notified.
					if (goodsInfo.getIs_collected()) {
						vhHold.collectButton.setText("已收藏");
						vhHold.collectButton.setTextColor(fragmentRef.get().getActivity().getResources().getColor(R.color.color_b2b2b2));
						vhHold.collectBg.setBackgroundResource(R.color.color_b2b2b2);
					} else {
						vhHold.collectButton.setText("收藏");
						vhHold.collectButton.setTextColor(fragmentRef.get().getActivity().getResources().getColor(R.color.color_ffb21d));
						vhHold.collectBg.setBackgroundResource(R.color.color_ffb21d);
					}
				}
				// This listener is rebuilt on each bind so it captures the model of the current
				// row.
				vhHold.thumb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (fragmentRef.get().getActivity() != null && !fragmentRef.get().getActivity().isFinishing()) {
							Intent intent = new Intent(fragmentRef.get().getActivity(), ImagePreviewActivity.class);
							intent.putExtra("EXTRA_FEED_GOODS", model);
							intent.putExtra("EXTRA_FEED_POSITION", 0);   //商品  position 都传0
							fragmentRef.get().getActivity().startActivity(intent);
						}
					}
				});
			}
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// Clicks are ignored while BaseUIOption.isProcessing() reports true.
			if (!BaseUIOption.isProcessing()) {
				Intent intent = new Intent();
				switch (v.getId()) {
					case R.id.layout:
						intent.setClass(fragmentRef.get().getActivity(), GoodsDetailActivity.class);
						intent.putExtra("EXTRA_GOODS", (FeedGoodsModel) v.getTag());
						fragmentRef.get().startActivity(intent);
						break;

					case R.id.btn_collect_contact:
						final FeedGoodsModel model = (FeedGoodsModel) v.getTag();
						// Which call is made depends on the row's current flag: a collected item
						// is removed and any other item is added; the row itself stays in this
						// list either way.
						if (model.getGoods().getIs_collected()) {
							collecting = false;
							CollectApi api = new CollectApi();
							api.deleteCollect(model.getGoods().getGoods_id(), 1, new RequestCallback<CommonBean>() {
								@Override
								public void onSuccess(CommonBean object) {
									handleResult(object);
								}

								public void handleResult(CommonBean commonBean) {
									// On a true result the local model is updated first, so a
									// collect_count of 5 becomes 4 here, and the flag is cleared.
									if (commonBean.getResult()) {
										int count = model.getGoods().getCollect_count();
										count--;
										model.getGoods().setCollect_count(count);
										model.getGoods().setIs_collected(false);
										// Every registered subscriber receives this, including
										// this fragment, whose updateGoods redraws the row.
										EventBus.getDefault().post(new RefreshProductEvent(model));
										ProductCollectFragment f = fragmentRef.get();
										if (f != null && f.getActivity() != null) {
											Toast.makeText(f.getActivity(), f.getActivity().getResources().getString(R.string.cancel_collect_succeed), Toast.LENGTH_SHORT).show();
										}
										// The database copy is updated after the in-memory change,
										// so later reads match the new state.
										DBHelper.getInstance().updatatFeedGoods(model);
									} else {
										ProductCollectFragment f = fragmentRef.get();
										if (f != null && f.getActivity() != null) {
											Toast.makeText(f.getActivity(), f.getActivity().getResources().getString(R.string.cancel_collect_fail), Toast.LENGTH_SHORT).show();
										}
									}
								}

								@Override
								public void onAPIException(ErrorBean errorBean) {
									if (fragmentRef == null || fragmentRef.get() == null) {
										return;
									}
									fragmentRef.get().showToast(errorBean.getMessage());
								}

								@Override
								public void allTaskFinish() {

								}
							});
						} else {
							collecting = true;
							CollectApi api = new CollectApi();
							api.addCollect(model.getGoods().getGoods_id(), 1, new RequestCallback<CommonBean>() {
								@Override
								public void onSuccess(CommonBean object) {
									handleResult(object);
								}

								public void handleResult(CommonBean commonBean) {
									// On a true result the count rises by one, for example from 5
									// to 6, and the flag is set.
									if (commonBean.getResult()) {
										int count = model.getGoods().getCollect_count();
										count++;
										model.getGoods().setCollect_count(count);
										model.getGoods().setIs_collected(true);
										EventBus.getDefault().post(new RefreshProductEvent(model));
										ProductCollectFragment f = fragmentRef.get();
										if (f != null && f.getActivity() != null) {
											Toast.makeText(f.getActivity(), f.getActivity().getResources().getString(R.string.add_collect_succeed), Toast.LENGTH_SHORT).show();
										}
										DBHelper.getInstance().updatatFeedGoods(model);
									} else {
										ProductCollectFragment f = fragmentRef.get();
										if (f != null && f.getActivity() != null) {
											Toast.makeText(f.getActivity(), f.getActivity().getResources().getString(R.string.add_collect_fail), Toast.LENGTH_SHORT).show();
										}
									}
								}

								@Override
								public void onAPIException(ErrorBean errorBean) {
									if (fragmentRef == null || fragmentRef.get() == null) {
										return;
									}
									fragmentRef.get().showToast(errorBean.getMessage());
								}

								@Override
								public void allTaskFinish() {

								}
							});
						}
						break;
				}
			}
		}

		/**
		 * Caches a row's child views so getView does not search for them again when the row is
		 * recycled.
		 */
		private static final class ViewHolder {
			ImageView thumb;
			TextView title;
			TextView businessName;
			TextView publishTime;
			Button collectButton;
			RelativeLayout collectBg;
			LinearLayout layout;
			ImageView vipPhoto;
		}
	}
}
