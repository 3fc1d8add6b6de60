/*
 * Shows the user's saved items as two swipeable pages, a DynamicCollectFragment and a
 * ProductCollectFragment, under two text tabs. Tapping a tab moves the ViewPager to that page.
 * Each page change recolours the two indicator images so that only the selected one is
 * highlighted. CollectPagerAdapter builds both fragments and their titles once, in the same order.
 * The skin saved in SPConfig, or sent later by a SkinChangeEvent, is applied to the top bar.
 */
package com.galrinix.aftt;

import de.greenrobot.event.EventBus;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.base.BaseFragment;
import com.galrinix.aftt.bean.CustomGoodsTypeBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.fragment.collect.DynamicCollectFragment;
import com.galrinix.aftt.fragment.collect.ProductCollectFragment;
import com.galrinix.aftt.utils.FileCach;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserCollectListActivity extends BaseActivity implements View.OnClickListener{
	private ImageView aftTab,productTab,btn_go_back,iv_skin_nav;
	 private TextView tv_title;
	 private RelativeLayout rl_top;
	private ViewPager viewPager;
	private void initViews() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_skin_nav = (ImageView) findViewById(R.id.iv_skin_nav);
		btn_go_back = (ImageView) findViewById(R.id.btn_go_back);
		btn_go_back.setOnClickListener(this);
		findViewById(R.id.tv_collect_aft).setOnClickListener(this);
		findViewById(R.id.tv_collect_product).setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.vp_collect_content);
		aftTab = (ImageView) findViewById(R.id.iv_collect_aft); 
		productTab = (ImageView) findViewById(R.id.iv_collect_produc); 
		CollectPagerAdapter tvPagerAdapter = new CollectPagerAdapter(this, this.getSupportFragmentManager());
		this.viewPager.setAdapter(tvPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageSelected(int arg0) {
				// Only pages 0 and 1 exist. The selected page's indicator turns color_ffd71d and
				// the other turns white.
				if (arg0 == 0) {
					aftTab.setBackgroundColor(getResources().getColor(R.color.color_ffd71d));
					productTab.setBackgroundColor(getResources().getColor(R.color.white));
				} else if(arg0 == 1) {
					productTab.setBackgroundColor(getResources().getColor(R.color.color_ffd71d));
					aftTab.setBackgroundColor(getResources().getColor(R.color.white));
				}
			}
		});
		
		// A null or empty saved path leaves the layout's default header colours.
		if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
			applySkin(SPConfig.getSkinPath());
		}
	}
	
	private void applySkin(String path) {
		/*** 换肤 ***/
		FileCach.changeSkinMethod(path, rl_top, iv_skin_nav, btn_go_back, tv_title);
	}
	
	/**
	 * Static, and refers to the activity only through a WeakReference, so the adapter holds no
	 * strong link to it.
	 */
	private static final class CollectPagerAdapter extends FragmentPagerAdapter {
		private final WeakReference<UserCollectListActivity> activityRef;
		private List<BaseFragment> fragments;
		private List<CustomGoodsTypeBean> goodsTypes;
		public CollectPagerAdapter(UserCollectListActivity activity,FragmentManager fm) {
			super(fm);
			activityRef = new WeakReference<UserCollectListActivity>(activity);
			// fragments and goodsTypes must keep the same length and order. getCount reads
			// goodsTypes while getItem reads fragments, so a title added without a fragment would
			// make getItem return null for that page.
			fragments = new ArrayList<BaseFragment>();
			CustomGoodsTypeBean dyngoodsTypeBean = new CustomGoodsTypeBean();
			dyngoodsTypeBean.setId(-1);
			// Titles come from string resources read through the application object, so the
			// constructor needs no activity context.
			dyngoodsTypeBean.setName(BaseApplication.getApplication().getString(R.string.head_lines));
			goodsTypes = new ArrayList<CustomGoodsTypeBean>();
			goodsTypes.add(dyngoodsTypeBean);
			CustomGoodsTypeBean followTypeBean = new CustomGoodsTypeBean();
			followTypeBean.setId(-2);
			followTypeBean.setName(BaseApplication.getApplication().getString(R.string.my_attention));
			goodsTypes.add(followTypeBean);
			fragments.add(DynamicCollectFragment.newInstance());
			fragments.add(ProductCollectFragment.newInstance());
		}
		
		@Override
		public int getCount() {
			// Two in practice. It would be zero only if goodsTypes were null.
			return goodsTypes != null ? goodsTypes.size() : 0;
		}

		@Override
		public Fragment getItem(int arg0) {
			// Returns the prebuilt fragment for position 0 or 1, and null for any position at or
			// past the list size. Because arg0 is already below the size, the modulo leaves it
			// unchanged, for example 1 % 2 = 1.
			return fragments != null && arg0 < fragments.size() ? fragments.get(arg0 % fragments.size()) : null;
		}

		@Override
		public CharSequence getPageTitle(int arg0) {

			if (goodsTypes != null && arg0 < goodsTypes.size()) {
				CustomGoodsTypeBean typeBean = goodsTypes.get(arg0);
				if (typeBean != null && typeBean.getName() != null) {
					return typeBean.getName();
				}
			}

			// Returned when the position is out of range or the entry has no name.
			return "unkown";
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			this.finish();
			break;
		case R.id.tv_collect_aft:
			// Moving the pager fires onPageSelected, which updates the tab indicators, so the
			// click needs no colour code of its own.
			this.viewPager.setCurrentItem(0);
			break;
		case R.id.tv_collect_product:
			this.viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}		
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		 // The sharing SDK is initialised before the layout and the fragments are created in
		 // initViews.
		 ShareSDK.initSDK(this);
		setContentView(R.layout.activity_collect);
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	public void onEventMainThread(SkinChangeEvent event) {
		// Re-skins the header views, using the event's URL as the path.
		applySkin(event.getSkinUrl());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so the analytics session covers only the time this
		// screen is visible.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
