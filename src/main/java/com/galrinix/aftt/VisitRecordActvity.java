/*
 * "Recently visited": the goods the user has looked at, as two swipeable pages under two text
 * tabs, like UserCollectListActivity: DynamicVisitRecordFragment (feed posts) and
 * ProductVisitRecordFragment (products). Tapping a tab moves the ViewPager to that page, and each
 * page change highlights only the selected tab's indicator. The skin saved in SPConfig is applied
 * to the top bar.
 */
package com.galrinix.aftt;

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

import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.base.BaseFragment;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.fragment.visitrecord.DynamicVisitRecordFragment;
import com.galrinix.aftt.fragment.visitrecord.ProductVisitRecordFragment;
import com.galrinix.aftt.utils.FileCach;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VisitRecordActvity extends BaseActivity implements View.OnClickListener {
	private ImageView dynamicTab, productTab, btn_go_back, iv_skin_nav;
	private TextView tv_title;
	private RelativeLayout rl_top;
	private ViewPager viewPager;

	private void initViews() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_skin_nav = (ImageView) findViewById(R.id.iv_skin_nav);
		btn_go_back = (ImageView) findViewById(R.id.btn_go_back);
		btn_go_back.setOnClickListener(this);
		findViewById(R.id.tv_visit_dynamic).setOnClickListener(this);
		findViewById(R.id.tv_visit_product).setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.vp_visit_content);
		dynamicTab = (ImageView) findViewById(R.id.iv_visit_dynamic);
		productTab = (ImageView) findViewById(R.id.iv_visit_product);
		viewPager.setAdapter(new VisitPagerAdapter(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Page 0 is the feed history, page 1 the product history.
				dynamicTab.setBackgroundColor(getResources().getColor(position == 0 ? R.color.color_ffd71d : R.color.white));
				productTab.setBackgroundColor(getResources().getColor(position == 1 ? R.color.color_ffd71d : R.color.white));
			}
		});

		// A null or empty saved path leaves the layout's default header colours.
		if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
			FileCach.changeSkinMethod(SPConfig.getSkinPath(), rl_top, iv_skin_nav, btn_go_back, tv_title);
		}
	}

	/**
	 * Builds both pages once, in tab order.
	 */
	private static final class VisitPagerAdapter extends FragmentPagerAdapter {
		private final List<BaseFragment> fragments = new ArrayList<BaseFragment>();

		public VisitPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments.add(DynamicVisitRecordFragment.newInstance());
			fragments.add(ProductVisitRecordFragment.newInstance());
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			this.finish();
			break;
		case R.id.tv_visit_dynamic:
			// onPageSelected updates the indicators.
			this.viewPager.setCurrentItem(0);
			break;
		case R.id.tv_visit_product:
			this.viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_record);
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
