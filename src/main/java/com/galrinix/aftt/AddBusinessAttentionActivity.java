/*
 * Lets the user search businesses by keyword, page through the results with pull-to-refresh,
 * follow or unfollow each one, and reuse earlier keywords from a stored history. The search button
 * saves the keyword, then posts a delayed message to RefreshHandler; that message starts the
 * refresh header, whose listener calls loadBusinesses and then searchBusiness, which sends the
 * BusinessApi request. SearchCallback drops replies for a keyword that is no longer in the input,
 * marks businesses that are followed locally, and hands the page to BusinessAdapter.
 * searchedKeywords keeps each keyword from being saved twice, and mCurrentHttpRequestPage holds
 * the next page to ask for. Follow changes are posted on EventBus and come back through
 * onEventMainThread.
 */
package com.galrinix.aftt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrinix.aftt.api.AttentionApi;
import com.galrinix.aftt.api.BusinessApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.AttentionLocalBean;
import com.galrinix.aftt.bean.AttentionType;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.SearchHistoryBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.RefreshAttentionBusinessEvent;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.utils.BaseUIOption;
import com.galrinix.aftt.utils.NetUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AddBusinessAttentionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for RefreshHandler: 0 ends the pull-to-refresh header; 1 starts it, and
     * starting it leads to a search.
     */
    private static final int WHAT_REFRESH_COMPLETE = 0;
    private static final int WHAT_START_REFRESH = 1;

    /**
     * 搜索关键字字段
     */
    private EditText searchInput;

    /**
     * 清除搜索框输入字段内的所有内容按钮
     */
    private View clearButton;

    /**
     * 拉动刷新列表视图，用于展示搜索到的商户信息
     */
    private PullToRefreshListView refreshListView;
    /**
     * Its list is replaced by a page-1 result and appended to by later pages.
     */
    private BusinessAdapter businessAdapter;

    /**
     * 历史记录列表
     */
    private ListView historyListView;
    private SearchHistoryAdapter historyAdapter;
    private List<SearchHistoryBean> historyList;
    /**
     * Added to the history list only once at least one keyword exists; kept here so the clear
     * action can remove it.
     */
    private View footerView;
    private Button searchButton;
    private TextView noResultView;

    /**
     * 界面局部刷新句柄
     */
    private final RefreshHandler handler = new RefreshHandler(AddBusinessAttentionActivity.this);

    /**
     * Keywords already saved to history, either in this session or loaded from the database,
     * checked before each insert so a keyword is stored once. Matching uses String.equals, so
     * "Tea" and "tea" count as different keywords.
     */
    private List<String> searchedKeywords = new ArrayList<String>();

    /**
     * 处理搜索历史记录
     */
    static final class KeywordViewHolder {

        /**
         * Cached on the first inflate of a history row; a recycled row reads it back from the view
         * tag.
         */
        TextView keywordView;
    }

    /**
     * Clear-history footer action: it empties the adapter, the dedupe set and the list view and
     * deletes the stored rows, so any old keyword searched later is saved again as new.
     */
    private final View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 连续点击
            if (BaseUIOption.isProcessing())
                return;

            // The history is cleared in memory and in the view at once. The database delete is
            // queued ahead of any later insert, so a keyword saved right afterwards is kept.
            if (historyAdapter != null) {
                // Empties in place the list the adapter holds, which is the list LoadHistoryTask
                // handed over.
                historyAdapter.clearHistory();
            }

            if (searchedKeywords != null) {
                searchedKeywords.clear();
            }

            // With the footer removed, the search button path adds it again on the next saved
            // keyword, because it checks getFooterViewsCount() == 0.
            if (footerView != null && historyListView != null) {
                historyListView.removeFooterView(footerView);
            }

            if (historyListView != null) {
                historyListView.setVisibility(View.GONE);
            }

            // 删除数据库中的搜索记录
            DBHelper.getInstance().deleteAllSearchKeywords();


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_business_attention);

        initViews();
    }

    private void initViews() {
        // Paired with unregister in onDestroy; without it onEventMainThread receives no
        // follow-state events.
        EventBus.getDefault().register(this);

        searchButton = (Button) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);

        findViewById(R.id.btn_go_back).setOnClickListener(this);


        searchInput = (EditText)findViewById(R.id.et_search_business);

        clearButton =findViewById(R.id.btn_clear_content);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchInput != null) {
                    // Setting null text fires afterTextChanged with an empty Editable, which hides
                    // this button and shows the history list again.
                    searchInput.setText(null);
                }

            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence ss, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable ss) {
                // Empty input returns to history mode: the clear button is hidden, the history is
                // shown and the no-result message is hidden. Any non-empty text only shows the
                // clear button.
                if (ss != null && ss.length() == 0) {
                    if (clearButton != null) {
                        clearButton.setVisibility(View.GONE);
                    }

                    if (historyListView != null) {
                        historyListView.setVisibility(View.VISIBLE);
                    }

                    if (noResultView != null) {
                        noResultView.setVisibility(View.GONE);
                    }
                } else {
                    if (clearButton != null) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        final ImageButton toTopBtn=(ImageButton)findViewById(R.id.toTop);


        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
        businessAdapter = new BusinessAdapter();
        refreshListView.setAdapter(businessAdapter);
        // Starts with pull-down only; setBusinesses switches to BOTH once a page returns items,
        // which enables pull-up for the next page.
        refreshListView.setMode(Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Builds an abbreviated date-and-time label for the moment of this pull.
                String label = DateUtils.formatDateTime(BaseApplication.getApplication(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // 显示最新的刷新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                if (!NetUtils.canNetworking()) {
                    refreshView.onRefreshComplete();
                    showNoNetwork();
                    return;
                }

                // 获取下一页数据或者刷新数据
                if (refreshView.getMode() == Mode.PULL_FROM_START) {
                    loadBusinesses(true);
                } else {
                    loadBusinesses(false);
                }
            }

        });


        // Pull-down resets paging to page 1 and reloads. Pull-up asks for the page stored in
        // mCurrentHttpRequestPage.
        refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without network no request is sent, so nothing would end the header; it is ended
                // here.
                if (!NetUtils.canNetworking()) {
                    refreshView.onRefreshComplete();
                    showNoNetwork();
                    return;
                }

                mCurrentHttpRequestPage = 1;
                loadBusinesses(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetUtils.canNetworking()) {
                    refreshView.onRefreshComplete();
                    showNoNetwork();
                    return;
                }
                loadBusinesses(false);
            }
        });
        noResultView = (TextView) findViewById(R.id.search_not_show);

        historyList = new ArrayList<SearchHistoryBean>();
        historyListView = (ListView) findViewById(R.id.lv_history_recorders);
        historyAdapter = new SearchHistoryAdapter(this);
        historyListView.setAdapter(historyAdapter);
        // Tapping a history row only fills the input and puts the cursor at the end, e.g. "coffee"
        // gives selection 6; the search itself waits for the search button.
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击查看是哪条历史记录
                if(historyAdapter!=null){
                    SearchHistoryBean history=(SearchHistoryBean)historyAdapter.getItem(position);
                    if(history!=null&& searchInput !=null){
                        String keyword=history.getKeyword();
                        // 清除错误内容
                        searchInput.setError(null);
                        searchInput.setText(keyword);
                        searchInput.setSelection(keyword.length());
                    }
                }
            }
        });
        // Runs in the background; the input and the search button stay disabled until it finishes.
        loadSearchHistory();
    }

    /**
     * isNew true asks for page 1; false asks for mCurrentHttpRequestPage, which the last reply set
     * to its own page plus one. When offline it returns without ending the header, so the
     * listeners end it themselves before calling here.
     */
    private void loadBusinesses(boolean isNew) {
        if (!NetUtils.canNetworking()) {
            return;
        }
        // 获取下一页或刷新数据
        searchBusiness(isNew ? 1 : mCurrentHttpRequestPage);
    }

    /**
     * EventBus calls this on the main thread for every RefreshAttentionBusinessEvent, including
     * the ones this screen posts after its own follow or unfollow. It is ignored once the activity
     * is finishing.
     */
    public void onEventMainThread(RefreshAttentionBusinessEvent event) {
        if (isFinishing())
            return;

        if (businessAdapter != null && event.getBean() != null) {
            // 更新关注状态
            businessAdapter.updateFollowState(event.getBean().getId(), event.getIs_add());
        }
    }

    /**
     * 请求网络获取商户信息，等同于搜索商户信息
     *
     * @param page      分页代号，1为第一页
     */
    private void searchBusiness(int page) {
        // With empty input it ends any running refresh header through the handler and shows the
        // hint as an error on the field instead of sending a request.
        if (searchInput == null || searchInput.length() <= 0) {
            handler.obtainMessage(WHAT_REFRESH_COMPLETE).sendToTarget();

            searchInput.requestFocus();
            searchInput.setError(BaseApplication.getApplication().getString(
                    R.string.hint_search_business));
            return;
        }
        // The keyword is used untrimmed, both for history and for the request.
        final String keyword = searchInput.getText().toString();

        // 存储查询记录
        if(!searchedKeywords.contains(keyword)){
            searchedKeywords.add(keyword);
            DBHelper.getInstance().insertSearchHistory(keyword);
        }
        // SearchCallback keeps the page and the keyword so it can judge the reply against the
        // current state.
        new BusinessApi(SPConfig.getAccessToken()).search(SPConfig.getMainType(), page,
                keyword, new SearchCallback(page,keyword));
    }

    /**
     * 获取查询结果
     */
    final class SearchCallback extends RequestCallback<BusinessBean>{

        /**
         * The page this request asked for: 1 means the reply replaces the list, and a higher page
         * means it is appended.
         */
        private final int page;
        /**
         * The text that was searched, compared with the input when the reply arrives.
         */
        private final String keyword;

        public SearchCallback(int page, String keyword) {
            this.page = page;
            this.keyword = keyword;
        }

        @Override
        public void allTaskFinish() {
            // Ends the header through the handler, which drops the message if the activity is gone
            // or finishing.
            if (handler != null) {
                handler.obtainMessage(WHAT_REFRESH_COMPLETE).sendToTarget();
            }
        }

        @Override
        public void onSuccess(final List<BusinessBean> list) {
            if (isFinishing() || searchInput == null)
                return;

            if (searchInput != null) {
                String currentText = searchInput.getText().toString();
                // Stale replies are dropped. For example, if a search for "tea" returns after the
                // input was changed to "teahouse", the reply is ignored, so the results on screen
                // match the current text.
                if (keyword == null || !keyword.equals(currentText)) {
                    // 条件不同，不需要回调更新UI
                    return;
                }
            }

            // runOnUiThread runs the block at once on the main thread, or posts it there
            // otherwise, so all view changes happen on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (businessAdapter == null || isFinishing()) {
                        return;
                    }

                    // An empty first page shows only the no-result message and hides both lists.
                    if (list.size() == 0 && page == 1) {
                        noResultView.setVisibility(View.VISIBLE);
                        historyListView.setVisibility(View.GONE);
                        refreshListView.setVisibility(View.GONE);
                    } else {
                        // A result is marked followed when its id matches a locally stored
                        // attention record. A match only ever sets true, so a bean already marked
                        // followed stays followed. Each result is checked against every local
                        // record.
                        List<AttentionLocalBean> localList = DBHelper.getInstance().listAttentionLocal();
                        // 本地已关注的商户标记为已关注
                        for (BusinessBean bb : list) {
                            for (AttentionLocalBean ab : localList) {
                                if (bb.getId() == ab.get_id()) {
                                    bb.setFollowed(true);
                                }
                            }
                        }
                    }
                    // An empty later page leaves the list as it is and only shows a toast.
                    if (list.size() == 0 && page > 1) {
                        showToast("没有更多数据");
                    }
                    if (list.size() != 0 && page == 1) {
                        noResultView.setVisibility(View.GONE);
                        historyListView.setVisibility(View.GONE);
                        refreshListView.setVisibility(View.VISIBLE);
                    }

                    // Advances the page counter: a page-1 reply makes the next pull-up ask for
                    // page 2, and a page-2 reply sets it to 3. It advances even when the page came
                    // back empty.
                    mCurrentHttpRequestPage = page + 1;
                    // Pages after the first are appended; page 1 replaces the list.
                    businessAdapter.setBusinesses(list, page > 1);
                }
            });
        }
    }

    /**
     * 获取本地历史搜索记录
     */
    private class LoadHistoryTask extends AsyncTask<Void, Void, List<SearchHistoryBean>> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the query. Disabling the input and the button stops a
            // search from starting before searchedKeywords holds the stored keywords, which would
            // save a duplicate.
            super.onPreExecute();

            // 获取搜索历史记录之前，不允许自动查询
            searchInput.setEnabled(false);
            searchButton.setEnabled(false);
        }

        @Override
        protected List<SearchHistoryBean> doInBackground(Void... params) {
            // The database read runs on the background thread.
            return DBHelper.getInstance().listHistoryRecorders();
        }

        @Override
        protected void onPostExecute(List<SearchHistoryBean> result) {
            super.onPostExecute(result);

            if (result != null && !result.isEmpty()) {
                // 加入已搜索关键词集合，避免重复保存
                for (SearchHistoryBean item : result) {
                    // Seeds the dedupe set with every stored keyword, skipping any already
                    // present.
                    String keyword = item.getKeyword();
                    if (!searchedKeywords.contains(keyword)) {
                        searchedKeywords.add(keyword);
                    }
                }

                if (historyAdapter != null) {
                    // The adapter takes this result list itself, so clearHistory later empties
                    // this same list.
                    historyAdapter.replaceHistory(result);
                }

                // The footer is created only when stored history exists.
                footerView =
                        View.inflate(BaseApplication.getApplication(),
                                R.layout.foot_search_history, null);
                footerView.setOnClickListener(footerClickListener);
                historyListView.addFooterView(footerView);
                // The adapter is set again after addFooterView because older Android versions
                // accept footers only before setAdapter; resetting it lets the footer be shown.
                historyListView.setAdapter(historyAdapter);
                historyListView.setVisibility(View.VISIBLE);

            } else {
                historyListView.setVisibility(View.GONE);
            }

            // The controls are re-enabled in both branches, whether or not any history was found.
            searchInput.setEnabled(true);
            searchButton.setEnabled(true);
        }
    }

    /**
     * Serves the result rows and handles their clicks. Each view carries its bean in a tag, so
     * this one listener can handle the follow button and the row of every item.
     */
    final class BusinessAdapter extends BaseAdapter implements View.OnClickListener {

        /**
         * Null until the first setBusinesses; getCount treats null as empty.
         */
        private List<BusinessBean> businesses;

        /**
         * 更新关注状态
         *
         * @param id         商户的id
         * @param is_follow  为0时表示已关注
         */
        public void updateFollowState(long id, int is_follow) {
            // Sets the followed flag on the first bean with this id, true when is_follow is 0. It
            // does not request a redraw, so the row shows the new state on its next getView.
            for (BusinessBean bean : businesses) {
                if (bean.getId() == id) {
                    bean.setFollowed(is_follow == 0);
                    break;
                }
            }
        }

        public void setBusinesses(List<BusinessBean> list, boolean isLoadMore) {
            this.notifyDataSetInvalidated();
            if (!isLoadMore) {
                // A fresh load replaces the list outright, even with null, which shows an empty
                // list.
                businesses = list;
            } else if (list != null) {
                // 加载更多
                if (businesses == null) {
                    businesses = new ArrayList<>();
                }
                businesses.addAll(list);
            }

            // 结束PullToRefresh头部
            refreshListView.onRefreshComplete();

            // The mode changes only while something is shown. A batch with items enables pull-up
            // (BOTH). An empty batch, e.g. page 3 returning nothing after pages 1 and 2, falls
            // back to pull-down only, so no further page is asked for. An empty merged list leaves
            // the mode unchanged.
            if(businesses!=null&&!businesses.isEmpty()){
                int item_count = list == null ? 0 : list.size();
                if (item_count < 1) {
                    // 没有数据加载更多
                    refreshListView.setMode(Mode.PULL_FROM_START);
                } else {
                    refreshListView.setMode(Mode.BOTH);
                }
            }

            // 刷新数据
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return businesses != null ? businesses.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null past the end; getView then leaves the row's text unchanged.
            if (businesses != null && position < businesses.size()) {
                return businesses.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BusinessViewHolder holder = null;
            // A new row is inflated and its views cached, and this adapter is attached once as the
            // click listener for both the button and the row.
            if (convertView == null) {
                holder = new BusinessViewHolder();
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_business_attention, parent, false);
                holder.followButton = (Button) convertView.findViewById(R.id.btn_follow);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_business_name);
                holder.followButton.setOnClickListener(this);
                convertView.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (BusinessViewHolder) convertView.getTag();
            }

            // The button tag and the row's keyed tag both point to this bean, so either click can
            // find it; the keyed tag sits apart from the holder tag.
            final BusinessBean bean = (BusinessBean) getItem(position);
            if (bean != null) {
                holder.followButton.setTag(bean);
                holder.nameView.setText(bean.getName());
                // A null followed flag is drawn as not followed.
                if (bean.getFollowed() != null && bean.getFollowed()) {
                    holder.followButton.setVisibility(View.VISIBLE);
                    holder.followButton.setText(getResources().getString(R.string.followed));
                    holder.followButton.setBackground(getResources().getDrawable(R.drawable.bg_attention_button));
                    holder.followButton.setTextColor(Color.parseColor("#7d7d7d"));
                } else {
                    holder.followButton.setVisibility(View.VISIBLE);
                    holder.followButton.setText(getResources().getString(R.string.unfollow));
                    holder.followButton.setBackground(getResources().getDrawable(R.drawable.green_button_selector));
                    holder.followButton.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
            // 跳转到商户详情页面需要关联的信息
            convertView.setTag(R.id.tv_business_name, bean);
            return convertView;
        }

        // 关注和取消关注按钮的点击事件
        @Override
        public void onClick(View view) {
            // Dispatches by view id: the follow button toggles the follow state, and any other
            // view, which is the row itself, opens the business detail.
            switch (view.getId()) {
                case R.id.btn_follow:
                    if (BaseUIOption.isProcessing())
                        break;

                    if (!NetUtils.canNetworking()) {
                        showNoNetwork();
                        break;
                    }
                    // 商户的关注与取消关注
                    if (view.getTag() instanceof BusinessBean) {
                        BusinessBean business = (BusinessBean) view.getTag();

                        // A null followed flag counts as not followed, so the tap follows.
                        if (business.getFollowed() == null || !business.getFollowed()) {
                            // 未关注，需要添加+
                            business.setFollowed(true);
                            // The button is updated before the request, using the same text and
                            // colors getView uses, so a recycled row redraws the same state.
                            Button followButton = (Button) view;
                            followButton.setText(getResources().getString(R.string.followed));
                            followButton.setBackground(getResources().getDrawable(R.drawable.bg_attention_button));
                            followButton.setTextColor(Color.parseColor("#7d7d7d"));
                            // On success it posts event 0 with the bean the server returned and
                            // stores that bean in the database. The event comes back to
                            // onEventMainThread, which marks the id as followed.
                            new AttentionApi(SPConfig.getAccessToken()).createOne(
                                    business.getId(),
                                    AttentionType.BUSINESS, new RequestCallback<BusinessBean>() {
                                        public void onFollowed(BusinessBean bean) {
                                            // 广播通知当前商户信息需要更新关注状态
                                            EventBus.getDefault().post(
                                                    new RefreshAttentionBusinessEvent(0, bean));

                                            // 把返回的信息存进数据库里
                                            DBHelper.getInstance().updateBusinessInfo(bean);
                                        }

                                    @Override
                                    public void allTaskFinish() {

                                    }

                                    @Override
                                    public void onSuccess(BusinessBean businessBean) {
                                        onFollowed(businessBean);
                                    }
                                });

                        } else {
                            // 已经关注，取消关注
                            business.setFollowed(false);
                            // The unfollow branch mirrors the follow branch, restoring the
                            // not-followed look before the request.
                            Button followButton = (Button) view;
                            followButton.setText(getResources().getString(R.string.unfollow));
                            followButton.setBackground(getResources().getDrawable(R.drawable.green_button_selector));
                            followButton.setTextColor(Color.parseColor("#FFFFFF"));
                            // 取消关注
                            new AttentionApi(SPConfig.getAccessToken()).destory(
                                    business.getId(), AttentionType.BUSINESS,
                                    new RequestCallback<CommonBean>() {
                                        // Only a result of true writes the local bean to the
                                        // database and posts event 1, which updateFollowState
                                        // turns into not followed.
                                        public void onSuccessCallback(CommonBean bean) {
                                            super.onSuccess(bean);
                                            if (bean != null && bean.getResult() != null
                                                    && bean.getResult()) {
                                                // 更新数据库
                                                DBHelper.getInstance().updateBusinessInfo(business);

                                                // 广播通知关注状态已取消
                                                EventBus.getDefault().post(
                                                        new RefreshAttentionBusinessEvent(1,
                                                                business));
                                                showToast("取消关注成功");
                                            }
                                        }

                                    @Override
                                    public void allTaskFinish() {

                                    }

                                    @Override
                                    public void onSuccess(CommonBean o) {
                                        onSuccessCallback(o);
                                    }
                                });
                        }
                    }
                    break;
                default:
                    if (BaseUIOption.isProcessing())
                        break;

                    // 跳转到商户详细信息页面
                    Object tag = view.getTag(R.id.tv_business_name);
                    // The tag is null when the row had no bean, and then the tap does nothing.
                    if (tag instanceof BusinessBean) {
                        BusinessBean bean = (BusinessBean) tag;
                        // 新页面展示商户详细信息
                        Intent intent = new Intent(BaseApplication.getApplication(), HomepageActivity.class);
                        // The bean travels to the detail page inside HomepageExtras under the key
                        // "EXTRAS".
                        HomepageExtras extras = new HomepageExtras();
                        extras.setBusinessBean(bean);
                        intent.putExtra("EXTRAS", extras);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Caches the button and the name view of a recycled result row, stored as the row's plain tag.
     */
    static final class BusinessViewHolder {

        Button followButton;
        TextView nameView;
    }

    /**
     * Static, with a weak reference, so pending messages do not hold the activity.
     */
    static final class RefreshHandler extends Handler {

        private final WeakReference<AddBusinessAttentionActivity> activityRef;

        public RefreshHandler(AddBusinessAttentionActivity activity) {

            activityRef = new WeakReference<AddBusinessAttentionActivity>(activity);

        }

        @Override
        public void handleMessage(Message msg) {

            // Messages that arrive after the activity was collected or began finishing are
            // dropped.
            AddBusinessAttentionActivity activity = activityRef == null ? null : activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case WHAT_REFRESH_COMPLETE:
                    activity.refreshListView.onRefreshComplete();
                    break;
                case WHAT_START_REFRESH:
                    // setRefreshing shows the header, and through the library it calls the refresh
                    // listener, which for pull-down resets paging and searches page 1. This case
                    // then falls into default, which does nothing.
                    activity.refreshListView.setRefreshing();

                default:
                    break;
            }

        }
    }

    private void loadSearchHistory() {

        new LoadHistoryTask().execute();
    }

    /**
     * Static adapter for the keyword history; it is filled by LoadHistoryTask and addHistory and
     * emptied by clearHistory.
     */
    static class SearchHistoryAdapter extends BaseAdapter {

        private List<SearchHistoryBean> historyItems;
        private Context context;

        public SearchHistoryAdapter(Context context) {

            this.context = context;
        }

        /**
         * Does nothing if no list was ever set.
         */
        public void clearHistory() {

            if (historyItems != null) {
                historyItems.clear();
                this.notifyDataSetChanged();
            }

        }

        /**
         * Appends at the end, so new keywords appear after the loaded ones; the list is created on
         * first use.
         */
        public void addHistory(SearchHistoryBean history) {

            this.notifyDataSetInvalidated();
            if (historyItems == null) {
                historyItems = new ArrayList<SearchHistoryBean>();
            }
            historyItems.add(history);
            this.notifyDataSetChanged();
        }

        public void replaceHistory(List<SearchHistoryBean> history) {

            this.notifyDataSetInvalidated();
            this.historyItems = history;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            return historyItems != null ? historyItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            // No null guard; it is only reached for positions below getCount, which is 0 when
            // there is no list.
            return historyItems.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Uses the position as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            KeywordViewHolder holder = null;
            if (convertView == null) {
                convertView =
                        LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.list_item_search_history, parent, false);

                holder = new KeywordViewHolder();
                holder.keywordView = (TextView) convertView.findViewById(R.id.tv_keyword);
                convertView.setTag(holder);
            } else {
                holder = (KeywordViewHolder) convertView.getTag();
            }

            SearchHistoryBean history = (SearchHistoryBean) getItem(position);
            if (history != null) {
                holder.keywordView.setText(history.getKeyword());
            }

            return convertView;
        }
    }

    @Override
    public void onClick(View view) {

        // Search button: saves a new keyword to history and starts the refresh that searches. Back
        // button: closes the screen.
        switch (view.getId()) {
            case R.id.btn_search:
                // 连续点击不会触发
                if (isProcessing())
                    break;

                if (!NetUtils.canNetworking()) {
                    showNoNetwork();
                    break;
                }

                // 商户查询条件确保不为空
                if (searchInput != null) {
                    // The blank check uses the trimmed text, but the saved and searched keyword
                    // keeps its spaces, e.g. " tea " is stored as is.
                    if (searchInput.getText().toString().trim().length() > 0) {
                        String keyword = searchInput.getText().toString();

                        // 存储查询记录
                        if(searchedKeywords != null && !searchedKeywords.contains(keyword)){
                            searchedKeywords.add(keyword);
                            SearchHistoryBean item = new SearchHistoryBean();
                            item.setKeyword(keyword);
                            historyAdapter.addHistory(item);
                            // Switches from history mode to the result list.
                            historyListView.setVisibility(View.GONE);
                            refreshListView.setVisibility(View.VISIBLE);

                            // 第一次保存查询记录时，加载底部
                            if (historyListView.getFooterViewsCount() == 0) {
                                footerView = View.inflate(BaseApplication.getApplication(),
                                        R.layout.foot_search_history, null);
                                footerView.setOnClickListener(footerClickListener);
                                historyListView.addFooterView(footerView);
                                historyListView.setAdapter(historyAdapter);
                            }

                            // After this, a WHAT_START_REFRESH message is sent 200 ms later. It
                            // starts the header, whose listener runs searchBusiness(1); that finds
                            // the keyword already in searchedKeywords and skips a second insert.
                            DBHelper.getInstance().insertSearchHistory(keyword);
                        }


                        // 显示下拉刷新，查询数据
                        handler.sendMessageDelayed(handler.obtainMessage(WHAT_START_REFRESH), 200);
                    } else {
                        // 提示输入搜索内容
                        searchInput.requestFocus();
                        // Blank input shows the hint as an error on the field and sends no
                        // request.
                        searchInput.setError(BaseApplication.getApplication().getString(
                                R.string.hint_search_business));
                    }
                }

                break;
            case R.id.btn_go_back:
                // Closing the screen runs onDestroy, which drops pending handler messages.
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {

        if (handler != null) {
            // Drops all pending messages, including a delayed start-refresh that would otherwise
            // run after the screen is gone.
            handler.removeCallbacksAndMessages(null);
        }

        // Paired with register in initViews.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Reports the page session to Umeng analytics; paired with onResume.
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
