/*
 * Lets the user choose up to three tags. Unselected and selected tags are loaded from the local
 * database into two grids, and a trailing entry with id -1 in the unselected grid acts as an add
 * button. Tapping an unselected tag marks it with select_type 1 and appends it to the selected
 * grid. Tapping a selected tag removes it and clears the mark on the unselected entry with the
 * same id. New tags are created through the add dialog and TagApi, custom tags are deleted through
 * TagApi and the database, and the confirm button returns the selected list as the activity
 * result.
 */
package com.galrinix.aftt.publish;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.api.TagApi;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.TagBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.dialog.AddLabelDialog;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.utils.FileCach;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks: both buttons route to onClick and both grids to onItemClick, each
 * dispatching on the view id.
 */
public class SelectLabelActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 返回结果中已选标签列表的 key
     */
    public static final String RESULE_SELECT_LABEL = "resule_select_label";

    /**
     * topBar, backButton, titleView and sureButton are kept as fields so applySkin can restyle
     * them after a skin change.
     */
    private RelativeLayout topBar;
    /**
     * @see UnselectedTagAdapter
     */
    private GridView unselectGrid;
    private UnselectedTagAdapter unselectedAdapter;
    /**
     * The same list object is passed to unselectedAdapter.setTags, and UnselectedTagAdapter.addTag
     * and markUnselected work on this field directly, so both must keep referring to one list.
     */
    private List<TagBean> unselectedTags;

    /**
     * @see SelectedTagAdapter
     */
    private GridView selectGrid;
    private SelectedTagAdapter selectedAdapter;
    /**
     * Holds the tags loaded with select type 1; afterwards the selected adapter owns and mutates
     * this list.
     */
    private List<TagBean> selectedTags;

    /**
     * 添加标签对话框
     */
    private AddLabelDialog addLabelDialog;
    /**
     * 皮肤涉及各控件
     */
    private ImageView backButton;
    private TextView titleView;
    private Button sureButton;

    /**
     * Order matters: setContentView must already have run, views are looked up before adapters are
     * attached, and the skin is applied last because applySkin uses the views found here.
     */
    private void initViews() {
        topBar = (RelativeLayout)findViewById(R.id.top_bar);
        titleView = (TextView)findViewById(R.id.tv_title);
        backButton = (ImageView)findViewById(R.id.btn_go_back);
        sureButton = (Button)findViewById(R.id.btn_label_sure);
        findViewById(R.id.btn_go_back).setOnClickListener(this);
        findViewById(R.id.btn_label_sure).setOnClickListener(this);

        selectGrid = (GridView) findViewById(R.id.gv_label_select);
        unselectGrid = (GridView) findViewById(R.id.gv_label_unselect);
        // set item touch listener
        selectGrid.setOnItemClickListener(this);
        unselectGrid.setOnItemClickListener(this);
        // set adapter
        unselectedAdapter = new UnselectedTagAdapter(this);
        selectedAdapter = new SelectedTagAdapter(this);
        unselectGrid.setAdapter(unselectedAdapter);
        selectGrid.setAdapter(selectedAdapter);
        //data
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; select type 0 gives the unselected tags and 1 the
                // selected ones.
                // Copies: an empty result comes back as an immutable list, and both grids add to theirs.
                unselectedTags = new ArrayList<>(DBHelper.getInstance().listTagDataByselectType(0));
                selectedTags = new ArrayList<>(DBHelper.getInstance().listTagDataByselectType(1));
                //list添加标签
                TagBean tagBean = new TagBean();
                // Id -1 marks the add entry; appending it last lets the unselected adapter insert
                // new tags just before it and render it as the plus image.
                tagBean.setTag_id(-1L);
                tagBean.setSelect_type(0);
                unselectedTags.add(tagBean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unselectedAdapter.setTags(unselectedTags);
                        selectedAdapter.setTags(selectedTags);
                    }
                });
            }
        }).start();
        //add button
        addLabelDialog = new AddLabelDialog(this);
        // The dialog hands the entered text to addLabelCallback.result.
        addLabelDialog.OnCallback(addLabelCallback);
        if (!TextUtils.isEmpty(SPConfig.getSkinPath()))
            applySkin(SPConfig.getSkinPath());
    }

    /**
     *-------------------------item
     */
    private void onUnselectedItemClick(int position) {
        // pickTag returns null when three tags are already selected, and returns the add entry
        // unchanged so it can open the dialog.
        TagBean tag = unselectedAdapter.pickTag(position);
        if (tag != null) {
            if (tag.getTag_id() == -1) {
                addLabelDialog.show();
            } else selectedAdapter.addTag(tag);
        }
    }
    private void onSelectedItemClick(int i) {
        // unpickTag resets select_type to 0 and removes the item; markUnselected then matches by
        // id, so the unselected entry is cleared even when it is a different object from the one
        // removed.
        TagBean tag = selectedAdapter.unpickTag(i);
        unselectedAdapter.markUnselected(tag);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_back:
                this.finish();
                break;
            case R.id.btn_label_sure:
                // This is the adapter's own list, stored under the same key as
                // RESULE_SELECT_LABEL.
                List<TagBean> selectedTags = selectedAdapter.getSelectedTags();
                Intent itt = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("resule_select_label", (Serializable) selectedTags);
                itt.putExtras(bundle);
                setResult(RESULT_OK, itt);
                this.finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both grids share this listener, so the parent's id decides which list was tapped.
        switch (parent.getId()) {
            case R.id.gv_label_select:
                onSelectedItemClick(position);
                break;
            case R.id.gv_label_unselect:
                onUnselectedItemClick(position);
                break;
        }
    }

    /**--------------------添加标签回调
     * @see AddLabelDialog.OnDialogCallBack
     */
    AddLabelDialog.OnDialogCallBack addLabelCallback = new AddLabelDialog.OnDialogCallBack() {

        @Override
        public void result(String param) {
            // Sends a create request for the current main type with the dialog text; the progress
            // dialog is posted to the UI thread so showing it works whichever thread calls result.
            new TagApi(SPConfig.getAccessToken()).create(SPConfig.getMainType(), param, createTagCallback);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProcessingDialog();
                }
            });
        }
    };

    /**
     * Both allTaskFinish and onTagCreated close the progress dialog, so it closes on success as
     * well as on either error path.
     */
    RequestCallback<TagBean> createTagCallback = new RequestCallback<TagBean>() {

        @Override
        public void allTaskFinish() {
            closeProcessingDialog();
        }

        @Override
        public void onAPIException(ErrorBean errorBean) {
            showToast(errorBean.getMessage());
        }

        @Override
        public void onException(String errorMessage) {
            showToast(errorMessage);
        }

        @Override
        public void onSuccess(TagBean responseObj) {
            onTagCreated(responseObj);
        }

        // A non-null result is stored in the database, marked unselected and inserted into the
        // unselected grid just before the add entry.
        public void onTagCreated(TagBean responseObj) {
            if (responseObj != null) {
                DBHelper.getInstance().insertTagData(responseObj);
                responseObj.setSelect_type(0);
                unselectedAdapter.addTag(responseObj);
            }
            closeProcessingDialog();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectlabel);
        initViews();
    }
    /**
     *-------------------------------Adapter
     */

    /**
     * 选择标签adapter 主要针对汇总展示的adapter
     */
    private class SelectedTagAdapter extends BaseAdapter {
        /**
         * Stays null until setTags or addTag; getCount and getItem treat null as empty.
         */
        private List<TagBean> tags;

        private final WeakReference<SelectLabelActivity> activityRef;

        public SelectedTagAdapter(SelectLabelActivity selectLabelActivity) {
            this.activityRef = new WeakReference<SelectLabelActivity>(selectLabelActivity);
        }

        /**
         * getItem returns null for an index past the end, so nothing is changed and null is
         * returned; otherwise select_type is reset before the item is removed from the list.
         */
        public TagBean unpickTag(int i) {
            TagBean tag = (TagBean) getItem(i);
            if (tag != null) {
                // notify invalidate
                notifyDataSetInvalidated();
                tag.setSelect_type(0);
                tags.remove(i);
                notifyDataSetChanged();
            }
            return tag;
        }

        public List<TagBean> getSelectedTags() {
            return this.tags;
        }

        /**
         * Duplicates are found with List.contains, so they depend on TagBean equality; the
         * three-tag limit is checked in pickTag, not here.
         */
        public void addTag(TagBean tag) {
            if (tag != null) {
                // notify invalidate
                notifyDataSetInvalidated();
                // data operation
                if (tags == null)
                    tags = new ArrayList<>();
                if (tags.contains(tag)) {
                    showToast("该标签已选择");
                }else {
                    tags.add(tag);
                    notifyDataSetChanged();
                }
            }
        }

        public void setTags(List<TagBean> tags) {
            // notify invalidate
            notifyDataSetInvalidated();
            this.tags = tags;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.tags != null ? this.tags.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null rather than throwing when the list is null or the position is at or
            // past its size.
            return this.tags != null && position < tags.size() ? this.tags
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // All items report id 0; BaseAdapter reports no stable ids by default.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TagViewHolder holder;
            // Recycled views reuse the TagViewHolder stored in their tag, saving a findViewById
            // for each row.
            if (convertView == null) {
                holder = new TagViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.grid_item_goods_type, parent, false);
                holder.label = (TextView) convertView.findViewById(R.id.tv_goods_type_name);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.ib_custm_delect);
                convertView.setTag(holder);
            } else {
                holder = (TagViewHolder) convertView.getTag();
            }
            TagBean tag = (TagBean) getItem(position);
            if (tag != null) {
                // Type 0 gets the white background and type 1 the color_ffd71d background; any
                // other value keeps whatever background the recycled view had.
                if (tag.getSelect_type() == 0) {
                    holder.label.setBackgroundColor(getResources().getColor(R.color.white));
                } else if (tag.getSelect_type() == 1) {
                    holder.label.setBackgroundColor(getResources().getColor(R.color.color_ffd71d));
                }
                holder.label.setText(tag.getTag_name());
                // Selected tags are never deletable from this grid, so the delete icon is hidden.
                holder.deleteView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    /**
     * 未选择标签 adapter 针对于未选择标签的adapter
     */
    private class UnselectedTagAdapter extends BaseAdapter {

        private List<TagBean> tags;

        private final WeakReference<SelectLabelActivity> activityRef;

        public UnselectedTagAdapter(SelectLabelActivity selectLabelActivity) {
            this.activityRef = new WeakReference<SelectLabelActivity>(selectLabelActivity);
        }

        /**
         * A regular tag is refused once the selected grid holds three, e.g. with three chosen a
         * fourth tap shows a toast and returns null; otherwise it is marked select_type 1 and
         * stays in this list.
         */
        public TagBean pickTag(int position) {
            TagBean tag = (TagBean) getItem(position);
            if (tag.getTag_id() != -1) {
                if (selectedAdapter.getCount() >= 3) {
                    showToast("标签选择已达上线");
                    tag = null;
                } else if (tag != null) {
                    // notify invalidate
                    notifyDataSetInvalidated();
                    tag.setSelect_type(1);
                    notifyDataSetChanged();
                }
            }
            return tag;
        }

        /**
         * Inserts at size minus one so the add entry stays last, e.g. [a, b, +] becomes [a, b,
         * new, +].
         */
        public void addTag(TagBean tag) {
            if (tag != null) {
                if (unselectedTags == null)
                    unselectedTags = new ArrayList<>();
                unselectedTags.add((unselectedTags.size() - 1), tag);
                notifyDataSetChanged();
            }
        }

        public void setTags(List<TagBean> tags) {
            this.tags = tags;
            notifyDataSetChanged();
        }

        /**
         * Removes only when position is below the size, but notifies either way.
         */
        public void removeTag(int position) {
            if (position < tags.size())
                tags.remove(position);

            notifyDataSetChanged();
        }

        /**
         * Scans the whole list and clears every entry whose id matches, then refreshes once.
         */
        public void markUnselected(TagBean tag) {
            if (tag != null) {
                // notify invalidate
                notifyDataSetInvalidated();
                boolean found = false;
                for (TagBean tag1 : unselectedTags) {
                    if (tag1.getTag_id() == tag.getTag_id()) {
                        tag1.setSelect_type(0);
                        found = true;
                    }
                }
                if (!found)
                    unselectedTags.add((unselectedTags.size() - 1), tag);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return tags != null ? tags.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return tags != null && position < tags.size() ? tags.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * The add entry shows only the plus image; a regular tag shows its label, a background by
         * select type, and the delete icon when getCan_delete is true.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TagViewHolder holder;
            if (convertView == null) {
                holder = new TagViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_goods_type, parent, false);
                holder.label = (TextView) convertView.findViewById(R.id.tv_goods_type_name);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.ib_custm_delect);
                holder.addView = (ImageView) convertView.findViewById(R.id.add);
                convertView.setTag(holder);
            } else {
                holder = (TagViewHolder) convertView.getTag();
            }
            // Declared final so the delete listener below can use this row's tag and position.
            final TagBean tag = (TagBean) getItem(position);
            if (tag != null) {
                if (tag.getTag_id() != -1) {
                    if (tag.getSelect_type() == 0) {
                        holder.label.setBackgroundColor(getResources().getColor(R.color.white));
                    } else if (tag.getSelect_type() == 1) {
                        holder.label.setBackgroundColor(getResources().getColor(R.color.color_ffd71d));
                    }
                    holder.addView.setVisibility(View.GONE);
                    holder.label.setVisibility(View.VISIBLE);
                    holder.label.setText(tag.getTag_name());
                    if (tag.getCan_delete())
                        holder.deleteView.setVisibility(View.VISIBLE);
                    else holder.deleteView.setVisibility(View.INVISIBLE);
                } else {
                    holder.addView.setVisibility(View.VISIBLE);
                    holder.label.setVisibility(View.GONE);
                    holder.deleteView.setVisibility(View.INVISIBLE);
                }
            }
            // The listener is rebound on every bind, so a recycled view always acts on the tag it
            // currently shows.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tag that is currently selected cannot be deleted; the user must unselect
                    // it first.
                    if (tag.getSelect_type() == 1) {
                        showToast("该标签已选择，无法删除");
                    } else {
                        if (tag.getTag_id() != -1) {
                            // Sends the delete request with the id as a string; only when the
                            // response result is true is the row removed at the captured position
                            // and the database row deleted.
                            new TagApi(SPConfig.getAccessToken()).destory(SPConfig.getMainType(),
                                    String.valueOf(tag.getTag_id()), new RequestCallback<CommonBean>() {
                                        @Override
                                        public void onSuccess(CommonBean responseObj) {
                                            if(responseObj.getResult()){
                                                tags.remove(tag);
                                                notifyDataSetChanged();
                                                DBHelper.getInstance().delectTagBean(tag.getTag_id());
                                                showToast("标签删除成功");
                                            }else {
                                                showToast("标签删除失败");
                                            }

                                        }

                                        @Override
                                        public void onException(String errorMessage) {
                                            showToast(errorMessage);
                                        }

                                        @Override
                                        public void onAPIException(ErrorBean errorBean) {
                                            showToast(errorBean.getMessage());
                                        }

                                        @Override
                                        public void allTaskFinish() {
                                            // Closes the progress dialog when the delete request
                                            // ends, whatever its outcome.
                                            closeProcessingDialog();
                                        }
                                    });
                        }

                    }

                }
            });
            return convertView;
        }
    }

    /**
     *--------------------------------View holder
     */
    static final class TagViewHolder {
        /**
         * 标签文字显示
         */
        TextView label;
        /**
         * 标签自定义前 删除键 通常unselected adapter使用
         */
        ImageView deleteView;
        /**
         * 加号
         */
        ImageView addView;
    }

    private void applySkin(String path) {
        // changeSkinMethod restyles the bar, back button and title from the skin at path and
        // returns a colour string for the confirm button; Color.parseColor throws
        // IllegalArgumentException if that string cannot be parsed.
        String color = FileCach.changeSkinMethod(path, topBar,null, backButton, titleView);
        sureButton.setTextColor(Color.parseColor(color));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the database to reset tag data once this screen is destroyed.
        DBHelper.getInstance().resetTagData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics needs onResume and onPause called in pairs to time the page session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Reapplies the skin from the event's skin URL whenever a SkinChangeEvent is delivered to this
     * method.
     */
    public void onEventMainThread(SkinChangeEvent event) {
        applySkin(event.getSkinUrl());
    }
}
