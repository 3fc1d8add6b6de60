/*
 * Lets the user pick a main goods category from a grid. The list is fetched from GoodsTypeApi and
 * saved to a cache file, and the cached copy is shown when the fetch fails. Tapping a cell may
 * switch the app skin when auto-skin is on. It then saves the choice in SPConfig, tells
 * MainFragment through EventBus and closes the screen. The hardware back key is blocked, and the
 * back button only closes the screen once a category has been saved. The skin is applied at start,
 * and again on each SkinChangeEvent while the activity is registered between onCreate and
 * onDestroy.
 */
package com.galrinix.aftt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinix.aftt.api.GoodsTypeApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.events.MainFragmentEvent;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.events.SkinDownEvent;
import com.galrinix.aftt.fragment.main.MainFragment;
import com.galrinix.aftt.model.MainTypeModel;
import com.galrinix.aftt.model.SkinMainModel;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.FileCach;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainTypeActivity extends BaseActivity implements View.OnClickListener {

	private GridView gridView;
	private TypeGridAdapter adapter;

	/**
	 * Cache file name for the category list. It is written after each successful fetch and read
	 * back when a fetch fails.
	 */
	public static String fileName = "MainTypeList.txt";
	private ImageView guideImage;
	private List<SkinMainModel> skinModels;
	private RelativeLayout topBar;
	private TextView backText;
	private TextView titleText;
	/**
	 * Cache file that holds the downloaded skin list; it is read on every category tap.
	 */
	private String skinFileName = "hadskin.txt";

	/**
	 * The adapter shares this list: onSuccess adds into the same list object, so
	 * notifyDataSetChanged alone is enough to show the new items.
	 */
	private List<MainTypeModel> mainTypes = new ArrayList<>();

	private Handler handler = new Handler();

	/**
	 * Returns the text after the last slash; for example, "a/b/skin1.zip" gives "skin1.zip". A
	 * path with no slash comes back whole.
	 */
	private String getFileNameFromPath(String path) {
		String[] temp = path.split("/");
		String fileName = temp[temp.length -1];
		return fileName;
	}

	private void initViews() {
		topBar = (RelativeLayout) this.findViewById(R.id.top_bar);
		// 初始化皮肤颜色变化
		backText = (TextView) this.findViewById(R.id.btn_go_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		this.findViewById(R.id.btn_go_back).setOnClickListener(this);

		guideImage = (ImageView) this.findViewById(R.id.iv_typeguide);
		guideImage.setOnClickListener(this);
		// The guide overlay shows only while no main type has been saved (value 0). Tapping the
		// overlay hides it.
		if (SPConfig.getMainType() == 0) {
			guideImage.setVisibility(View.VISIBLE);
		} else {
			guideImage.setVisibility(View.GONE);
		}

		gridView = (GridView) this.findViewById(R.id.mygridview);
		adapter = new TypeGridAdapter(mainTypes, this);

		gridView.setAdapter(adapter);

		new GoodsTypeApi(null).getMainType(new RequestCallback<MainTypeModel>() {

			@Override
			public void onSuccess(List<MainTypeModel> res) {
				mainTypes.addAll(res);
				FileCach.write(res, fileName);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onException(String errorMessage) {
				super.onException(errorMessage);
				showToast("加载失败");
				// Replaces the field with the cached list and points the adapter at it through
				// updateData, because the adapter still holds the old list object.
				mainTypes = (List<MainTypeModel>) FileCach.read(fileName);
				if (mainTypes != null && mainTypes.size() > 0) {
					adapter.updateData(mainTypes);
				}
			}

			@Override
			public void allTaskFinish() {
			}
		});

		// 当已经应用了皮肤后，初始化大分类页面，设置皮肤。
		if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
			applySkin(SPConfig.getSkinPath());
		}

	}

	private void applySkin(String file) {
		// Expects the skin directory to hold navigation_bg.png for the bar background and
		// skincolor.xml with the text color under FileCach.skinCgCol. Color.parseColor throws if
		// the string read from the XML is not a valid color.
		Bitmap bitmap = BitmapFactory.decodeFile(file
				+ "/navigation_bg.png");
		topBar.setBackground(new BitmapDrawable(bitmap));
		String colorStr = FileCach.xmlPullParseXML(file
				+ "/skincolor.xml", FileCach.skinCgCol);
		titleText.setTextColor(Color.parseColor(colorStr));
		backText.setTextColor(Color.parseColor(colorStr));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			// Closing needs a saved main type; with none saved, the user is asked to choose one.
			if (SPConfig.getMainType() == 0) {
				showToast("请选择一种类目");
			} else {
				this.finish();
			}
			MobclickAgent.onEvent(this, "MainType_close",
					FileCach.getMobmap());
			break;
		case R.id.iv_typeguide:
			guideImage.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 分类Grid的适配器
	 */
	private class TypeGridAdapter extends BaseAdapter {

		private List<MainTypeModel> data;
		private MainTypeActivity activity;

		public TypeGridAdapter(List<MainTypeModel> data,
                               MainTypeActivity activity) {
			this.data = data;
			this.activity = activity;
		}

		public void updateData(List<MainTypeModel> data) {
			this.data = data;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			int length = 0;
			if (data != null) {
				length = data.size();
			}
			return length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
                            ViewGroup parent) {
			// Cells are reused through ItemHolder. A missing type or thumbnail shows the loading
			// drawable instead.
			final MainTypeModel type = data.get(position);
			ItemHolder holder = null;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = View.inflate(activity, R.layout.maintype_itemone_layout, null);
				holder.typeImage = (ImageView)convertView.findViewById(R.id.typeImg);
				holder.selectFlag = (ImageView)convertView.findViewById(R.id.select_flag);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder)convertView.getTag();
			}
			if (type != null && type.getThumb() != null) {
				AsyImageLoader loader = AsyImageLoader.getInstance();
				loader.loadImage(type.getThumb(),holder.typeImage,R.drawable.ic_loading);
			} else {
				holder.typeImage.setImageResource(R.drawable.ic_loading);
			}
			
			// The check mark follows the saved grid position, not the type id, so it marks
			// whichever type now sits at that index.
			if (SPConfig.getMainTypeSelected() == position) {
				holder.selectFlag.setVisibility(View.VISIBLE);
			} else {
				holder.selectFlag.setVisibility(View.GONE);
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 执行换皮肤操作
                    if (SPConfig.getIsAutoSkin()) {

                        skinModels = (List<SkinMainModel>) FileCach.read(skinFileName);
                        // 执行查询是否有存在的皮肤
                        if (skinModels != null && skinModels.size() > 0) {
                            // Stays true only while no cached skin matches. In that case the
                            // SkinDownEvent below is posted with a null skin.
                            boolean hadSkin = true;
                            for (SkinMainModel skm : skinModels) {
                                if (skm.getParentId() == type.getType_id()) {
                                    hadSkin = false;
                                    String fileName = getFileNameFromPath(skm.getBag_url());
                                    // Drops the last four characters of the file name; for
                                    // example, "skin1.zip" becomes "skin1". The result is joined
                                    // to FileCach.unZipPath to form the skin directory.
                                    String sign = fileName.substring(0, fileName.length() - 4);
                                    EventBus.getDefault().post(
                                            new SkinChangeEvent(FileCach.unZipPath
                                                    + "/" + sign)
                                    );
                                    SPConfig.saveSkinInfo(skm.getId(),
                                            skm.getVersion(),
                                            FileCach.unZipPath + "/" + sign);
                                    // Posted after saveSkinInfo, so getSkinId and getSkinVs
                                    // already return the newly saved values.
                                    EventBus.getDefault().post(
                                            new SkinDownEvent(type.getType_id(),
                                                    SPConfig.getSkinId(), SPConfig.getSkinVs(),
                                                    skm)
                                    );
                                    break;
                                }

                            }
                            if (hadSkin) {
                                EventBus.getDefault().post(
                                        new SkinDownEvent(type.getType_id(),
                                                SPConfig.getSkinId(), SPConfig.getSkinVs(),
                                                null)
                                );
                            }
                        } else {
                            EventBus.getDefault().post(
                                    new SkinDownEvent(type.getType_id(),
                                            SPConfig.getSkinId(), SPConfig.getSkinVs(),
                                            null)
                            );
                        }
                    }
                    MobclickAgent.onEvent(MainTypeActivity.this, "MainType_type", FileCach
                            .getMobStatistics(type.getType_name()));
                    // The choice is saved before MainFragmentEvent is posted and the screen
                    // closes, so any receiver that reads SPConfig sees the new type.
                    SPConfig.saveMainType(type.getType_id(),type.getType_name(), position);
                    MainFragment.istypeRefresh = false;
                    EventBus.getDefault().post(new MainFragmentEvent(type.getType_id(), "maintype"));
                    activity.finish();
                }
            });

			return convertView;
		}

		private class ItemHolder {
			private ImageView typeImage;
			private ImageView selectFlag;
		}

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_maintype);
		// Registering lets the onEventMainThread methods receive events; onDestroy undoes it.
		EventBus.getDefault().register(this);
		initViews();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(SkinChangeEvent event) {
		// 应用皮肤
		applySkin(event.getSkinUrl());

	}

	public void onEventMainThread(MainFragmentEvent event) {
	}

	/**
	 * 屏蔽返回键，必须通过选择类目离开本页面。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning without calling super is what stops the back key from closing the screen. All
		// other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键
            return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
