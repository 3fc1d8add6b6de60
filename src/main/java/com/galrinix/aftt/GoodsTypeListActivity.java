/*
 * Shows the goods types as a list, lets the user pick one and returns the choice to the caller. On
 * create, LoadGoodsTypesTask reads the types from the local DBHelper store off the main thread. If
 * that yields nothing and the network is up, loadGoodsTypes fetches the types from GoodsTypeApi
 * for the saved main type, stores them locally and fills the adapter. Picking a row puts the
 * chosen bean into the launching intent and finishes with RESULT_OK. Tapping the empty frame
 * closes the screen without setting a result.
 */
package com.galrinix.aftt;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrinix.aftt.api.GoodsTypeApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.bean.GoodsTypeBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.utils.NetUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

public class GoodsTypeListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Result extra key. The bean goes in through putExtra, so GoodsTypeBean must be Serializable
     * or Parcelable.
     */
    public static final String EXTRA_INTENT_GOODS_TYPE_BEAN = "EXTRA_INTENT_GOODS_TYPE_BEAN";
    private GoodsTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_type_list);
        // Tapping the area outside the list finishes the screen with no result set.
        findViewById(R.id.frame_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new GoodsTypeAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Local data is tried first; the network is used only when the local store returns
        // nothing.
        new LoadGoodsTypesTask(this).execute();
    }

    private void loadGoodsTypes() {
        // The dialog is closed in allTaskFinish whatever the outcome.
        showProcessingDialog();
        new GoodsTypeApi(null).getAll(SPConfig.getMainType(), new RequestCallback<GoodsTypeBean>() {
            @Override
            public void onSuccess(final List<GoodsTypeBean> goodsTypes) {
                // Only non-empty results are written to the store. An empty answer leaves the
                // local data as it was, so the next open goes to the network again.
                if (goodsTypes != null && !goodsTypes.isEmpty()) {
                    DBHelper.getInstance().insertGoodsTypes(goodsTypes);
                }
                if (!isFinishing()) {
                    // The adapter update is posted to the UI thread, so it does not depend on
                    // which thread delivers the callback. Finishing is checked again inside
                    // because the activity may close between posting and running.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing() && adapter != null && goodsTypes != null) {
                                adapter.setGoodsTypes(goodsTypes);
                            }
                        }
                    });
                }
            }

            @Override
            public void allTaskFinish() {
                closeProcessingDialog();
            }
        });
    }

    private static final class LoadGoodsTypesTask extends AsyncTask<Void, Void, List<GoodsTypeBean>> {
        /**
         * Held weakly so that the background query does not keep a closed activity alive.
         */
        private WeakReference<GoodsTypeListActivity> activityRef;

        public LoadGoodsTypesTask(GoodsTypeListActivity activity) {
            activityRef = new WeakReference<GoodsTypeListActivity>(activity);
        }

        @Override
        protected List<GoodsTypeBean> doInBackground(Void... params) {
            // Runs on a worker thread and only reads the local database.
            return queryLocalGoodsTypes(params);
        }

        protected List<GoodsTypeBean> queryLocalGoodsTypes(Void... params) {
            return DBHelper.getInstance().listGoodsTypes();
        }

        @Override
        protected void onPostExecute(List<GoodsTypeBean> goodsTypes) {
            onGoodsTypesLoaded(goodsTypes);
        }

        protected void onGoodsTypesLoaded(List<GoodsTypeBean> goodsTypes) {
            // The activity may already be gone or finishing when the query ends; in that case the
            // result is dropped.
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                if (goodsTypes != null && !goodsTypes.isEmpty()) {
                    activityRef.get().adapter.setGoodsTypes(goodsTypes);
                } else if (NetUtils.canNetworking()) {
                    activityRef.get().loadGoodsTypes();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            GoodsTypeBean goodsTypeBean = (GoodsTypeBean) adapter.getItem(position);
            if (goodsTypeBean != null) {
                // Reuses the launching intent as the result, so the caller's own extras come back
                // together with the chosen type.
                Intent intent = getIntent();
                intent.putExtra(EXTRA_INTENT_GOODS_TYPE_BEAN, goodsTypeBean);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    static final class GoodsTypeAdapter extends BaseAdapter {
        private List<GoodsTypeBean> goodsTypes;

        public void setGoodsTypes(List<GoodsTypeBean> goodsTypes) {
            // Invalidating before the swap and notifying a change after it makes the ListView drop
            // its old rows and re-read the count and items.
            notifyDataSetInvalidated();
            this.goodsTypes = goodsTypes;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return goodsTypes != null ? goodsTypes.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for a null list or a position at or past its size. onItemClick and
            // getView both check for that null.
            return (goodsTypes != null && position < goodsTypes.size()) ? goodsTypes.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so onItemClick works from position and ignores id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GoodsTypeViewHolder holder;
            // Recycled rows take their holder from the tag, which avoids a findViewById on every
            // bind.
            if (convertView == null) {
                holder = new GoodsTypeViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_goods_type, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_goods_type_name);
                convertView.setTag(holder);
            } else {
                holder = (GoodsTypeViewHolder) convertView.getTag();
            }
            GoodsTypeBean goodsTypeBean = (GoodsTypeBean) getItem(position);
            if(goodsTypeBean != null) {
                holder.nameView.setText(goodsTypeBean.getType_name());
            }
            return convertView;
        }
    }

    static final class GoodsTypeViewHolder {
        TextView nameView;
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
