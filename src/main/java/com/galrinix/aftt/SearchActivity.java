/*
 * Search screen made of a keyword box, a keyword history list kept in the database through
 * DBHelper, and a ViewPager of three result fragments. A search can start from the button, the
 * keyboard's send or Enter key, a tapped history row, or a tag passed in the intent. Each of these
 * posts a SearchModelEvent on EventBus carrying the pager's current index and the keyword. New
 * keywords are checked against searchedKeywords before they go into the adapter and the database.
 * That list is shared by the UI thread and HistoryLoadTask's worker thread. onCreate must run
 * initViews before bindTextWatcher, because the watcher touches views that initViews looks up.
 */
package com.galrinix.aftt;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.base.BaseFragment;
import com.galrinix.aftt.bean.CustomGoodsTypeBean;
import com.galrinix.aftt.bean.FeedGoodsTagBean;
import com.galrinix.aftt.bean.SearchHistoryBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.SearchModelEvent;
import com.galrinix.aftt.fragment.search.SearchBusinessFragment;
import com.galrinix.aftt.fragment.search.SearchGoodsTypesListFragment;
import com.galrinix.aftt.fragment.search.SearchProductFragment;
import com.galrinix.aftt.utils.BaseUIOption;
import com.galrinix.aftt.utils.FileCach;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Extra holding a FeedGoodsTagBean whose tag name is searched as soon as the screen opens.
	 */
	public static final String TAG_SEARCH_KEY = "tag_search_key";
	/**
	 * Int extra giving the starting pager page; it defaults to 0.
	 */
	public static final String TAG_SEARCH_TAG = "tag_search_tag";

	private int currentPage = 0;
	private EditText keywordInput;
	private ImageView clearButton;
	private Button searchButton;

	private LinearLayout typeLayout;
	private ListView historyList;
	private List<SearchHistoryBean> historyItems;
	private SearchHistoryAdapter historyAdapter;

	private TextView aftTab;
	private TextView businessTab;
	private ImageView aftTabIndicator;
	private ImageView businessTabIndicator;
	private ViewPager contentPager;
	private SearchPagerAdapter pagerAdapter;
	private View footerView;
	/**
	 * In-memory list of keywords already stored, used to skip duplicates. contains is a linear
	 * scan, and the clear-history footer empties it.
	 */
	private List<String> searchedKeywords = new ArrayList<>();
	private RelativeLayout topLayout;
	private ImageView backIcon;

	/**
	 * Footer click handler for clearing history. It does nothing while BaseUIOption.isProcessing()
	 * is true. Otherwise it empties the adapter and the duplicate list, removes the footer, hides
	 * the list, and queues the delete of the stored keywords ahead of any later insert; the database
	 * work stays off the UI thread.
	 */
	private final View.OnClickListener clearHistoryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!BaseUIOption.isProcessing()){
				if(historyAdapter != null) historyAdapter.clearHistory();
				if(searchedKeywords != null) searchedKeywords.clear();
				if(footerView != null && historyList != null) historyList.removeFooterView(footerView);
				if(historyList != null) historyList.setVisibility(View.GONE);
				DBHelper.getInstance().deleteAllSearchKeywords();
			}
		}
	};

	/**
	 * Fetched lazily on the first hideKeyboard call.
	 */
	private InputMethodManager inputMethodManager;
	
	private void initViews() {
		
		Bundle b = getIntent().getExtras();
		topLayout = (RelativeLayout) findViewById(R.id.rl_top);

		
		backIcon = (ImageView) findViewById(R.id.btn_go_back);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		contentPager = (ViewPager) findViewById(R.id.vp_search_content);
		aftTab = (TextView) findViewById(R.id.tv_search_aft);
		businessTab = (TextView) findViewById(R.id.tv_search_business);
		aftTabIndicator = (ImageView) findViewById(R.id.iv_search_aft);
		businessTabIndicator = (ImageView) findViewById(R.id.iv_search_business);
		
		keywordInput = (EditText) findViewById(R.id.et_search_keyword);
		clearButton = (ImageView) findViewById(R.id.btn_clear_content);
		searchButton = (Button) findViewById(R.id.btn_search);
		
		typeLayout = (LinearLayout) findViewById(R.id.rl_type);
		historyList = (ListView) findViewById(R.id.history_list);
		
		historyItems = new ArrayList<SearchHistoryBean>();
		historyAdapter = new SearchHistoryAdapter(getApplicationContext());
		historyList.setAdapter(historyAdapter);
		
		aftTab.setOnClickListener(this);
		businessTab.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		
		pagerAdapter = new SearchPagerAdapter(this, getSupportFragmentManager());
		contentPager.setAdapter(pagerAdapter);
		// An offscreen limit of 2 covers every page of this three-page adapter, so all fragments
		// stay attached while another page is shown.
		contentPager.setOffscreenPageLimit(2);
		contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Each selection logs a Search_Nav analytics event with a label for the page.
				// Position 0 highlights the aft indicator, 2 highlights the business indicator,
				// and 1 leaves both white.
				if (position == 0) {
					MobclickAgent.onEvent(SearchActivity.this, "Search_Nav",FileCach.getMobStatistics("安福圈"));
					aftTabIndicator.setBackgroundResource(R.color.color_ffd71d);
					businessTabIndicator.setBackgroundResource(R.color.white);
				} else if (position == 1) {
					MobclickAgent.onEvent(SearchActivity.this, "Search_Nav",FileCach.getMobStatistics("产品"));
					aftTabIndicator.setBackgroundResource(R.color.white);
					businessTabIndicator.setBackgroundResource(R.color.white);
				} else if (position == 2) {
					MobclickAgent.onEvent(SearchActivity.this, "Search_Nav",FileCach.getMobStatistics("商家"));
					aftTabIndicator.setBackgroundResource(R.color.white);
					businessTabIndicator.setBackgroundResource(R.color.color_ffd71d);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		
		if (b != null) {
			final FeedGoodsTagBean tag = (FeedGoodsTagBean) b.get(SearchActivity.TAG_SEARCH_KEY);
			currentPage = b.getInt(SearchActivity.TAG_SEARCH_TAG, 0);
			// A starting page is applied only when it is below getCount(), which is 3. For
			// example, an extra of 5 is ignored and page 0 stays current.
			if(currentPage< pagerAdapter.getCount()){
				contentPager.setCurrentItem(currentPage);
			}
				
			// Tag search: the tag name fills the box with the cursor at its end. It is recorded
			// once in the duplicate list, the adapter and the database, with the database insert
			// done here on the UI thread.
			if (tag != null) {
				historyList.setVisibility(View.GONE);
				keywordInput.setText(tag.getTag_name());
				keywordInput.setSelection(tag.getTag_name().length());
				if(searchedKeywords!=null&&!searchedKeywords.contains(tag.getTag_name().trim())){
					searchedKeywords.add(tag.getTag_name().trim());
					SearchHistoryBean searchHistoryBean = new SearchHistoryBean();
					searchHistoryBean.setKeyword(tag.getTag_name());
					historyAdapter.addHistory(searchHistoryBean);
					DBHelper.getInstance().insertSearchHistory(tag.getTag_name().trim());
				}
				
				// The event is posted 300 ms later instead of at once. It reads the pager's
				// current item at that later moment, so a starting page set above is already in
				// effect.
				Handler handler=new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						historyList.setVisibility(View.GONE);
						EventBus.getDefault().post(new SearchModelEvent(contentPager.getCurrentItem(), tag.getTag_name()));
					}
				}, 300);
				
			}
		}

		keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Accepts the IME send action or a hardware Enter key. The event can be null for
				// IME actions, hence the null check. Both cases return true even for empty input,
				// so the key press is consumed.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String keyword = keywordInput.getText().toString().trim();
					// Empty input shows an inline error and posts nothing. Unlike the search
					// button, this path applies no length cap.
					if (keyword.length() == 0) {
						keywordInput.setError("请输入关键字");
					} else {
						saveKeyword(keyword);
						hideKeyboard();

						EventBus.getDefault().post(
								new SearchModelEvent(contentPager.getCurrentItem(), keyword));

					}

					handled = true;
				}

				return handled;
			}
		});

		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (historyAdapter != null) {
					// The tapped row's keyword is searched directly without saveKeyword, since it
					// is already in the history.
					SearchHistoryBean bean = (SearchHistoryBean) historyAdapter.getItem(position);
					if (bean != null && keywordInput != null) {
						String keyword = bean.getKeyword();
						keywordInput.setText(keyword);
						keywordInput.setSelection(keyword.length());
						keywordInput.setError(null);

						historyList.setVisibility(View.GONE);
						hideKeyboard();

						EventBus.getDefault().post(
								new SearchModelEvent(contentPager.getCurrentItem(), keyword));
					}
				}
			}
		});
		
		// History loads asynchronously; HistoryLoadTask keeps input disabled until it finishes.
		loadHistory();
		if(!TextUtils.isEmpty(SPConfig.getSkinPath())){
			applySkin(SPConfig.getSkinPath());
		}
	}

	/**
	 * Only a keyword not yet in searchedKeywords is added to the list, the adapter and the
	 * database. The history list is hidden in every case.
	 */
	private void saveKeyword(String keyword) {

		if(searchedKeywords!=null&&!searchedKeywords.contains(keyword)){
			searchedKeywords.add(keyword);
			SearchHistoryBean bean = new SearchHistoryBean();
			bean.setKeyword(keyword);
			historyAdapter.addHistory(bean);
			// A footer is created only when the list has none, so HistoryLoadTask's footer and
			// this one are never both added. Setting the adapter again after addFooterView lets
			// the list wrap it with the footer, because older Android versions only honour footers
			// added before setAdapter.
			if(historyList.getFooterViewsCount()==0){
				footerView=View.inflate(BaseApplication.getApplication(), R.layout.foot_search_history, null);
				footerView.setOnClickListener(clearHistoryListener);
				historyList.addFooterView(footerView);
				historyList.setAdapter(historyAdapter);
			}

			DBHelper.getInstance().insertSearchHistory(keyword);
		}
		historyList.setVisibility(View.GONE);
	}
	
	private void loadHistory() {
		new HistoryLoadTask().execute();
	}
	
	static class SearchHistoryAdapter extends BaseAdapter {
		
		private Context mContext;
		private List<SearchHistoryBean> historyItems;
		
		public SearchHistoryAdapter(Context context) {
			mContext = context;
		}
		
		/**
		 * Does nothing if no list has been set yet.
		 */
		public void clearHistory() {
			if (historyItems != null) {
				historyItems.clear();
				notifyDataSetChanged();
			}
		}
		
		public void addHistory(SearchHistoryBean item) {

			notifyDataSetInvalidated();
			// The list is created lazily, so an add before HistoryLoadTask finishes still works.
			if(historyItems == null) historyItems = new ArrayList<SearchHistoryBean>();
			historyItems.add(item);
			notifyDataSetChanged();
		}
		
		/**
		 * Adopts the caller's list object itself, so later addHistory and clearHistory calls
		 * change that same list.
		 */
		public void setHistory(List<SearchHistoryBean> items) {
			notifyDataSetInvalidated();
			historyItems = items;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return historyItems != null ? historyItems.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return historyItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// View-holder recycling: the TextView is looked up once per inflated row and kept in
			// the tag.
			KeywordHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.list_item_search_history, parent, false);
				holder = new KeywordHolder();
				holder.keywordView = (TextView) convertView.findViewById(R.id.tv_keyword);
				convertView.setTag(holder);
			} else {
				holder = (KeywordHolder) convertView.getTag();
			}
			
			SearchHistoryBean item = (SearchHistoryBean) getItem(position);
			if (item != null) {
				holder.keywordView.setText(item.getKeyword());
			}
			return convertView;
		}
		
	}
	
	static final class KeywordHolder {
		
		TextView keywordView;

	}
	
	/**
	 * Builds three page types, with ids -1, -2 and -3 and names from string resources, and three
	 * matching fragments. getCount follows pageTypes and getItem follows fragments, so both lists
	 * must keep the same length.
	 */
	private static final class SearchPagerAdapter extends FragmentPagerAdapter {

		private List<BaseFragment> fragments;
		private List<CustomGoodsTypeBean> pageTypes;

		private final WeakReference<SearchActivity> activityRef;

		public SearchPagerAdapter(SearchActivity activity, FragmentManager fm) {
			super(fm);
			activityRef = new WeakReference<SearchActivity>(activity);
			fragments = new ArrayList<BaseFragment>();
			pageTypes = new ArrayList<CustomGoodsTypeBean>();
			CustomGoodsTypeBean typeAft = new CustomGoodsTypeBean();
			typeAft.setId(-1L);
			typeAft.setName(BaseApplication.getApplication().getString(R.string.head_lines));
			pageTypes.add(typeAft);
			CustomGoodsTypeBean typeGoods = new CustomGoodsTypeBean();
			typeGoods.setId(-2L);
			typeGoods.setName(BaseApplication.getApplication().getString(R.string.label_product));
			pageTypes.add(typeGoods);
			CustomGoodsTypeBean typeBusiness = new CustomGoodsTypeBean();
			typeBusiness.setId(-3L);
			typeBusiness.setName(BaseApplication.getApplication().getString(R.string.label_product));
			pageTypes.add(typeBusiness);

			fragments.add(SearchGoodsTypesListFragment.newInstance());
			fragments.add(SearchProductFragment.newInstance());
			fragments.add(SearchBusinessFragment.newInstance());
		}



		@Override
		public int getCount() {
			return pageTypes == null ? 0 : pageTypes.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Positions at or past the fragment list's size return null.
			return fragments != null && position < fragments.size() ? fragments.get(position
					% fragments.size()) : null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (pageTypes != null && position < pageTypes.size()) {
				CustomGoodsTypeBean goodsTypeBean = pageTypes.get(position);
				if (goodsTypeBean != null && goodsTypeBean.getName() != null) {
					return goodsTypeBean.getName();
				}
			}
			// Fallback title used when a position has no named page type.
			return "unkown";
		}


	}
	
	/**
	 * onPreExecute disables the keyword box and the search button so that no search runs while the
	 * database is being read. doInBackground reads the history on a worker thread and merges its
	 * keywords into searchedKeywords. onPostExecute fills the adapter, adds the footer, shows the
	 * list and turns input back on.
	 */
	private class HistoryLoadTask extends AsyncTask<Void, Void, List<SearchHistoryBean>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			keywordInput.setEnabled(false);
			searchButton.setEnabled(false);
		}

		@Override
		protected List<SearchHistoryBean> doInBackground(Void... params) {
			List<SearchHistoryBean> beans = DBHelper.getInstance().listHistoryRecorders();
			for(SearchHistoryBean bean:beans){
				String keyword =bean.getKeyword();
				// Keywords already added on the UI thread, such as an intent tag added before
				// loadHistory was called, are not added a second time when the same keyword comes
				// back from the database.
				if(!searchedKeywords.contains(keyword)){
					searchedKeywords.add(keyword);
				}
			}
			return beans;
		}

		@Override
		protected void onPostExecute(List<SearchHistoryBean> result) {
			super.onPostExecute(result);
			// An empty or null result hides the list and adds no footer. That leaves saveKeyword
			// to add the first footer later.
			if (result != null && !result.isEmpty()) {

				if(historyAdapter!=null)
					historyAdapter.setHistory(result);
				footerView=View.inflate(BaseApplication.getApplication(), R.layout.foot_search_history, null);
				footerView.setOnClickListener(clearHistoryListener);
				historyList.addFooterView(footerView);
				historyList.setVisibility(View.VISIBLE);
				historyList.setAdapter(historyAdapter);
			} else {
				historyList.setVisibility(View.GONE);
			}
			
			keywordInput.setEnabled(true);
			searchButton.setEnabled(true);
		}
	}
	
	private void applySkin(String skinPath){
		// changeSkinMethod's return value is given to Color.parseColor, which throws on a string
		// it cannot parse. It must therefore be a color string such as #RRGGBB.
		String btnColor=FileCach.changeSkinMethod(skinPath,topLayout,null,backIcon,null);
		searchButton.setTextColor(Color.parseColor(btnColor));
	}
	
	private void bindTextWatcher() {
		keywordInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Any text shows the clear button and removes an earlier error. Clearing the text
				// hides that button and shows the history list again.
				if (s.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
					keywordInput.setError(null);
				} else {
					clearButton.setVisibility(View.GONE);
					historyList.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	private void hideKeyboard() {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputMethodManager.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		case R.id.btn_search:
			String keyword = keywordInput.getText().toString().trim();
			
			// The button rejects empty input with an inline error and rejects more than 9
			// characters with a toast, posting nothing in either case. For example, "abcdefghij"
			// (10 characters) is rejected, while a 9-character keyword is searched.
			if (keyword.length() == 0) {
				keywordInput.setError("请输入关键字");
			} else if (keyword.length() > 9) {
				showToast("搜索关键字不能多于10位数");
			} else {
				saveKeyword(keyword);
				hideKeyboard();
				EventBus.getDefault().post(
						new SearchModelEvent(contentPager.getCurrentItem(), keyword));
			}

			break;

		case R.id.btn_clear_content:
			// Clearing the text also fires the text watcher, which hides the clear button and
			// shows the history list.
			keywordInput.setText("");
			break;
		// Tab clicks set the indicators directly and also move the pager, which in turn calls
		// onPageSelected.
		case R.id.tv_search_aft:
			aftTabIndicator.setBackgroundResource(R.color.color_ffd71d);
			businessTabIndicator.setBackgroundResource(R.color.white);
			contentPager.setCurrentItem(0);
			break;
		case R.id.tv_search_business:
			aftTabIndicator.setBackgroundResource(R.color.white);
			businessTabIndicator.setBackgroundResource(R.color.color_ffd71d);
			// The business tab asks the pager for item 2.
			contentPager.setCurrentItem(2);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The content view must be set before initViews looks up views, and initViews must run
		// before bindTextWatcher uses keywordInput.
		setContentView(R.layout.activity_search);
		initViews();
		bindTextWatcher();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session tracking is paired with onResume below.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
