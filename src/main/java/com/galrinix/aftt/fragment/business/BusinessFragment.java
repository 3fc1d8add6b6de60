/*
 * Shows a pull-to-refresh list of business entries loaded page by page from BusinessApi, with a
 * search entry and row clicks that open a homepage screen. A pull down resets the page counter to
 * 1 and replaces the list. A pull up requests the current counter page and appends it, and each
 * successful response advances the counter. BeansCallback and RefreshHandler reach the fragment
 * only through weak references. RefreshHandler starts the first refresh 300 ms after setup and
 * ends the refresh animation when a request finishes, while follow-state changes arrive as
 * EventBus events and are written into the adapter's beans.
 */
package com.galrinix.aftt.fragment.business;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrinix.aftt.HomepageActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.base.BaseFragment;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.events.RefreshAttentionBusinessEvent;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.SearchActivity;
import com.galrinix.aftt.api.BusinessApi;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.oss.ImageService;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.BaseUIOption;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.utils.ScrollListenerUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class BusinessFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Inflated once and reused across onCreateView calls, so the list, adapter and listeners are
     * set up only on the first call.
     */
    private View rootView;
    private PullToRefreshListView listView;
    private BusinessAdapter adapter;
    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs it. It
     * handles what 1 to start a refresh and what 0 to end one.
     */
    private final RefreshHandler refreshHandler = new RefreshHandler(this);

    private AtomicLong requestCounter = new AtomicLong(0);

    /**
     * Needs listView to exist already. The delayed what-1 message starts the first load 300 ms
     * later.
     */
    private void initRefresh() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a network the refresh state is ended at once, so the header does not
                // keep spinning while no request is made.
                if (!NetUtils.canNetworking()) {
                    refreshView.onRefreshComplete();
                    showNoNetwork();
                    return;
                } else {
                    // Resetting the counter here means the success callback advances it to 2, so
                    // the next pull up fetches page 2.
                    mCurrentHttpRequestPage = 1;
                    requestData(true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetUtils.canNetworking()) {
                    refreshView.onRefreshComplete();
                    showNoNetwork();
                    return;
                } else {
                    // Uses mCurrentHttpRequestPage as left by the last success; after pages 1 and
                    // 2 have loaded, it is 3.
                    requestData(false);
                }
            }
        });
        refreshHandler.sendMessageDelayed(refreshHandler.obtainMessage(1), 300);

    }

    private void requestData(boolean isRefresh) {
        // Page size is fixed at 20. The page number goes to BeansCallback so onSuccess can replace
        // the rows for page 1 or append them for any later page.
        final int Page = isRefresh ? 1 : mCurrentHttpRequestPage;
        new BusinessApi(SPConfig.getAccessToken()).groupByTypes(Page, 20, 0, new BeansCallback(Page, this));
    }

    public static BusinessFragment newInstance() {
        return new BusinessFragment();
    }

    @Override
    public void onClick(View arg0) {
        // Prevents starting an activity from a detached or finishing host; the extra value 2 is
        // passed to SearchActivity as is.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (!BaseUIOption.isProcessing()) {
                Intent i = new Intent(getActivity(), SearchActivity.class);
                i.putExtra("tag_search_tag", 2);
                startActivity(i);
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup c, Bundle savedInstanceState) {
        // A reused root view must be detached from its previous parent before it is returned,
        // because a view can have only one parent and adding it again would fail.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_business, null);
            rootView.findViewById(R.id.et_search_business).setOnClickListener(this);
            ImageButton toTop = (ImageButton) rootView.findViewById(R.id.toTop);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.business_expand_listview);
            ScrollListenerUtils.PRLScrollListener(listView, toTop, null, getActivity());
            // Starts with pull up disabled; updateRefreshMode enables both directions once a page
            // returns items.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            adapter = new BusinessAdapter();
            listView.getRefreshableView().setAdapter(adapter);
            // Registered only when the view is first built, matching the single unregister in
            // onDestroy.
            EventBus.getDefault().register(this);
            initRefresh();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (refreshHandler != null) {
            // Drops any pending delayed refresh or completion message so none runs after the
            // fragment is destroyed.
            refreshHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private final ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                    int childPosition, long id) {
            return false;
        }
    };

    /**
     * Called by EventBus on the main thread. An getIs_add value of 0 marks the business as
     * followed, and any other value marks it as not followed.
     */
    public void onEventMainThread(RefreshAttentionBusinessEvent event) {
        if (!getActivity().isFinishing() && adapter != null) {
            adapter.updateFollowState(event.getBean().getId(), event.getIs_add());
        }
    }

    static final class ViewHolder {
        ImageView headImage;
        TextView nameText;
        View verifyIcon;
    }

    private class BusinessAdapter extends BaseAdapter implements View.OnClickListener {
        private List<BusinessBean> beans;

        /**
         * Sets the flag on every bean with a matching id, so duplicates across appended pages stay
         * in step. With no beans loaded, it does nothing.
         */
        public void updateFollowState(long id, int kind) {
            if (beans == null) {
                return;
            }
            for (BusinessBean l : beans) {
                if (l != null && l.getId() == id) {
                    l.setFollowed(kind == 0 ? true : false);
                }
            }
        }

        /**
         * Decides from the latest page, not the whole list. A null or empty page, such as the page
         * after the last one, turns pull up off, while any non-empty page allows both directions.
         */
        public void updateRefreshMode(List list) {
            int length = list == null ? 0 : list.size();
            if (length < 1) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }

        /**
         * With append, a null or empty page leaves the data untouched. Without append, the adapter
         * keeps the given list itself, so later appends add into that same list, and null clears
         * the rows. In every case the refresh animation ends and the pull mode follows the
         * incoming page.
         */
        public void setBeans(List<BusinessBean> beans, boolean append) {
            int length = beans == null ? 0 : beans.size();
            if (append) {
                if (length > 0) {
                    notifyDataSetInvalidated();
                    if (this.beans == null) {
                        this.beans = new ArrayList<BusinessBean>();
                    }
                    this.beans.addAll(beans);
                    notifyDataSetChanged();
                }
            } else {
                notifyDataSetInvalidated();
                this.beans = beans;
                notifyDataSetChanged();
            }
            listView.onRefreshComplete();
            updateRefreshMode(beans);
        }

        @Override
        public int getCount() {
            return beans != null ? beans.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.exp_child_list_view_business,
                        viewGroup, false);
                holder.headImage = (ImageView) convertView
                        .findViewById(R.id.iv_business_head);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_business_name);
                holder.verifyIcon = convertView.findViewById(R.id.iv_verify);
                // The listener is attached once, when the row is created; recycled rows keep it,
                // and the bean to open is read from a keyed tag that is refreshed on each bind.
                convertView.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BusinessBean info = (BusinessBean) getItem(i);

            if (info != null) {
                // The bean is stored under a separate key so it does not overwrite the ViewHolder
                // held as the default tag.
                convertView.setTag(R.id.iv_business_head, info);

                String headurl = info.getLogo_img_url();
                if (!TextUtils.isEmpty(headurl)) {
                    // Logos hosted on OSS are requested as a 50x50 resized variant before being
                    // loaded as a circle; other URLs are loaded as given.
                    if (AsyImageLoader.isAliOSSImage(headurl)) {
                        String headurloss = ImageService.resize(headurl, 50, 50);
                        AsyImageLoader.getInstance().loadCircleImage(headurloss, holder.headImage, R.drawable.ic_default_logo);
                    } else {
                        AsyImageLoader.getInstance().loadCircleImage(headurl, holder.headImage, R.drawable.ic_default_logo);
                    }
                } else {
                    holder.headImage.setImageResource(R.drawable.ic_default_logo);
                }

                holder.nameText.setText(info.getName());
            } else {
                // Clearing the bean tag and the views keeps a recycled row from showing or opening
                // the previous row's business.
                convertView.setTag(R.id.iv_business_head, null);
                holder.headImage.setImageResource(R.drawable.ic_default_logo);
                holder.nameText.setText(null);
            }

            return convertView;
        }

        @Override
        public void onClick(View v) {

            // The instanceof check also covers rows whose item was null, since their bean tag is
            // cleared in getView.
            if (v.getTag(R.id.iv_business_head) instanceof BusinessBean) {
                // Skipped while BaseUIOption reports processing, so clicks during that time open
                // nothing.
                if (!BaseUIOption.isProcessing()) {
                    BusinessBean bean = (BusinessBean) v.getTag(R.id.iv_business_head);
                    if (bean != null) {
                        // The intent is built with the application context, but startActivity is
                        // the fragment's own, so the launch goes through the host activity.
                        Intent it = new Intent(BaseApplication.getApplication(), HomepageActivity.class);
                        HomepageExtras extras = new HomepageExtras();
                        extras.setBusinessBean(bean);
                        it.putExtra("EXTRAS", extras);
                        startActivity(it);
                    }
                }
            }
        }
    }

    /**
     * Holds the requested page and only a weak reference to the fragment, so a pending request
     * does not keep a destroyed fragment alive. Each handler does nothing once the fragment is
     * gone.
     */
    private static final class BeansCallback extends RequestCallback<BusinessBean> {
        private final int page;
        private final WeakReference<BusinessFragment> fragmentRef;

        public BeansCallback(int page, BusinessFragment fragment) {
            this.page = page;
            this.fragmentRef = new WeakReference<BusinessFragment>(fragment);
        }

        @Override
        public void allTaskFinish() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                // obtainMessage() leaves what at 0, so this ends the refresh animation on the
                // handler's thread.
                fragmentRef.get().refreshHandler.obtainMessage().sendToTarget();
            }
        }

        @Override
        public void onAPIException(ErrorBean errorBean) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().showToast(errorBean.getMessage());

            }
        }

        @Override
        public void onException(String errorMsg) {
            super.onException(errorMsg);
            if (fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().getContext() != null) {
                Toast.makeText(fragmentRef.get().getContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSuccess(final List<BusinessBean> beans) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            final BusinessFragment fragment = fragmentRef.get();
            // Returning here leaves the page counter unchanged, so a response arriving for a
            // closing screen does not advance paging.
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            if (beans != null && !beans.isEmpty()) {
            }
            // Incremented on every success, including an empty page; in that case
            // updateRefreshMode has already turned pull up off.
            fragment.mCurrentHttpRequestPage++;
            // Adapter and list changes are posted to the UI thread because views may only be
            // touched there.
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fragment.listView != null) {
                        fragment.listView.onRefreshComplete();
                    }
                    if (fragment.adapter == null) {
                        return;
                    }
                    // Page 1 replaces the rows, and any later page appends to them.
                    fragment.adapter.setBeans(beans, page > 1);
                    fragment.adapter.updateRefreshMode(beans);
                }
            });
        }
    }

    /**
     * Static so it holds no implicit reference to the fragment. Messages are ignored once the
     * fragment is collected or its activity is gone or finishing.
     */
    static final class RefreshHandler extends Handler {
        private final WeakReference<BusinessFragment> fragmentRef;

        public RefreshHandler(BusinessFragment fragment) {
            fragmentRef = new WeakReference<BusinessFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                BusinessFragment fragment = fragmentRef.get();
                if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    return;
                }
                switch (msg.what) {
                    case 1: {
                        // Resetting the mode puts the current mode back to pull-from-start, so the
                        // refresh below reloads from the top.
                        PullToRefreshBase.Mode mode = fragment.listView.getMode();
                        fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        fragment.listView.setMode(mode);
                        // Shows the refreshing state, which calls the refresh listener and so
                        // starts the load.
                        fragment.listView.setRefreshing();
                        break;
                    }
                    case 0: {
                        // what 0 comes from BeansCallback.allTaskFinish after each request ends.
                        fragment.listView.onRefreshComplete();
                        break;
                    }
                }
            }
        }
    }
}
