/*
 * Lets the user pick goods types to follow from a checkable list that the local database fills,
 * with types already followed shown pre-checked. The followed types passed in the intent are
 * turned into ids by a loading task before its background work starts; the task preselects them
 * in the adapter before it hands over the full list. A header row works as a select-all box, and the adapter and the activity
 * keep it in step with each other. On confirm, an unchanged selection just closes the screen.
 * Otherwise the ids go to the server for a logged-in user, or into the local attention table for
 * anyone else, and the chosen types come back as the activity result.
 */
package com.galrinix.aftt;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galrinix.aftt.api.AttentionApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.bean.AttentionGoodTypeBean;
import com.galrinix.aftt.bean.AttentionType;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.GoodsTypeBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.RefeshAttentionEvent;
import com.galrinix.aftt.utils.BaseUIOption;
import com.galrinix.aftt.utils.NetUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 描述：添加货类关注
 */
public class AddGoodsTypesAttentionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent and result key holding an ArrayList of GoodsTypeBean: it carries the already-followed
     * types in, and the newly followed types back out.
     */
    public static final String EXTRA_ATTENTED_TYPES = "EXTRA_ATTENTED_TYPES";

    private ListView listView;
    private ArrayList<GoodsTypeBean> attentedTypes;
    /**
     * Ids of the types that were followed on entry, filled by LoadGoodsTypesTask; submitSelection
     * compares the final selection against them.
     */
    private final List<Long> attentedTypeIds = new ArrayList<>();
    private GoodsTypeAdapter adapter;
    private CheckBox checkAllBox;
    /**
     * When false, unchecking the header box does not clear the selection; it is lowered for a
     * moment when an item is unchecked, so only the header's tick goes away.
     */
    private boolean checkAllEnabled = false;

    /**
     * Cached child views of a row, stored as the row view's tag so recycled rows skip
     * findViewById.
     */
    private static final class ItemViewHolder {
        TextView nameView;
        CheckBox checkBox;
    }

    /**
     * Check state lives in selectedIds by type id, not in the row views, so recycled rows show the
     * right state when getView re-applies it.
     */
    private static final class GoodsTypeAdapter extends BaseAdapter {
        private List<GoodsTypeBean> data;
        private HashSet<Long> selectedIds = new HashSet<>();
        /**
         * A weak reference, so the adapter does not keep the activity alive.
         */
        private final WeakReference<AddGoodsTypesAttentionActivity> activityRef;

        /**
         * Shared by every row's checkbox; the row's type id is taken from the checkbox tag set in
         * getView.
         */
        private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getTag() instanceof Long) {
                    long id = (Long) buttonView.getTag();
                    if (isChecked) {
                        selectedIds.add(id);
                        // Once every listed type is selected (say 5 of 5), the header is ticked;
                        // its listener then calls selectAll, which adds nothing new.
                        if (data.size() == selectedIds.size() && activityRef != null && activityRef.get() != null) {
                            AddGoodsTypesAttentionActivity activity = activityRef.get();
                            if (!activity.isFinishing()) {
                                activity.checkAllBox.setChecked(true);
                            }
                        }
                    } else {
                        selectedIds.remove(id);
                        if (activityRef != null && activityRef.get() != null) {
                            AddGoodsTypesAttentionActivity activity = activityRef.get();
                            if (!activity.isFinishing()) {
                                // The header listener would otherwise call clearSelection and drop
                                // every other item; with the flag off, unchecking one of 5 leaves
                                // the other 4 selected.
                                activity.checkAllEnabled = false;
                                activity.checkAllBox.setChecked(false);
                                activity.checkAllEnabled = true;
                            }
                        }
                    }
                }
            }
        };

        /**
         * A tap anywhere on the row toggles its checkbox, which in turn runs checkListener.
         */
        private final View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof ItemViewHolder) {
                    ItemViewHolder holder = (ItemViewHolder) v.getTag();
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                }
            }
        };

        public GoodsTypeAdapter(AddGoodsTypesAttentionActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Returns the live set rather than a copy, so the caller sees later changes.
         */
        public HashSet<Long> getSelectedIds() {
            return selectedIds;
        }

        /**
         * Called from the loading task before setData, so the preselected rows are already
         * checked on the first draw.
         */
        public void addSelectedIds(List<Long> ids) {
            if (ids != null && !ids.isEmpty()) {
                selectedIds.addAll(ids);
            }
        }

        /**
         * Adds every listed id and redraws; it does nothing while no data has been set.
         */
        public void selectAll() {
            if (data != null && !data.isEmpty()) {
                for (GoodsTypeBean bean : data) {
                    selectedIds.add(bean.getType_id());
                }
                notifyDataSetChanged();
            }
        }

        /**
         * An empty or null list is ignored: the previous data stays and the header stays in its
         * layout state.
         */
        public void setData(List<GoodsTypeBean> data) {
            if (data != null && !data.isEmpty()) {
                if (activityRef != null && activityRef.get() != null) {
                    AddGoodsTypesAttentionActivity activity = activityRef.get();
                    // If the preselected ids are as many as the types loaded, the header starts
                    // ticked.
                    if (data.size() == selectedIds.size()) {
                        activity.checkAllBox.setChecked(true);
                    }
                    if (activity.checkAllBox != null) {
                        ((View) activity.checkAllBox.getParent()).setVisibility(View.VISIBLE);
                    }
                }
                // Invalidates the old rows before swapping the list, then notifies again so the
                // ListView rebuilds from the new data.
                notifyDataSetInvalidated();
                this.data = data;
                notifyDataSetChanged();
            }
        }

        /**
         * Runs only from the header listener, and only while checkAllEnabled is true.
         */
        public void clearSelection() {
            selectedIds.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data != null && position < data.size() ? data.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used for rows; identity comes from the type id held in the checkbox tag.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_attention_goods_type, parent, false);
                holder = new ItemViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_goods_type_name);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                holder.checkBox.setOnCheckedChangeListener(checkListener);
                convertView.setOnClickListener(itemClickListener);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            // getItem returns null past the end, and then the row keeps whatever its recycled view
            // last showed.
            GoodsTypeBean temp = (GoodsTypeBean) getItem(position);
            if (temp != null) {
                long typeId = temp.getType_id();
                // The tag must be set before setChecked, because the listener reads it; a recycled
                // row would otherwise update the previous row's id.
                holder.checkBox.setTag(typeId);
                holder.checkBox.setChecked(selectedIds.contains(typeId));
                holder.nameView.setText(temp.getType_name());
            }
            return convertView;
        }
    }

    private void initViews() {
        findViewById(R.id.btn_go_back).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_view);
        ImageButton backToTop = (ImageButton) findViewById(R.id.toTop);
        // The header reuses the item layout so it lines up with the rows, with its label swapped
        // for the select-all text.
        View checkAllView = View.inflate(this, R.layout.list_item_attention_goods_type, null);
        ((TextView) checkAllView.findViewById(R.id.tv_goods_type_name)).setText(R.string.check_all);
        checkAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAllBox != null) checkAllBox.setChecked(!checkAllBox.isChecked());
            }
        });
        checkAllBox = (CheckBox) checkAllView.findViewById(R.id.check_box);
        // Enabled before the listener is attached, so a normal header uncheck clears everything.
        checkAllEnabled = true;
        checkAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (adapter != null) {
                    if (isChecked) {
                        adapter.selectAll();
                    } else {
                        if (checkAllEnabled) {
                            adapter.clearSelection();
                        }
                    }
                }
            }
        });
        // The header is added before setAdapter and is not part of the adapter's data, so it does
        // not shift the adapter positions.
        listView.addHeaderView(checkAllView);
        adapter = new GoodsTypeAdapter(this);
        listView.setAdapter(adapter);
    }

    private void loadData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && !bundle.isEmpty()) {
            // The extra may be absent, and then attentedTypes stays null and nothing is
            // preselected.
            attentedTypes = (ArrayList<GoodsTypeBean>) bundle.getSerializable(EXTRA_ATTENTED_TYPES);
        }
        new LoadGoodsTypesTask().execute();
    }

    private void submitSelection() {
        if (adapter != null) {
            HashSet<Long> selectedIds = adapter.getSelectedIds();

            // 判断选择是否有变化
            int count0 = attentedTypeIds == null ? 0 : attentedTypeIds.size();
            int count1 = selectedIds == null ? 0 : selectedIds.size();
            // Two empty selections count as changed, so they go on to the submit path instead of
            // just closing.
            boolean sameCount = count0 == count1 && count0 > 0 && count1 > 0;
            boolean changed = true;
            if (sameCount) {
                // Counts already match, so the sets are equal only if every selected id is in the
                // original list; e.g. original {1,2}, selected {2,3}: 3 is missing, so changed is
                // true.
                for (long temp : selectedIds) {
                    if (!attentedTypeIds.contains(temp)) {
                        changed = true;
                        break;
                    } else {
                        changed = false;
                    }
                }
            }

            if (!changed) {
                finish();
                return;
            }

            if (NetUtils.canNetworking()) {
                // Joins the ids with commas, e.g. {4, 9} becomes "4,9"; the order follows the
                // HashSet, and the trailing comma is removed afterwards.
                final StringBuilder builder = new StringBuilder();
                Iterator<Long> iterator = selectedIds.iterator();
                while (iterator.hasNext()) {
                    long id = iterator.next();
                    builder.append(id).append(",");
                }
                if (builder.length() > 0) builder.deleteCharAt(builder.length() - 1);
                showProcessingDialog();
                boolean login = SPConfig.getAccessToken().isLogin();
                if (login) {
                    // Sends the whole comma list as goods-type attentions in one request.
                    new AttentionApi(SPConfig.getAccessToken()).createFew(builder.toString(),
                            AttentionType.GOODS_TYPE, new RequestCallback<CommonBean>() {
                                @Override
                                public void onSuccess(CommonBean result) {
                                    handleResult(result);
                                }

                                public void handleResult(CommonBean result) {
                                    // 通知关注列表刷新
                                    EventBus.getDefault().post(new RefeshAttentionEvent());
                                    if (result != null && result.getResult() != null && result.getResult()) {
                                        // Only on a true result are the full beans looked up by
                                        // the same id string and returned with RESULT_OK;
                                        // otherwise no result is set.
                                        ArrayList<GoodsTypeBean> typeBeen
                                                = new ArrayList<>(DBHelper.getInstance().listGoodsTypesByIds(builder.toString()));
                                        Intent intent = new Intent();
                                        intent.putExtra(EXTRA_ATTENTED_TYPES, typeBeen);
                                        setResult(RESULT_OK, intent);
                                    }
                                }

                                @Override
                                public void allTaskFinish() {
                                    closeProcessingDialog();
                                    finish();
                                }
                            });
                } else {
                    // 非登录用户本地存储
                    ArrayList<GoodsTypeBean> localAttentedBs = new ArrayList<>(DBHelper.getInstance().listGoodsTypesByIds(builder.toString()));
                    List<AttentionGoodTypeBean> beans = new ArrayList<>();
                    // Each stored row gets the current time in milliseconds as its attention time.
                    for (GoodsTypeBean temp : localAttentedBs) {
                        AttentionGoodTypeBean bean = new AttentionGoodTypeBean();
                        bean.set_id(temp.getType_id());
                        bean.set_name(temp.getType_name());
                        bean.set_time(System.currentTimeMillis());
                        beans.add(bean);
                    }
                    DBHelper.getInstance().insertAttentionGoodsType(beans);
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_ATTENTED_TYPES, localAttentedBs);
                    setResult(RESULT_OK, intent);
                    closeProcessingDialog();
                    finish();
                }
            } else {
                // With no network both paths are blocked, including the local one for a user who
                // is not logged in.
                showNoNetwork();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while a processing dialog is shown, which stops a second submit from
        // being sent.
        if (!BaseUIOption.isProcessing()) {
            switch (v.getId()) {
                case R.id.btn_go_back:
                    finish();
                    break;

                case R.id.btn_sure:
                    submitSelection();
                    break;
            }
        }
    }

    /**
     * Inner class, so it reaches the activity's fields; it reads attentedTypes and fills
     * attentedTypeIds before the list is shown.
     */
    private final class LoadGoodsTypesTask extends AsyncTask<Void, Void, List<GoodsTypeBean>> {

        @Override
        protected void onPreExecute() {
            // Preselection needs the adapter, which initViews creates before loadData starts this
            // task.
            if (attentedTypes != null && !attentedTypes.isEmpty() && adapter != null) {
                List<Long> typeIds = new ArrayList<>();
                for (GoodsTypeBean temp : attentedTypes) {
                    attentedTypeIds.add(temp.getType_id());
                    typeIds.add(temp.getType_id());
                }
                adapter.addSelectedIds(typeIds);
            }
        }

        @Override
        protected List<GoodsTypeBean> doInBackground(Void... params) {
            return DBHelper.getInstance().listGoodsTypes();
        }

        @Override
        protected void onPostExecute(List<GoodsTypeBean> goodsTypeBeen) {
            // Skips the update if the activity is finishing by the time loading ends.
            if (adapter != null && !isFinishing()) {
                adapter.setData(goodsTypeBeen);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods_types_attentions);
        // initViews must run first, because loadData's task uses the adapter and the header box it
        // creates.
        initViews();
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the page pause to the analytics SDK; it is paired with onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
