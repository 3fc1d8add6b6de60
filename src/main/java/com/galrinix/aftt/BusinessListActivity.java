/*
 * Lists the businesses of one type, which comes as a serialized BusinessTypeBean in the launching
 * intent. Pulling down reloads from offset 0; pulling up requests the page at pageOffset. Each
 * non-empty result is stored through DBHelper and then handed to the adapter on the UI thread,
 * either replacing or extending its rows. Tapping a row opens HomepageActivity with that business
 * in its extras. The first load has no caller but the refresh listener, so initData posts a
 * delayed message that puts the list into the refreshing state.
 */
package com.galrinix.aftt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrinix.aftt.api.BusinessApi;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.BusinessTypeBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.utils.ScrollListenerUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class BusinessListActivity extends BaseActivity {
    public final static String EXTRA_BUSINESS_TYPE_BEAN = "EXTRA_BUSINESS_TYPE_BEAN";
    private TextView titleView;
    private PullToRefreshListView listView;
    private BusinessAdapter adapter;
    /**
     * Offset sent with pull-up requests; a pull-down resets it to 0.
     */
    private AtomicLong pageOffset = new AtomicLong(0);
    private BusinessTypeBean businessType;
    /**
     * Created with the activity so initData can queue the first refresh; onDestroy drops any
     * message still pending.
     */
    private final RefreshHandler handler = new RefreshHandler(BusinessListActivity.this);

    private void initViews() {
        findViewById(R.id.btn_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessListActivity.this.finish();
            }
        });
        titleView = (TextView) findViewById(R.id.title_name);
        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
        ImageButton toTop = (ImageButton) findViewById(R.id.toTop);
        ScrollListenerUtils.PRLScrollListener(listView, toTop, null, this);
        adapter = new BusinessAdapter();
        listView.setAdapter(adapter);
        listView.setMode(Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no network the spinner is stopped at once, so the list is never left stuck
                // in the refreshing state.
                if (!NetUtils.canNetworking()) {
                    refreshView.onRefreshComplete();
                    showNoNetwork();
                    return;
                }
                pageOffset.set(0);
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView == null || adapter == null) {
                    return;
                }
                // The pull-to-refresh list adds header views before the data rows, so the click
                // position is shifted back. For example, with one header a click at position 1
                // maps to adapter row 0; a click on the header would give -1, which is clamped to
                // 0.
                position -= listView.getRefreshableView().getHeaderViewsCount();
                if (position < 0) {
                    position = 0;
                }
                final BusinessBean bean = (BusinessBean) adapter.getItem(position);
                if (bean != null) {
                    Intent intent = new Intent(getApplication(), HomepageActivity.class);
                    HomepageExtras extras = new HomepageExtras();
                    extras.setBusinessBean(bean);
                    intent.putExtra("EXTRAS", extras);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * The checks are repeated inside the Runnable because it may run later, by which time the
     * activity could be finishing. An empty or null page is ignored, so the rows already shown
     * stay unchanged.
     */
    private void showBusinesses(final List<BusinessBean> list, final boolean append) {
        if (isFinishing() || adapter == null || list == null || list.isEmpty()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || adapter == null || list == null || list.isEmpty()) {
                    return;
                }
                adapter.updateBusinesses(list, append);
            }
        });
    }

    private void loadBusinesses(final boolean renew) {
        if (!NetUtils.canNetworking()) {
            return;
        }
        if (businessType == null) {
            return;
        }
        // Capturing offset decides append mode in onSuccess. A request sent at offset 20 appends
        // its rows, while one sent at offset 0 replaces the whole list.
        final long offset = renew ? 0 : pageOffset.get();
        new BusinessApi(SPConfig.getAccessToken()).listWithTypes(businessType.getId(), offset, new RequestCallback<BusinessBean>() {
            @Override
            public void allTaskFinish() {
                // Runs after the request ends, whatever its outcome, and stops the refresh spinner
                // even when the page was empty or the call failed.
                if (listView != null) {
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onSuccess(List<BusinessBean> list) {
                if (list != null && !list.isEmpty()) {
                    // Rows are written to the database before they are shown; an empty page writes
                    // nothing. The next pull-up asks for the rows after this page.
                    DBHelper.getInstance().insertBusiness(list);
                    pageOffset.set(offset + list.size());
                }
                showBusinesses(list, offset > 0);
            }

            @Override
            public void onAPIException(ErrorBean errorBean) {
                if (errorBean != null) {
                    showToast(errorBean.getMessage());
                }
            }
        });
    }

    private void initData() {
        // Without this extra, businessType stays null and loadBusinesses returns before any
        // request is sent.
        businessType = (BusinessTypeBean) getIntent().getSerializableExtra(EXTRA_BUSINESS_TYPE_BEAN);
        if (businessType != null) {
            titleView.setText(businessType.getType_name());
        }
        if (handler != null) {
            // The 300 ms delay gives the list time to lay out before it is put into the refreshing
            // state that starts the first load.
            handler.sendMessageDelayed(handler.obtainMessage(RefreshHandler.MSG_REFRESH_START), 300);
        }
    }


    private final class BusinessAdapter extends BaseAdapter {
        private List<BusinessBean> businesses;

        public void updateBusinesses(final List<BusinessBean> newBusinesses, final boolean append) {
            // Invalidating before the rows change tells the list to drop its current rows first.
            // notifyDataSetChanged below then rebuilds them from the new data.
            notifyDataSetInvalidated();
            if (!append) {
                // Replace mode keeps the caller's list object as the backing list. Append mode
                // creates a list if none exists yet and adds the page to it.
                businesses = newBusinesses;
            } else if (newBusinesses != null) {
                if (businesses == null) {
                    businesses = new ArrayList<BusinessBean>();
                }
                businesses.addAll(newBusinesses);
            }
            notifyDataSetChanged();
            if (listView != null) {
                listView.onRefreshComplete();
                int size = newBusinesses == null ? 0 : newBusinesses.size();
                // An empty page leaves only pull-down enabled, so the user cannot ask for more.
                // Any non-empty page enables pulling from both ends.
                if (size < 1) {
                    listView.setMode(Mode.PULL_FROM_START);
                } else {
                    listView.setMode(Mode.BOTH);
                }
            }
        }

        @Override
        public int getCount() {
            return businesses != null ? businesses.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // An index past the end, or a list not yet loaded, gives null, and the click handler
            // and getView both skip null items.
            return businesses != null && position < businesses.size() ? businesses.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BusinessViewHolder holder = null;
            // A new row inflates its layout once and keeps the found views in a tag. A recycled
            // row takes them back from the tag.
            if (convertView == null) {
                holder = new BusinessViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.exp_child_list_view_business, parent, false);
                holder.logoView = (ImageView) convertView.findViewById(R.id.iv_business_head);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_business_name);
                holder.verifyView = convertView.findViewById(R.id.iv_verify);
                convertView.setTag(holder);
            } else {
                holder = (BusinessViewHolder) convertView.getTag();
            }
            BusinessBean bean = (BusinessBean) getItem(position);
            if (bean != null) {
                AsyImageLoader.getInstance().loadCircleImage(bean.getLogo_img_url(), holder.logoView);
                holder.nameView.setText(bean.getName());
            }
            return convertView;
        }
    }

    static final class BusinessViewHolder {
        ImageView logoView;
        TextView nameView;
        View verifyView;
    }

    /**
     * The handler is static and holds the activity only through a WeakReference, so queued
     * messages do not keep a closed activity in memory. Messages are handled only while the
     * activity still exists and is not finishing.
     */
    static final class RefreshHandler extends Handler {
        private final static int MSG_REFRESH_END = 0;
        private final static int MSG_REFRESH_START = 1;
        private final WeakReference<BusinessListActivity> activityRef;

        public RefreshHandler(BusinessListActivity activity) {
            activityRef = new WeakReference<BusinessListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            BusinessListActivity activity = activityRef.get();
            if (!activity.isFinishing()) {
                switch (msg.what) {
                    case MSG_REFRESH_START:
                        // Puts the list into its refreshing state, which is meant to reach
                        // onPullDownToRefresh and so start the first load.
                        activity.listView.setRefreshing();
                        break;
                    case MSG_REFRESH_END:
                        activity.listView.onRefreshComplete();
                        break;
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_list);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Clears the queued start message so it cannot reach the activity after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here and resuming in onResume keeps the analytics agent's session timing paired
        // with the activity lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
