/*
 * Shows the business types in a list and passes on the tapped type, either as a picker result or
 * by opening the business list for that type. onCreate attaches a BusinessTypeAdapter to the
 * ListView and starts LoadBusinessTypesTask, which reads the types from the local database off the
 * main thread. If the database has none, the task asks BusinessTypeApi for them behind a
 * processing dialog, stores what arrives and shows it. The adapter's list changes only through
 * updateAdapter, and the click listener reads whatever list the adapter last received.
 */
package com.galrinix.aftt;

import android.app.Activity;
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

import com.galrinix.aftt.api.BusinessTypeApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.bean.BusinessTypeBean;
import com.galrinix.aftt.db.DBHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 商品种类列表显示
 *
 */
public class BusinessTypeListActivity extends BaseActivity {

    /**
     * Intent extra key for the chosen BusinessTypeBean. The same key is used for the result
     * returned to a caller and for the Intent that opens BusinessListActivity.
     */
    public static final String EXTRA_BUSINESS_TYPE_BEAN = "EXTRA_BUSINESS_TYPE_BEAN";

    private ListView listView;

    private BusinessTypeAdapter adapter;

    /**
     * Looks up the tapped row by position, not by id, because the adapter reports id 0 for every
     * row.
     */
    final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            if (adapter != null) {
                BusinessTypeBean businessTypeBean = (BusinessTypeBean) adapter
                        .getItem(position);
                // getItem returns null for positions at or past the end of the list, so taps that
                // no loaded type backs are ignored.
                if (businessTypeBean != null) {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_BUSINESS_TYPE_BEAN, businessTypeBean);
                    // Opened as the directory rather than as a picker: show the businesses of the type.
                    if (getCallingActivity() == null) {
                        startActivity(data.setClass(BusinessTypeListActivity.this, BusinessListActivity.class));
                    }
                    // The result is set and the activity finishes in both modes. A caller that
                    // used startActivityForResult gets RESULT_OK with the bean. Otherwise the
                    // activity closes after launching BusinessListActivity, so going back from
                    // there does not return to this list.
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        }
    };

    /**
     * Swaps the adapter's list. It does nothing if the adapter has not yet been created in
     * onCreate.
     */
    private void updateAdapter(List<BusinessTypeBean> businessTypeBeans) {
        if (adapter != null) {
            adapter.setBusinessTypes(businessTypeBeans);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_type_list);
        listView = (ListView) findViewById(R.id.list_view);

        adapter = new BusinessTypeAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // The load starts only after the adapter is attached, so the task's result always has an
        // adapter to fill.
        new LoadBusinessTypesTask().execute();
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

    private static final class ViewHolder {
        TextView nameView;
    }

    private static final class BusinessTypeAdapter extends BaseAdapter {

        private List<BusinessTypeBean> businessTypes;

        /**
         * Invalidates before swapping the reference and notifies a change after it, so the
         * ListView queries count and rows again against the new list. The list is stored as given,
         * not copied.
         */
        public void setBusinessTypes(List<BusinessTypeBean> businessTypes) {
            notifyDataSetInvalidated();
            this.businessTypes = businessTypes;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return businessTypes != null ? businessTypes.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return businessTypes != null && position < businessTypes.size() ? businessTypes
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; callers must rely on position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when there is no recycled view. The holder stored as the tag
            // saves a findViewById call on every reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.list_item_goods_type, parent, false);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_goods_type_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BusinessTypeBean type = (BusinessTypeBean) getItem(position);
            if (type != null) {
                holder.nameView.setText(type.getType_name());
            }
            return convertView;
        }
    }

    private final class LoadBusinessTypesTask extends
            AsyncTask<Void, Object, List<BusinessTypeBean>> {

        /**
         * Called from doInBackground, so the database read stays off the main thread.
         */
        protected List<BusinessTypeBean> queryBusinessTypes(Void... params) {
            return DBHelper.getInstance().listBusinessTypes();
        }

        protected void onBusinessTypesLoaded(List<BusinessTypeBean> types) {
            // A null or empty database result is treated as "not cached yet" and triggers the
            // network request.
            if (types != null && !types.isEmpty()) {
                updateAdapter(types);
            } else {
                // The dialog opened here is closed in allTaskFinish of the request callback.
                showProcessingDialog();
                new BusinessTypeApi()
                        .getTypes(new RequestCallback<BusinessTypeBean>() {

                            @Override
                            public void allTaskFinish() {
                                closeProcessingDialog();
                            }

                            @Override
                            public void onSuccess(
                                    List<BusinessTypeBean> businessTypes) {
                                DBHelper.getInstance().insertBusinessTypes(
                                        businessTypes);
                                // The fetched types are written to the database even if the
                                // activity is finishing; only the screen update is skipped.
                                if (!isFinishing()) {
                                    updateAdapter(businessTypes);
                                }
                            }
                        });
            }
        }

        @Override
        protected List<BusinessTypeBean> doInBackground(Void... params) {
            return queryBusinessTypes(params);
        }

        @Override
        protected void onPostExecute(List<BusinessTypeBean> result) {
            onBusinessTypesLoaded(result);
        }
    }

}
