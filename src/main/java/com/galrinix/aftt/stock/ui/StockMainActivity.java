/*
 * Home screen that hosts two embedded activities as pages of a CustomViewPager: MerchantActivity
 * at index 0 and StockActivity at index 1. Both are started through the ActivityGroup's
 * LocalActivityManager, and their decor views are handed to ViewPagerAdapter. Tapping either tab
 * label switches pages, and the page listener moves the cursor under the selected tab. A
 * LoadingDataEvent from EventBus switches to the stock page. Registration happens at the end of
 * initViews and is undone in onDestroy.
 */
package com.galrinix.aftt.stock.ui;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.stock.adapter.ViewPagerAdapter;
import com.galrinix.aftt.stock.event.LoadingDataEvent;
import com.galrinix.aftt.stock.view.CustomViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 * 
 */
public class StockMainActivity extends ActivityGroup implements View.OnClickListener{
	
	private static  final String TAG = StockMainActivity.class.getName();
	
	private CustomViewPager viewPager;
	private TextView tab1Text, tab2Text;
	private List<View> pageViews;
	private TextView tab1Cursor, tab2Cursor;
	
	private LinearLayout expansionLayout;//扩展的layout
	
	private void initViews() {
		viewPager =(CustomViewPager) findViewById(R.id.pager);
		
		pageViews = new ArrayList<View>();
		
		// The decor views of the started activities, not the activities themselves, become pager
		// pages, and their order in pageViews decides which tab maps to which page.
		LocalActivityManager manager=getLocalActivityManager();
		//应用张商品信息界面
		View view2 = manager.startActivity(MerchantActivity.class.getName(),new Intent(this,MerchantActivity.class)).getDecorView();
		View view = manager.startActivity(StockActivity.class.getName(),new Intent(this,StockActivity.class)).getDecorView();
		
		
		pageViews.add(view2);
		pageViews.add(view);
		
		
		ViewPagerAdapter adapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		
		
		tab1Text = (TextView) findViewById(R.id.text1);
		tab2Text = (TextView) findViewById(R.id.text2);
		tab1Cursor = (TextView) findViewById(R.id.boldcursor1);
		tab2Cursor = (TextView) findViewById(R.id.boldcursor2);
		// Tab 1's cursor starts visible because the pager opens at page 0.
		tab1Cursor.setVisibility(View.VISIBLE);
		tab2Cursor.setVisibility(View.INVISIBLE);
		// The number given is the page index: 0 for the merchant page, 1 for the stock page.
		tab1Text.setOnClickListener(new MyOnClickListener(0));
		tab2Text.setOnClickListener(new MyOnClickListener(1));
		
		expansionLayout=(LinearLayout) findViewById(R.id.exlayout);
		
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		
		EventBus.getDefault().register(this);
	}
	
	protected void jumpActivityWithoutFinish(Class<?> activityClass,
			Bundle bundle) {
		if (activityClass != null) {
			Intent openActivityIntent = new Intent(getApplicationContext(),
					activityClass);
			if (bundle != null) {
				openActivityIntent.putExtras(bundle);
			}
			startActivity(openActivityIntent);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		}
	}
	
	
	/**
	 * Click handler for a tab label, fixed to the page index passed in when it is created.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page this tab jumps to; it is set once in the constructor.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	};

	private class PageChangeListener  implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// 当新的页面被选中时调用
		@Override
		public void onPageSelected(int arg0) {
			// Shows the cursor under the selected tab and hides the other one; index 2 hides both.
			Intent intent = new Intent();
			switch (arg0) {
			case 0:
				tab1Cursor.setVisibility(View.VISIBLE);
				tab2Cursor.setVisibility(View.INVISIBLE);
				break;
			case 1:
				tab1Cursor.setVisibility(View.INVISIBLE);
				tab2Cursor.setVisibility(View.VISIBLE);
				break;
			case 2:
				tab1Cursor.setVisibility(View.INVISIBLE);
				tab2Cursor.setVisibility(View.INVISIBLE);
				break;
			}
			sendBroadcast(intent);
		}
	};
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back://返回
			finish();
			break;
		case R.id.Expansion://其它操作
			// Switches the extra layout between GONE and VISIBLE; a layout that is INVISIBLE is
			// left unchanged.
			if(expansionLayout.getVisibility() == View.GONE){
				expansionLayout.setVisibility(View.VISIBLE);
			}else if(expansionLayout.getVisibility() == View.VISIBLE){
				expansionLayout.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before setContentView for the title bar to be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stockmain);
		initViews();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call at the end of initViews.
		EventBus.getDefault().unregister(this);

		
	}
	
	/**
	 * Delivered on the main thread, and it jumps to the stock page at index 1 whichever tab is
	 * showing.
	 */
	public void onEventMainThread(LoadingDataEvent event) {
		if(viewPager!=null){
			viewPager.setCurrentItem(1);
		}
		
	}

	
	
	
	
	
	
}
