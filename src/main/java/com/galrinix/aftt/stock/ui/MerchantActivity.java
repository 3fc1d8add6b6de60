/*
 * Shows a pull-to-refresh list of merchants for the current customer, filtered by application
 * state and a search keyword. From this list the user can apply to distribute, preview a merchant
 * or load its goods. Every list load runs through SalerListTask, which hands the API call the
 * filter and keyword fields plus listHandler, and results come back as messages on the main
 * thread. Row actions from the adapter arrive on actionHandler, and an apply result on
 * applyHandler starts a fresh load. Loaded lists, and the selection of a verified merchant, are
 * also broadcast over EventBus.
 */
package com.galrinix.aftt.stock.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.stock.adapter.MenuAdapter;
import com.galrinix.aftt.stock.adapter.MerchantAdapter;
import com.galrinix.aftt.stock.api.MerchantApi;
import com.galrinix.aftt.stock.been.MerchantBeen;
import com.galrinix.aftt.stock.event.LoadingDataEvent;
import com.galrinix.aftt.stock.event.ShalerEvent;
import com.galrinix.aftt.stock.xlist.XListView;
import com.galrinix.aftt.widget.PPCPopMenu;
import com.yt.log.LogUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MerchantActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private XListView listView;

	private MerchantAdapter merchantAdapter;

	private EditText searchInput;

	private String logTag = MerchantActivity.class.getName();

	/**
	 * Read by SalerListTask when it runs, and set from the dropdown labels in initTypeMenu.
	 */
	private int salerFilter = 0; // 0:全部，1：未申请，2：已申请

	/**
	 * Taken from the search box only when the search button is pressed; an empty string is sent
	 * when nothing has been searched.
	 */
	private String searchKeyword = "";

	/**
	 * Three minutes in milliseconds: 3 × 60 × 1000 = 180000.
	 */
	private int refreshInterval = 3 * 60 * 1000;

	private Handler refreshHandler;

	/**
	 * Receives list results on the main thread, so the adapter and list view are only touched
	 * there; what 1 carries the merchant list in obj, and any other what is treated as a failure.
	 */
	private Handler listHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ArrayList<MerchantBeen> listMerchants = (ArrayList<MerchantBeen>) msg.obj;
				merchantAdapter.setData(listMerchants);
				onLoadFinished();
				/** 发送事件通知 */
				EventBus.getDefault().post(new ShalerEvent(listMerchants));
			} else {
				listView.stopRefresh();
				showToast("数据加载失败，请点击收索重新加载或下拉刷新数据");
			}
			// Runs on both branches, so the loading dialog closes whether the load worked or not.
			dissmissLoading();
		}
	};

	/**
	 * Dispatches row actions posted by the adapter: 0 applies to distribute, 1 opens the detail
	 * screen, 2 loads the merchant's goods, and 3 expands the row whose position is in arg1.
	 */
	private Handler actionHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			int action = msg.what;
			if (action == 0) {
				// 用户直接点击申请经销
				MerchantBeen been = (MerchantBeen) msg.obj;
				MerchantApi.getInstance(MerchantActivity.this)
						.applyForDistribute(customerId, been.getSalerId(),
								been.getUserConfirm(), MerchantActivity.this,
								applyHandler);
			} else if (action == 1) {
				// 预览商家信息
				MerchantBeen been = (MerchantBeen) msg.obj;
				Bundle bundle = new Bundle();
				bundle.putString("salerid", been.getSalerId());
				bundle.putString("iconUrl", been.getIconUrl());
				jumpActivityWithoutFinish(DetailSalerActivity.class, bundle);
			} else if (action == 2) {
				// 加载商家商品
				MerchantBeen merchantBeen = (MerchantBeen) msg.obj;
				// Only a merchant whose confirm info reads exactly 已认证 is passed on; any other
				// merchant gets a toast instead.
				if (merchantBeen.getConfirmInfo().equals("已认证")) {
					EventBus.getDefault().post(new LoadingDataEvent(merchantBeen));
				} else {
					showToast("该商家认证未通过，请先申请认证");
				}
			} else if (action == 3) {
				int position = Integer.valueOf(msg.arg1);
				merchantAdapter.setExpandedPosition(position);
				if (msg.arg2 == 4) {
					listView.setSelection(130);
				}
			}
		}
	};

	/**
	 * Handles the apply result: obj is shown as text, then the whole list is reloaded so the row
	 * reflects its new state.
	 */
	private Handler applyHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			showToast(msg.obj.toString());
			new SalerListTask().execute();
			/** 从新加载列表 */
			showLoading(MerchantActivity.this, "重新数据列表");
		}
	};

	private void initViews() {
		listView = (XListView) findViewById(R.id.list);
		merchantAdapter = new MerchantAdapter(this, listView);
		// Load-more is turned off, which is why onLoadMore has no body.
		listView.setPullLoadEnable(false);
		listView.setAdapter(merchantAdapter);
		// The adapter posts its row clicks to actionHandler.
		merchantAdapter.setClickHandler(actionHandler);
		listView.setXListViewListener(this);
		searchInput = (EditText) findViewById(R.id.etSearch);
		Button search = (Button) findViewById(R.id.btnSearch);
		search.setOnClickListener(this);
		/** 设置下拉菜单 */
		initTypeMenu();
		/** 加载商家数据 */
		new SalerListTask().execute();
		showLoading(this, true);
		/** 事件扩张按钮 */
		ImageButton btnExpansion = (ImageButton) findViewById(R.id.Expansion);
		btnExpansion.setOnClickListener(this);
		// The first run comes after three minutes. After that the runnable reposts itself every
		// three minutes.
		refreshHandler = new Handler();
		if (refreshHandler != null) {
			/** 开启定时任务 */
			refreshHandler.postDelayed(refreshRunnable, refreshInterval);
		}
	}

	/**
	 * Builds the type dropdown; picking a label only stores the filter, and the list reloads on
	 * the next search or refresh.
	 */
	private void initTypeMenu() {
		final TextView typeView = (TextView) findViewById(R.id.type);
		final PPCPopMenu popMenu = new PPCPopMenu(this);
		final MenuAdapter adapter = new MenuAdapter(this);
		adapter.setFlagNames(R.array.flag);
		popMenu.setMuneAdapter(adapter);
		typeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.showAsDropDown(typeView);
			}
		});
		popMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String value = (String) adapter.getItem(position);
				typeView.setText(value);
				popMenu.dismiss();
				// A label matching none of the three leaves salerFilter unchanged.
				if (value.equals("全部")) {
					salerFilter = 0;
				} else if (value.equals("已申请")) {
					salerFilter = 2;
				} else if (value.equals("未申请")) {
					salerFilter = 1;
				}
			}
		});
	}

	/**
	 * Runs the merchant list request off the UI thread; the result arrives later on listHandler,
	 * not as the task's return value.
	 */
	final class SalerListTask extends AsyncTask<String, Integer, Void> {

		@Override
		protected Void doInBackground(String... params) {
			MerchantApi.getInstance(MerchantActivity.this).listSalerByCustomer(
					customerId, salerFilter, searchKeyword,
					MerchantActivity.this, listHandler);
			return null;
		}
	}

	/**
	 * Stamps the list header with the load time and ends both the refresh and load-more states.
	 */
	private void onLoadFinished() {
		Date curDate = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = format.format(curDate);
		listView.setRefreshTime(str);
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			// The keyword is stored before the task starts so that the request sees it.
			searchKeyword = searchInput.getText().toString();
			new SalerListTask().execute();
			break;
		// Toggles the search panel between visible and gone on each press.
		case R.id.Expansion:
			/** 进行下拉收索面板显示和隐藏 */
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
			if (layout.getVisibility() == View.GONE) {
				/** 设置面板可见 */
				((RelativeLayout) findViewById(R.id.layout))
						.setVisibility(View.VISIBLE);
			} else {
				((RelativeLayout) findViewById(R.id.layout))
						.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant);
		titleBar.setVisibility(View.GONE);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending repost so the three-minute chain stops with the activity.
		refreshHandler.removeCallbacks(refreshRunnable);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads with whatever filter and keyword are currently stored.
		new SalerListTask().execute();
	}

	@Override
	public void onLoadMore() {
	}

	Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			refreshHandler.postDelayed(this, refreshInterval);
			LogUtil.e(logTag, "每隔3分钟刷新一次界面");
		}
	};
}
