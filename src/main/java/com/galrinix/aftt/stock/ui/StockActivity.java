/*
 * Shows a merchant's product stock as a list of inflated rows, filtered by merchant, system
 * category, subcategory and product number. Choosing a merchant (from the drop-down or a
 * LoadingDataEvent) starts CategoryLoadTask, whose reply reaches sysCategoryHandler. A system
 * category pick starts ProductCategoryTask, whose reply reaches categoryHandler. Searches,
 * subcategory picks, pull-to-refresh and load-more all call listProductStock with
 * productListHandler, which renders the rows. The tasks only make the StockApi call off the main
 * thread; all replies run in handlers bound to the main looper. The shared fields pageIndex,
 * pageSize and isRefreshing decide which page is requested and whether a reply replaces or extends
 * the list.
 */
package com.galrinix.aftt.stock.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galrinix.aftt.R;
import com.galrinix.aftt.bean.ProductCategoryBean;
import com.galrinix.aftt.bean.SizeBean;
import com.galrinix.aftt.events.StockMoreEvent;
import com.galrinix.aftt.model.StockModel;
import com.galrinix.aftt.stock.adapter.CategoryAdapter;
import com.galrinix.aftt.stock.adapter.SalerAdapter;
import com.galrinix.aftt.stock.api.StockApi;
import com.galrinix.aftt.stock.been.MerchantBeen;
import com.galrinix.aftt.stock.db.UserDb;
import com.galrinix.aftt.stock.event.LoadingDataEvent;
import com.galrinix.aftt.stock.event.ShalerEvent;
import com.galrinix.aftt.stock.xlist.XListView;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.widget.PPCPopMenu;
import com.galrinix.aftt.widget.stockRrefreshView.PullToRefreshView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/* 类功能描述
 *	   商家商品列表的展示
 */
public class StockActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener,PullToRefreshView.OnLoadMoreListener, PullToRefreshView.OnRefreshListener{
	/**
	 * Backs the merchant drop-down; its data is filled only by ShalerEvent.
	 */
	private SalerAdapter salerAdapter = null;
	/**
	 * Backs the system category drop-down and is filled from sysCategoryHandler after the
	 * selection logic runs.
	 */
	private CategoryAdapter sysCategoryAdapter = null;
	/**
	 * Backs the subcategory drop-down, whose first entry is always the "全部" item with id "0" added
	 * in categoryHandler.
	 */
	private CategoryAdapter categoryAdapter = null;
	/**
	 * Both filters are sent with every stock query and stay 0, since no code here assigns them.
	 */
	private int statusFilter = 0 ;
	private int typeFilter = 0;
	/**
	 * An empty id means nothing is chosen, and the search button refuses to run while salerId or
	 * sysCategoryId is empty. categoryId is reset to "" on a merchant change but to "0" on a
	 * system category change.
	 */
	private String categoryId = "",salerId = "",sysCategoryId="";
	private EditText searchInput = null;
	private LinearLayout groupLayout;
	private PullToRefreshView refreshView;
	private String className = StockActivity.class.getName();
	private TextView sysCategoryView,categoryView;
	private StockReceiver receiver;
	/**
	 * True only after a LoadingDataEvent. It makes sysCategoryHandler select the first category
	 * and start a stock query by itself; a manual merchant change sets it back to false.
	 */
	private boolean isSalerLoad = false;
	/**
	 * pageIndex is 1-based. The footer, and so load-more, stays available only while a reply
	 * returns at least 20 rows.
	 */
	private int pageIndex = 1,pageSize = 20;
	/**
	 * When isRefreshing is true, the next productListHandler reply replaces the list; when it is
	 * false, the reply is appended.
	 */
	private boolean isRefreshing = false,isLoadingMore = false;
	/**
	 * Holds every row shown, in the same order as the itemIndex tags, so a row's tag is its index
	 * here.
	 */
	private List<StockModel> stockList = new ArrayList<StockModel>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock);
		initViews();
	}
	@SuppressWarnings("deprecation")
	private void initViews() {
		titleBar.setVisibility(View.GONE);
		//查询商家
		TextView salerView = (TextView) findViewById(R.id.saler);
		
		PPCPopMenu salerMenu = new PPCPopMenu(this);
		salerAdapter = new SalerAdapter(this);
		salerMenu.setMuneAdapter(salerAdapter);
		salerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				salerMenu.showAsDropDown(salerView);
				 
			}
		});
		salerMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View location, int index,
					long key) {
				MerchantBeen saler = (MerchantBeen) salerAdapter.getItem(index);
				// Picking the merchant already shown only closes the menu. A different merchant
				// reloads its system categories, clears the rows, turns off auto-selection and
				// resets the subcategory to "全部" with an empty id.
				if (!saler.getName().equals(salerView.getText().toString())) {
					CategoryLoadTask categoryLoadTask = new CategoryLoadTask();
					categoryLoadTask.execute(saler);
					groupLayout.removeAllViews();
					isSalerLoad = false;
					showLoading(StockActivity.this, true);
					categoryView.setText("全部");
					categoryId = "";
				}
				salerView.setText(saler.getName());
				salerMenu.dismiss();
				// This is set after the task starts, but CategoryLoadTask reads the merchant
				// passed to it, not this field, so the order is harmless.
				salerId = saler.getSalerId();
			}
		});
		//查询系统分类
		sysCategoryAdapter = new CategoryAdapter(this);
		final PPCPopMenu menu = new PPCPopMenu(this);
		sysCategoryView = (TextView) findViewById(R.id.syscategory);
		menu.setMuneAdapter(sysCategoryAdapter);
		sysCategoryView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The menu opens even with no merchant chosen; the toast is only a warning.
				 menu.showAsDropDown(sysCategoryView);
				if (TextUtils.isEmpty(salerId)) {
					showToast("请选择商家");
				}
				 
			}
		});
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View location, int index,
					long key) {
				ProductCategoryBean syscategory = (ProductCategoryBean) sysCategoryAdapter.getItem(index);
				// A changed system category clears the rows and resets the subcategory to the id
				// of the "全部" entry. The subcategory list below is refetched even when the same
				// category is picked again.
				if (!syscategory.getName().equals(sysCategoryView.getText().toString().trim())) {
					groupLayout.removeAllViews();
					categoryView.setText("全部");
					categoryId = "0";
				}
				sysCategoryView.setText(syscategory.getName());
				menu.dismiss();
				sysCategoryId = syscategory.getId();
				ProductCategoryTask productCategoryTask = new ProductCategoryTask();
				productCategoryTask.execute();
			}
		});
		//查询分类
		categoryAdapter = new CategoryAdapter(this);
		final PPCPopMenu menu_type = new PPCPopMenu(this);
		menu_type.setMuneAdapter(categoryAdapter);
		categoryView = (TextView) findViewById(R.id.category);
		categoryView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menu_type.showAsDropDown(categoryView);
				if (TextUtils.isEmpty(sysCategoryId)) {
					showToast("请选择类别");
				}
				 
			}
		});
		menu_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View location, int index,
					long key) {
				ProductCategoryBean productcategory= (ProductCategoryBean) categoryAdapter.getItem(index);
				categoryView.setText(productcategory.getName());
				categoryId = productcategory.getId();
				menu_type.dismiss();
				// Starts a fresh search at page 1, the same way the search button does, but
				// without checking salerId or sysCategoryId.
				pageIndex = 1;
				pageSize = 20;
				String productNo = searchInput.getText().toString();
				ProductStockTask productStockTask = new ProductStockTask();
				productStockTask.execute(productNo);
				// Setting the flag after execute is enough, because the reply is handled on the
				// main thread and cannot run before this click handler returns.
				isRefreshing = true;
				showLoading(StockActivity.this, "查询数据中");
			}
		});
		Button searchButton = (Button) findViewById(R.id.btnSearch);
		searchButton.setOnClickListener(this);
		searchInput = (EditText) findViewById(R.id.searchType);
		
		
		ImageButton Expansionbtn =(ImageButton) findViewById(R.id.Expansion);
		Expansionbtn.setOnClickListener(this);
		groupLayout = (LinearLayout) findViewById(R.id.group);
		refreshView = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		refreshView.setOnRefreshListener(this);
		refreshView.setOnLoadMoreListener(this);
		// Registration here is matched by unregister in onDestroy; the onEventMainThread methods
		// are the subscribers.
		EventBus.getDefault().register(this);
	}
	/**
	 * Receives stock pages. When what is 1, obj is an ArrayList of StockModel; any other value
	 * shows a reload hint. Both paths end the loading dialog and the pull indicators.
	 */
	private Handler productListHandler = new Handler(Looper.getMainLooper()) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ArrayList<StockModel> arrayList = (ArrayList<StockModel>) msg.obj;
				//当查询数据为20条的时候可以有下一页
				//当少于20条的时候不显示下一页啦
				//发布消息告诉有能不能上下拉动
				EventBus.getDefault().post(new StockMoreEvent(true,arrayList));
				// A refresh sets itemIndex back to -1, so the first new row gets tag 0 and matches
				// its position in the cleared stockList.
				if (isRefreshing) {
					itemIndex = -1;
					stockList.clear();
					groupLayout.removeAllViews();
				}
				stockList.addAll(arrayList);
				// The threshold is a fixed 20, not pageSize. For example, 20 rows keep the footer
				// so more can load, while 7 rows hide it. A refresh asking for 60 rows that gets
				// 45 shows the footer, because 45 is at least 20.
				if (arrayList.size() >= 20) {
					refreshView.setFooterLayout(true);
				}
				else {
					refreshView.setFooterLayout(false);
				}
				for (final StockModel productModel : arrayList) {
					// The index keeps counting across appended pages, so page 1 rows get tags 0 to
					// 19 and page 2 rows get 20 to 39, matching stockList.
					itemIndex++;
					View groupView = View.inflate(StockActivity.this, R.layout.newstock_item_layout, null);
					final LinearLayout layout = (LinearLayout) groupView.findViewById(R.id.layout);
					TextView nameView = (TextView) groupView.findViewById(R.id.name);
					 nameView.setText(Html.fromHtml("<font color=\"#000000\">" + productModel.getProductNo()+ "</font>"
					 			+ "&nbsp&nbsp<font color=\"#000000\">" + productModel.getProductName()+ "</font>"+
				 				"&nbsp&nbsp<font color=\"#5CACEE\">" +productModel.getColorName()+"</font>"));
					final ImageView picture = (ImageView) groupView.findViewById(R.id.picture);
					layout.setTag(itemIndex);
					
					// A row with an empty image URL gets the placeholder at once, and a failed
					// load also falls back to it.
					if (!productModel.getImageUrl().equals("")) {
						AsyImageLoader.getInstance().loadImage(productModel.getImageUrl(), picture, new SimpleImageLoadingListener(){
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								super.onLoadingFailed(imageUri, view, failReason);
									picture.setImageDrawable(getResources().getDrawable(R.drawable.ic_noupload));
							}
						});
						
					} else {
						picture.setImageDrawable(getResources().getDrawable(R.drawable.ic_noupload));
					}
					
					// The tag is read when the image is tapped and sent as EXTRA_STOCK_POSITION,
					// alongside the whole stockList.
					picture.setTag(itemIndex);
					
					picture.setOnClickListener(new View.OnClickListener() {
						@SuppressLint("NewApi")
						@Override
						public void onClick(View v) {
							// The detail screen opens only when the row has a non-empty large
							// image URL; otherwise a toast says there is no image.
							if (!productModel.getBigImageUrl().equals("")) {
								Intent intent = new Intent();
								intent.setClass(StockActivity.this, StockDetaiActivity.class);
								intent.putExtra("EXTRA_STOCK_POSITION", ((Integer) picture.getTag()).intValue());
								intent.putExtra("EXTRA_STOCK_GOODS", (Serializable) StockActivity.this.stockList);
								startActivity(intent);
								overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							}else{
								showToast("当前产品无图像");
							}
						}
					});
					List<SizeBean> sizeList = productModel.getSizeList();
					// Each row gets one size view per SizeBean, and its old children are removed
					// first.
					layout.removeAllViews();
					for (int i = 0; i < sizeList.size(); i++) {
						SizeBean sizeModel = sizeList.get(i);
						View v = View.inflate(StockActivity.this, R.layout.size_item_layout, null);
						TextView size = (TextView) v.findViewById(R.id.size);
						size.setText(sizeModel.getName());
						// A quantity of 0 is shown as blank text rather than "0".
						if (sizeModel.getQuality() == 0) {
							 ((TextView)v.findViewById(R.id.quilte)).setText("");
						}else{
							 ((TextView)v.findViewById(R.id.quilte)).setText(sizeModel.getQuality()+"");
						}
						if (i==0) {
							((LinearLayout)v.findViewById(R.id.l)).setVisibility(View.GONE);
						}else {
							((LinearLayout)v.findViewById(R.id.l)).setVisibility(View.GONE);
						}
						layout.addView(v);
					}
					groupLayout.addView(groupView);
				}
				if (isLoadingMore) {
					isLoadingMore = false;
				}
			}
			else {
				showToast("数据加载失败，请点击收索重新加载");
			}
			// Runs after both success and failure, so the spinner and any pull indicator are
			// always closed.
			dissmissLoading();
			finishRefresh();
		}
	};
	/**
	 * Receives the system categories of a merchant. It keeps or clears the current selection, may
	 * auto-select the first category, and then fills the adapter.
	 */
	private Handler sysCategoryHandler = new Handler(Looper.getMainLooper()) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String syscategoryname = sysCategoryView.getText().toString();
				ArrayList<ProductCategoryBean> lists= (ArrayList<ProductCategoryBean>) msg.obj;
				// the current selection is cleared unless it is still in the loaded list
				boolean hasSelect = true;
				for (ProductCategoryBean productCategoryBean : lists) {
					if (productCategoryBean.getName().equals(syscategoryname)) {
						// The shown category still exists for the new merchant, so its
						// subcategories are fetched again for the kept sysCategoryId.
						ProductCategoryTask productCategoryTask = new ProductCategoryTask();
						productCategoryTask.execute();
						hasSelect = false;
						break;
					}else{
						hasSelect = true;
					}
				}
				
				if (hasSelect) {
					sysCategoryView.setText("");
					sysCategoryId = "";
					categoryView.setText("");
					categoryId = "";
				}
				// This is the LoadingDataEvent path. For a list such as [A, B], it selects A,
				// fetches A's subcategories and queries stock. Without a LoadingDataEvent or when
				// the list is empty, it only closes the loading dialog opened by the merchant
				// pick.
				if (isSalerLoad && !lists.isEmpty()) {
					String productNo = searchInput.getText().toString();
					ProductCategoryBean catBean = lists.get(0);
					sysCategoryView.setText(catBean.getName());
					sysCategoryId = catBean.getId();
					StockApi.getInstance(StockActivity.this).listProductCategory(salerId, sysCategoryId, categoryHandler, StockActivity.this);
					ProductStockTask productStockTask = new ProductStockTask();
					productStockTask.execute(productNo);
					showLoading(StockActivity.this, "查询数据中");
				}else{
					dissmissLoading();
				}
				sysCategoryAdapter.setData(lists);
			}else{
				// On failure, the text of obj is shown as the message.
				showToast(msg.obj.toString());
				dissmissLoading();
			}
		}
	};
	/**
	 * Receives subcategories and prepends an "全部" entry with id "0" in a new list, leaving the
	 * received list unchanged.
	 */
	private Handler categoryHandler = new Handler(Looper.getMainLooper()) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ArrayList<ProductCategoryBean> lists = (ArrayList<ProductCategoryBean>) msg.obj;
				ProductCategoryBean productCategoryBena = new ProductCategoryBean();
				productCategoryBena.setId("0");
				productCategoryBena.setName("全部");
				ArrayList<ProductCategoryBean> listscopy=new ArrayList<ProductCategoryBean>();
				listscopy.add(productCategoryBena);
				listscopy.addAll(lists);
				categoryAdapter.setData(listscopy);
				if (isSalerLoad) {
				}
			}else{
				showToast(msg.obj.toString());
			}
		}
	};
	private Handler emptyHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	/**
	 * Any message advances one page and requests it with isRefreshing false, so the reply is
	 * appended. Unlike onLoadMore, it does not check the footer.
	 */
	private Handler nextPageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			isRefreshing = false;
			pageIndex = pageIndex + 1;
			String nextproductNo = searchInput.getText().toString();
			StockApi.getInstance(StockActivity.this).listProductStock(pageIndex, pageSize, categoryId, salerId, customerId, sysCategoryId, nextproductNo, statusFilter, typeFilter, StockActivity.this, productListHandler);
		}
	};
	/**
	 * Reads the filter fields and pageIndex on a background thread and returns null. Rows arrive
	 * later through productListHandler. Every caller passes the product number as the single
	 * parameter.
	 */
	private class ProductStockTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			return queryProducts(params);
		}
		
		protected String queryProducts(String...params){
			String productNo = params[0];
			StockApi.getInstance(StockActivity.this).listProductStock(pageIndex, pageSize, categoryId, salerId, customerId, sysCategoryId, productNo, statusFilter, typeFilter, StockActivity.this, productListHandler);
			return null;
		}
	}
	
	/**
	 * Uses the salerId of the merchant passed in, not the salerId field, so it works before that
	 * field is updated.
	 */
	private class CategoryLoadTask extends AsyncTask<MerchantBeen, Void, String>{
		@Override
		protected String doInBackground(MerchantBeen... params) {
			return loadSysCategories(params);
		}
		
		protected String loadSysCategories(MerchantBeen... saler) {
			final MerchantBeen merchantBeen = saler[0];
			StockApi.getInstance(StockActivity.this).listSysCategory(merchantBeen.getSalerId(), StockActivity.this, sysCategoryHandler);
			return null;
		}
	}
	
	/**
	 * Ignores its parameters, since callers execute it with none, and reads the salerId and
	 * sysCategoryId fields when it runs.
	 */
	private class ProductCategoryTask extends AsyncTask<MerchantBeen, Void, String>{

		@Override
		protected String doInBackground(MerchantBeen... params) {
			return loadProductCategories(params);
		}
		
		protected String loadProductCategories(MerchantBeen... none){
			StockApi.getInstance(StockActivity.this).listProductCategory(salerId, sysCategoryId, categoryHandler, StockActivity.this);
			return null;
		}
	}
	
	
	
	
	
	public void loadImage(){
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (receiver != null) {
		}
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			String productNo = searchInput.getText().toString();
			UserDb.getVerifyCode(this);
			// The merchant is checked before the category, and each failed check leaves the switch
			// without searching.
			if (TextUtils.isEmpty(salerId)) {
				showToast("请选择商家");	
				break;
			}
			if (TextUtils.isEmpty(sysCategoryId)) {
				showToast("请选择类别");
				break;
			}
			// A new search always starts again at page 1 with 20 rows.
			pageIndex = 1;
			pageSize = 20;
			ProductStockTask productStockTask = new ProductStockTask();
			productStockTask.execute(productNo);
			isRefreshing = true;
			showLoading(StockActivity.this, "查询数据中");
			break;
		case R.id.Expansion:
			// The two filter rows toggle together. They are shown only when both are hidden; if
			// just one is visible, both become hidden.
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
			RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.layout1);
			if (layout.getVisibility()==View.GONE&&layout1.getVisibility()==View.GONE) {
				layout.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.VISIBLE);
			}else{
				layout.setVisibility(View.GONE);
				layout1.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	//用来遍历循环变量ｖｉｅｗ的位置
	private int itemIndex = -1;
	/**
	 * Follows the same path as onLoadMore. Null events and events whose isdelivery() is true are
	 * ignored.
	 */
	public void onEventMainThread(StockMoreEvent event){
		if (event==null) {
			return;
		}else if (event.isdelivery()) {
			return;
		}
		
		// A hidden footer means the last reply had fewer than 20 rows, so there is no next page to
		// request.
		if (refreshView.getFooterLayoutvisi()==View.GONE) {
			finishRefresh();
			showToast("已全部加载完");
		}else {
			isRefreshing = false;
			pageIndex++;
			String nextproductNo = searchInput.getText().toString();
			StockApi.getInstance(this).listProductStock(pageIndex, pageSize, categoryId, salerId, customerId, sysCategoryId, nextproductNo, statusFilter, typeFilter, this, productListHandler);
		}
	}
	
	/**
	 * Selects the merchant carried by the event and loads its system categories with isSalerLoad
	 * on, so sysCategoryHandler picks the first category and queries page 1. isRefreshing makes
	 * that reply replace the list.
	 */
	public void onEventMainThread(LoadingDataEvent event){
		MerchantBeen been = event.getBeen();
		StockActivity.this.salerId = been.getSalerId();
		TextView saleView = (TextView) findViewById(R.id.saler);
	    saleView.setText(been.getName());
	    new CategoryLoadTask().execute(been);
	    isRefreshing = true;
	    isSalerLoad = true;
		pageIndex = 1;
		pageSize = 20;	
		showLoading(this, "加载数据");
	}
	/*更新性商家列表*/
	public void onEventMainThread(ShalerEvent event){
		if (event==null) {
			return;
		}
		// Replaces the merchant drop-down data; a null event is ignored.
		salerAdapter.setData(event.getLists());
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// With the flag set, productListHandler clears stockList, the rows and itemIndex before
		// adding the reply.
		isRefreshing = true;
	   // Pull-to-refresh reloads everything shown so far in a single request from page 1 that covers
	   // all loaded pages, e.g. pageIndex 3 with pageSize 20 asks for 60 rows.
		String productNo = searchInput.getText().toString();
		// Page 1 is passed directly and pageIndex and pageSize keep their values, so the next
		// load-more continues after the pages already shown.
		StockApi.getInstance(this).listProductStock(1, pageIndex*pageSize, categoryId, salerId, customerId, sysCategoryId, productNo, statusFilter, typeFilter, this, productListHandler);
	}
	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		// With no next page, the pull indicator is closed and a toast says everything is loaded.
		// Otherwise the page advances before the request, for example from 1 to 2, and the reply
		// is appended.
		if (refreshView.getFooterLayoutvisi()==View.GONE) {
			finishRefresh();
			showToast("已全部加载完");
		}else {
			isRefreshing = false;
			pageIndex++;
			String nextproductNo = searchInput.getText().toString();
			StockApi.getInstance(this).listProductStock(pageIndex, pageSize, categoryId, salerId, customerId, sysCategoryId, nextproductNo, statusFilter, typeFilter, this, productListHandler);
		}
	}
	/**
	 * Ends both the load-more and refresh states of the pull view. It is called after every stock
	 * reply and when no further page exists.
	 */
	private void finishRefresh(){
		refreshView.onLoadMoreComplete();
		refreshView.onRefreshComplete();
		Date date = new Date();
		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
	private class StockReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
		}
		
	}
}
