/*
 * Lets the user choose and order the goods types they follow. A draggable grid holds the chosen
 * types, a plain grid holds the rest, and tapping an item in either grid moves it to the other.
 * Loading runs as a chain: LoadCustomTypesTask reads the saved custom types, records their ids in
 * originalTypeIds and shows them. It then starts LoadGoodsTypesTask with those ids to list the
 * remaining types locally, and when networking is available that task fetches all types, stores
 * them and rebuilds the remains grid against the current custom grid. The customTypesEdited flag
 * stops later loads from overwriting the user's moves. On confirm, a logged-in user's list is
 * compared with originalTypeIds and, if it changed, saved to the server, then stored locally and
 * returned. A logged-out user's non-empty list is stored locally without any server call.
 */
package com.galrinix.aftt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrinix.aftt.api.CustomGoodsTypeApi;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.GoodsTypeApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.CustomGoodsTypeBean;
import com.galrinix.aftt.bean.GoodsTypeBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.RefreshCustomGoodstypeEvent;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.widget.gridview.BaseDynamicGridAdapter;
import com.galrinix.aftt.widget.gridview.DynamicGridView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用户自定义关注商品种类列表
 *
 */
public class CustomGoodsTypeActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Extra key for the result. The value is an ArrayList of the chosen CustomGoodsTypeBeans in
     * grid order.
     */
    public static final String EXTRA_TYPE_IDS_LIST = "EXTRA_TYPE_IDS_LIST";

    private DynamicGridView customTypesGrid;

    /**
     * Types not yet chosen, shown in the plain grid. Items move between this adapter and
     * customTypesAdapter, converting between GoodsTypeBean and CustomGoodsTypeBean.
     */
    private GoodsTypeAdapter remainsAdapter;
    private CustomGoodsTypeAdapter customTypesAdapter;

    /**
     * Positive custom type ids in the order they were loaded from the database, filled by
     * onCustomTypesLoaded. saveCustomTypes compares the grid against this list position by
     * position to decide whether a save is needed.
     */
    private ArrayList<Long> originalTypeIds = new ArrayList<Long>();

    /**
     * Checked before any tap moves an item, and decides whether the custom grid shows its delete
     * icons.
     */
    private boolean editable = true;

    /**
     * Set once the user moves or reorders a custom type, so later loads keep the grid as edited.
     */
    private boolean customTypesEdited = false;

    /**
     * Shared by both grids; parent.getId() decides which way the tapped item moves.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            if (editable) {
                switch (parent.getId()) {
                case R.id.gv_custom_types:
                    removeFromCustomTypes(position);
                    break;

                case R.id.gv_remains:
                    addToCustomTypes(position);
                    break;
                }
            }
        }
    };

    private void initViews() {
        findViewById(R.id.btn_go_back).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);

        customTypesGrid = (DynamicGridView) findViewById(R.id.gv_custom_types);
        GridView remainsGrid = (GridView) findViewById(R.id.gv_remains);

        remainsGrid.setOnItemClickListener(itemClickListener);
        customTypesGrid.setOnItemClickListener(itemClickListener);

        remainsAdapter = new GoodsTypeAdapter();
        // 4 is passed as the columnCount of the dynamic grid adapter.
        customTypesAdapter = new CustomGoodsTypeAdapter(4);

        remainsGrid.setAdapter(remainsAdapter);
        customTypesGrid.setAdapter(customTypesAdapter);

        // A drag that changes an item's position marks the grid as edited. Only the position
        // change sets the flag, not the start of the drag.
        customTypesGrid
                .setOnDragListener(new DynamicGridView.OnDragListener() {

                    @Override
                    public void onDragPositionsChanged(int oldPosition,
                            int newPosition) {
                        customTypesEdited = true;
                        Log.d("CustomGoodsTypeActivity",
                                String.format(
                                        "drag item position changed from %d to %d",
                                        oldPosition, newPosition));
                    }

                    @Override
                    public void onDragStarted(int position) {
                        Log.d("CustomGoodsTypeActivity", "drag started at position " + position);
                    }
                });
        // A long press starts the grid's edit (drag) mode at the pressed item. Returning true
        // consumes the long click, so it does not also count as a tap.
        customTypesGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (customTypesGrid != null) {
                    customTypesGrid.startEditMode(position);
                }
                return true;
            }
        });
    }

    /**
     * 把剩余种类中指定位置的种类移入自定义种类
     */
    private void addToCustomTypes(int position) {
        // takeGoodsType removes and converts the item, returning null for a position with no item.
        // addCustomType ignores null, so a stale position leaves both grids unchanged and the flag
        // unset.
        if (remainsAdapter != null && customTypesAdapter != null) {
            CustomGoodsTypeBean customType = remainsAdapter
                    .takeGoodsType(position);
            if (customType != null) {
                customTypesEdited = true;
            }
            customTypesAdapter.addCustomType(customType);
        }
    }

    /**
     * Wraps the update in runOnUiThread because this is also reached from network callbacks.
     * isFinishing is checked before posting and again when the post runs. Null or empty lists are
     * ignored, and once customTypesEdited is true no load replaces the grid.
     */
    private void showCustomTypes(final List<CustomGoodsTypeBean> customGoodsTypes) {
        if (customGoodsTypes != null && !customGoodsTypes.isEmpty()
                && !isFinishing()) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (!isFinishing() && customTypesAdapter != null && !customTypesEdited) {
                        customTypesAdapter.setCustomTypes(customGoodsTypes);
                    }
                }
            });
        }
    }

    /**
     * Without network it only shows the no-network message and the screen stays open.
     */
    private void saveCustomTypes() {
        boolean typesChanged = false;
        if (!NetUtils.canNetworking()) {
            showNoNetwork();
        } else if (customTypesAdapter != null) {
            final ArrayList<CustomGoodsTypeBean> customTypes = new ArrayList<CustomGoodsTypeBean>();
            List<Long> typeIds = new ArrayList<Long>();

            List<Object> types = customTypesAdapter.getItems();

            if (types != null && !types.isEmpty()) {
                for (Object object : types) {
                    if (object instanceof CustomGoodsTypeBean) {
                        CustomGoodsTypeBean customType = (CustomGoodsTypeBean) object;
                        // Keeps only positive ids, dropping later duplicates, so typeIds and
                        // customTypes stay parallel and in grid order.
                        if (customType.getId() > 0 && !typeIds.contains(customType.getId())) {
                            typeIds.add(customType.getId());
                            customTypes.add(customType);
                        }
                    }
                }
            }

            // With no original ids, a save is needed only if something is now chosen; an empty
            // selection on both sides just closes.
            if (originalTypeIds == null || originalTypeIds.isEmpty()) {
                typesChanged = !customTypes.isEmpty();
            } else {
                // A different count is enough to call it a change, so the position check below
                // only runs on equal sizes.
                if (typeIds.size() != originalTypeIds.size()) {
                    typesChanged = true;
                } else {
                    int size = originalTypeIds.size();
                    for (int i = 0; i < size; i++) {
                        long id = originalTypeIds.get(i);
                        // typeIds.get(i) is unboxed for this comparison, so values are compared,
                        // not Long objects. Order counts: originals [3, 5] against [5, 3] differ
                        // at i = 0 and trigger a save.
                        if (typeIds.get(i) != id) {
                            typesChanged = true;
                            break;
                        }
                    }
                }
            }

            if (!typesChanged) {
                finish();
            } else {
                // Joins the ids with commas and then drops the trailing one, so [5, 3, 9] becomes
                // "5,3,9".
                StringBuffer buffer = new StringBuffer();
                if (!typeIds.isEmpty()) {
                    for (long id : typeIds) {
                        if (id > 0) {
                            buffer.append(id).append(",");
                        }
                    }
                    if (buffer.length() > 0) {
                        buffer.deleteCharAt(buffer.length() - 1);
                    }
                }

                // The dialog is closed in allTaskFinish, and onClick ignores both buttons while
                // isProcessing() is true.
                showProcessingDialog();
                new CustomGoodsTypeApi(SPConfig.getAccessToken()).save(
                        buffer.toString(),
                        new RequestCallback<CommonBean>() {

                            @Override
                            public void onSuccess(CommonBean commonBean) {
                                handleSaveResult(commonBean);
                            }

                            public void handleSaveResult(CommonBean commonBean) {
                                // Only a true result stores the list locally and sets RESULT_OK.
                                // The event post, setDefaultpageconfigure and finish run whatever
                                // the result is, so a rejected save still closes the screen with
                                // no result data.
                                if (commonBean != null && commonBean.getResult()) {
                                    // 重置已领取未读头条状态
                                    SPConfig.setDefaultNotShowHeadLinePage(false);
                                    // 保存本地
                                    DBHelper.getInstance().insertCustomGoodsType(
                                            customTypes);
                                    if (customTypes != null
                                            && !isFinishing()) {
                                        Intent data = new Intent();
                                        data.putExtra(EXTRA_TYPE_IDS_LIST,
                                                customTypes);
                                        setResult(Activity.RESULT_OK, data);
                                    }
                                }
                                // post EventBus通知消息更新主界面
                                EventBus.getDefault().post(
                                        new RefreshCustomGoodstypeEvent());
                                //重置用户用户选择种类对应默认header展示页面
                                SPConfig.setDefaultpageconfigure();
                                finish();
                            }

                            @Override
                            public void onAPIException(ErrorBean error) {
                                super.onAPIException(error);
                            }

                            @Override
                            public void allTaskFinish() {
                                closeProcessingDialog();
                            }
                        });
            }
        }
    }

    /**
     * 把自定义种类中指定位置的种类移回剩余种类
     */
    private void removeFromCustomTypes(int position) {
        // Mirror of addToCustomTypes. takeCustomType returns null for a position with no item, and
        // addGoodsType ignores null.
        if (customTypesAdapter != null && remainsAdapter != null) {
            GoodsTypeBean goodsType = customTypesAdapter
                    .takeCustomType(position);
            if (goodsType != null) {
                customTypesEdited = true;
            }
            remainsAdapter.addGoodsType(goodsType);
        }
    }

    /**
     * Fills the remains grid from the fetched types, leaving out the types now in the custom grid.
     */
    private void refreshRemains(final List<GoodsTypeBean> all) {
        // Runs on the UI thread because it is called from the network callback, and it reads the
        // custom grid at that moment. Example: custom ids [2, 7] and fetched [1, 2, 3, 7] leave
        // [1, 3] in the remains grid.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // An empty or null fetch returns early, so the remains grid keeps the list loaded
                // from the database.
                if (isFinishing() || customTypesAdapter == null || remainsAdapter == null
                        || all == null || all.isEmpty()) {
                    return;
                }
                List<Long> ids = new ArrayList<Long>();
                List<Object> items = customTypesAdapter.getItems();
                if (items != null) {
                    for (Object object : items) {
                        if (object instanceof CustomGoodsTypeBean) {
                            ids.add(((CustomGoodsTypeBean) object).getId());
                        }
                    }
                }
                // A new list: the insert thread may still be iterating 'all'.
                List<GoodsTypeBean> remains = new ArrayList<GoodsTypeBean>();
                for (GoodsTypeBean type : all) {
                    if (!ids.contains(type.getType_id())) {
                        remains.add(type);
                    }
                }
                remainsAdapter.setGoodsTypes(remains);
            }
        });
    }

    /**
     * Starts the load chain; each later step is launched from the step before it.
     */
    private void loadTypes() {
        new LoadCustomTypesTask(this).execute();
    }

    /**
     * The first back press leaves drag edit mode; only a back press outside edit mode closes the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (customTypesGrid != null && customTypesGrid.isEditMode()) {
            customTypesGrid.stopEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons are ignored while isProcessing() is true.
        if (!isProcessing()) {
            switch (v.getId()) {

            case R.id.btn_go_back:
                // Like the back key: it leaves edit mode first and closes only outside it.
                if (customTypesGrid != null && customTypesGrid.isEditMode()) {
                    customTypesGrid.stopEditMode();
                } else {
                    finish();
                }
                break;

            case R.id.btn_sure:
                // Only this branch compares against originalTypeIds and calls the server. The
                // logged-out path below neither compares nor drops duplicate ids.
                if(SPConfig.getAccessToken().isLogin()) {
                    saveCustomTypes();
                }else {
                    if (customTypesAdapter != null) {
                        final ArrayList<CustomGoodsTypeBean> customTypes = new ArrayList<CustomGoodsTypeBean>();
                        List<Object> types = customTypesAdapter.getItems();

                        if (types != null && !types.isEmpty()) {
                            for (Object object : types) {
                                if (object instanceof CustomGoodsTypeBean) {
                                    CustomGoodsTypeBean customType = (CustomGoodsTypeBean) object;
                                    if (customType.getId() > 0) {
                                        customTypes.add(customType);
                                    }
                                }
                            }
                        }
                        // An empty selection stores nothing and sets no result, but the screen
                        // still closes.
                        if(!customTypes.isEmpty() && !isFinishing()) {
                            //重置已领取未读头条状态
                            SPConfig.setDefaultNotShowHeadLinePage(false);
                            //保存本地
                            DBHelper.getInstance().insertCustomGoodsType(customTypes);
                            Intent data = new Intent();
                            data.putExtra(EXTRA_TYPE_IDS_LIST, customTypes);
                            setResult(Activity.RESULT_OK, data);
                            //post EventBus通知消息更新主界面
                            EventBus.getDefault().post(new RefreshCustomGoodstypeEvent());
                            //重置用户用户选择种类对应默认header展示页面
                            SPConfig.setDefaultpageconfigure();
                        }
                        finish();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_goods_type);
        // initViews must run first so both adapters exist before any load result arrives.
        initViews();
        loadTypes();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialog left open by a pending request before the window goes away.
        closeProcessingDialog();
        super.onDestroy();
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

    private static final class GoodsTypeViewHolder {
        TextView nameView;
        ImageView deleteButton;
    }

    /**
     * Holds the remaining types as GoodsTypeBeans. The list is null until the first set or add,
     * which getCount and getItem treat as empty.
     */
    private final class GoodsTypeAdapter extends BaseAdapter {

        private List<GoodsTypeBean> goodsTypes;
        private final int greyColor = Color.parseColor("#e1e1e1");

        /**
         * Removes the item by index and returns a new CustomGoodsTypeBean with its id and name, or
         * null if the position has no item. The change is bracketed by invalidate and changed
         * notifications, as in setGoodsTypes.
         */
        public CustomGoodsTypeBean takeGoodsType(int position) {
            CustomGoodsTypeBean customType = null;
            GoodsTypeBean type = (GoodsTypeBean) getItem(position);
            if (type != null) {
                notifyDataSetInvalidated();
                goodsTypes.remove(position);
                notifyDataSetChanged();

                customType = new CustomGoodsTypeBean();
                customType.setId(type.getType_id());
                customType.setName(type.getType_name());
            }
            return customType;
        }

        /**
         * Appends the item at the end and creates the list if nothing was loaded yet. The add goes
         * into whatever list was last passed to setGoodsTypes, not a copy.
         */
        public void addGoodsType(GoodsTypeBean type) {
            if (type != null) {
                notifyDataSetInvalidated();
                if (goodsTypes == null) {
                    goodsTypes = new ArrayList<GoodsTypeBean>();
                }
                goodsTypes.add(type);
                notifyDataSetChanged();
            }
        }

        public void setGoodsTypes(List<GoodsTypeBean> goodsTypes) {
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
            // Positions at or past the end give null instead of throwing; the take methods rely on
            // this.
            return goodsTypes != null && position < goodsTypes.size() ? goodsTypes
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GoodsTypeViewHolder holder;
            if (convertView == null) {
                holder = new GoodsTypeViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.grid_item_goods_type, parent, false);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_goods_type_name);
                holder.deleteButton = (ImageView) convertView
                        .findViewById(R.id.ib_custm_delect);

                convertView.setTag(holder);
            } else {
                holder = (GoodsTypeViewHolder) convertView.getTag();
            }

            GoodsTypeBean type = (GoodsTypeBean) getItem(position);
            if (type != null) {
                holder.nameView.setText(type.getType_name());
                // Items in the remains grid never show the delete icon.
                holder.deleteButton.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Keeps the chosen types in the dynamic grid base adapter, which supplies getItem, add,
     * remove, set and getItems for drag reordering.
     */
    private final class CustomGoodsTypeAdapter extends BaseDynamicGridAdapter {

        private final int whiteColor = Color.parseColor("#ffffff");

        protected CustomGoodsTypeAdapter(int columnCount) {
            super(CustomGoodsTypeActivity.this, columnCount);
        }

        /**
         * Removes the item by object rather than by index, then returns a GoodsTypeBean with the
         * same id and name. A position with no item returns null.
         */
        public GoodsTypeBean takeCustomType(int position) {
            GoodsTypeBean goodsType = null;
            CustomGoodsTypeBean customType = (CustomGoodsTypeBean) getItem(position);
            if (customType != null) {
                super.remove(customType);

                goodsType = new GoodsTypeBean();
                goodsType.setType_id(customType.getId());
                goodsType.setType_name(customType.getName());
            }
            return goodsType;
        }

        public void addCustomType(CustomGoodsTypeBean customType) {
            if (customType != null) {
                super.add(customType);
            }
        }

        /**
         * Replaces the whole grid content; showCustomTypes uses it only while the grid is
         * unedited.
         */
        public void setCustomTypes(List<CustomGoodsTypeBean> customTypes) {
            super.set(customTypes);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GoodsTypeViewHolder holder;
            if (convertView == null) {
                holder = new GoodsTypeViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.grid_item_goods_type, parent, false);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_goods_type_name);
                holder.deleteButton = (ImageView) convertView
                        .findViewById(R.id.ib_custm_delect);

                convertView.setTag(holder);
            } else {
                holder = (GoodsTypeViewHolder) convertView.getTag();
            }

            CustomGoodsTypeBean type = (CustomGoodsTypeBean) getItem(position);
            if (type != null) {
                holder.nameView.setText(type.getName());

                // The icon is set on both branches because recycled views keep the visibility from
                // their earlier item.
                if (editable) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }
    }

    private final class LoadCustomTypesTask extends
            AsyncTask<Void, Object, List<CustomGoodsTypeBean>> {

        public LoadCustomTypesTask(CustomGoodsTypeActivity context) {
        }

        /**
         * Collects distinct positive ids and starts the next task with them, so the local remains
         * query leaves out types that are already chosen. When there are no custom types, an empty
         * list is passed.
         */
        private void loadGoodsTypesFor(List<CustomGoodsTypeBean> types) {
            List<Long> customTypeIds = new ArrayList<Long>();

            if (types != null) {
                for (CustomGoodsTypeBean bean : types) {
                    if (bean.getId() > 0 && !customTypeIds.contains(bean.getId())) {
                        customTypeIds.add(bean.getId());
                    }
                }
            }
            new LoadGoodsTypesTask().execute(customTypeIds);
        }
        /**
         * Called from doInBackground; the database read stays off the main thread.
         */
        protected List<CustomGoodsTypeBean> queryCustomTypes(Void... params) {
            return DBHelper.getInstance().listCustomGoodsTypes();
        }

        /**
         * Runs on the main thread through onPostExecute. Non-positive ids are removed from the
         * list in place, and the rest are appended to originalTypeIds in order before the grid is
         * shown. If the activity is finishing, the rest of the chain is not started.
         */
        protected void onCustomTypesLoaded(List<CustomGoodsTypeBean> types) {
            if (!isFinishing()) {
                if (types != null && !types.isEmpty()) {
                    Iterator<CustomGoodsTypeBean> iterator = types.iterator();
                    while (iterator.hasNext()) {
                        CustomGoodsTypeBean bean = iterator.next();
                        if (bean.getId() <= 0) {
                            iterator.remove();
                        } else {
                            originalTypeIds.add(bean.getId());
                        }
                    }
                }
                showCustomTypes(types);
                loadGoodsTypesFor(types);
            }
        }

        @Override
        protected List<CustomGoodsTypeBean> doInBackground(Void... params) {
            return queryCustomTypes(params);
        }

        @Override
        protected void onPostExecute(List<CustomGoodsTypeBean> result) {
            onCustomTypesLoaded(result);
        }
    }

    private final class LoadGoodsTypesTask extends
            AsyncTask<List<Long>, Object, List<GoodsTypeBean>> {

        /**
         * Fetches all types for SPConfig.getMainType(). On success it stores them, rebuilds the
         * remains grid against the current custom grid and then reloads the custom types. No
         * dialog is shown for this refresh, so allTaskFinish has nothing to close.
         */
        private void fetchRemoteGoodsTypes() {
            new GoodsTypeApi(SPConfig.getAccessToken())
                    .getAll(SPConfig.getMainType(), new RequestCallback<GoodsTypeBean>() {

                        @Override
                        public void onSuccess(
                                List<GoodsTypeBean> remoteGoodsTypes) {
                            DBHelper.getInstance().insertGoodsTypes(remoteGoodsTypes);
                            refreshRemains(remoteGoodsTypes);
                            loadCustomTypes();
                        }

                        @Override
                        public void allTaskFinish() {
                            // DO NOTHING
                        }
                    });
        }
        /**
         * When SPConfig.getDefaultpageconfigure() is false, it rereads custom types from the
         * database, drops non-positive ids and passes them to showCustomTypes, which skips them
         * once the user has edited the grid.
         */
        private void loadCustomTypes() {
            if (!SPConfig.getDefaultpageconfigure()) {
                final List<CustomGoodsTypeBean> customGoodsTypes = DBHelper
                        .getInstance().listCustomGoodsTypes();
                if (!isFinishing()) {
                    if (customGoodsTypes != null && !customGoodsTypes.isEmpty()) {
                        Iterator<CustomGoodsTypeBean> iterator = customGoodsTypes
                                .iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getId() <= 0) {
                                iterator.remove();
                            }
                        }
                    }
                    showCustomTypes(customGoodsTypes);
                    if (customGoodsTypes != null && !customGoodsTypes.isEmpty()) {
                    }
                }
            } else {
                new CustomGoodsTypeApi(SPConfig.getAccessToken())
                        .get(new RequestCallback<CustomGoodsTypeBean>() {

                            @Override
                            public void onSuccess(
                                    List<CustomGoodsTypeBean> remoteCustomTypes) {
                                if (!isFinishing()) {
                                }
                            }

                            @Override
                            public void allTaskFinish() {
                                // DO NOTHING
                            }
                        });
            }

        }
        protected List<GoodsTypeBean> queryGoodsTypesExcluding(
                List<Long>... args) {
            // Only the first vararg is used as the exclusion list; none gives null.
            List<Long> typeIds = (args != null && args.length > 0) ? args[0]
                    : null;
            return DBHelper.getInstance().listGoodsTypesNotContainIds(typeIds);
        }

        protected void onGoodsTypesLoaded(List<GoodsTypeBean> goodsTypes) {
            // An empty local result leaves the remains grid untouched. The network refresh below
            // is still tried whenever networking is available.
            if (!isFinishing() && goodsTypes != null && !goodsTypes.isEmpty()) {
                remainsAdapter.setGoodsTypes(goodsTypes);
            }
            if(NetUtils.canNetworking()) {
                fetchRemoteGoodsTypes();
            }
        }

        @Override
        protected List<GoodsTypeBean> doInBackground(List<Long>... params) {
            return queryGoodsTypesExcluding(params);
        }

        @Override
        protected void onPostExecute(List<GoodsTypeBean> result) {
            onGoodsTypesLoaded(result);
        }
    }

}
