/*
 * Shows the image URLs passed in the launching intent as a grid of tickable thumbnails and saves
 * the ticked ones through DownloadService. A progress dialog shows "done/total" while the download
 * runs. Per-item checkboxes and the select-all box drive each other through the adapter's
 * selection set, and the ignoreCheckAll flag stops this loop from clearing everything. The
 * business name from the intent is copied to the clipboard at start-up. The activity subscribes to
 * EventBus between initViews and onDestroy, and BatchImageDownloadEvent can tick every image once,
 * before any event has cleared initialCheckAllPending.
 */
package com.galrinix.aftt;

import android.content.ClipboardManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinix.aftt.adapter.CommonAdapter;
import com.galrinix.aftt.adapter.ViewHolder;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.events.BatchImageDownloadEvent;
import com.galrinix.aftt.utils.DownloadService;
import com.galrinix.aftt.utils.FileCach;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BatchDownloadActivity extends BaseActivity implements View.OnClickListener {
    private GridView photoGrid;
    private List<String> downloadUrls;
    private CommonAdapter<String> adapter;
    private TextView countView;
    private List<String> images;
    public static final String BATCHDOWNLOAIMAGES = "BATCHDOWNLOAIMAGES";
    public static final String BATCHDOWNLOADNAME = "BATCHDOWNLOADNAME";
    private CheckBox selectAll;
    /**
     * When false, unticking the select-all box leaves the other selections alone. It is lowered
     * only for the moment an item's own uncheck clears the select-all box.
     */
    private boolean ignoreCheckAll = true;
    private String businessName = "";
    private RelativeLayout topBar;
    private ImageView backButton;
    private TextView detailText;
    private List<String> disabledImages;
    /**
     * Stays true until the first BatchImageDownloadEvent arrives, so only that first event can
     * tick everything.
     */
    private boolean initialCheckAllPending = true;


    private void initViews() {
        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        detailText = (TextView) findViewById(R.id.tv_detail);
        backButton = (ImageView) findViewById(R.id.btn_back);
        // Registration here is paired with unregister in onDestroy; events arrive through
        // onEventMainThread.
        EventBus.getDefault().register(this);
        images = getIntent().getStringArrayListExtra(BATCHDOWNLOAIMAGES);
        businessName = getIntent().getStringExtra(BATCHDOWNLOADNAME);
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.setText(businessName);
        selectAll = (CheckBox) findViewById(R.id.select_all);
        ((TextView) findViewById(R.id.tv_goods_title)).setText(businessName);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_download).setOnClickListener(this);
        countView = (TextView) findViewById(R.id.num);
        downloadUrls = new ArrayList<>();
        disabledImages = new ArrayList<>();
        photoGrid = (GridView) findViewById(R.id.photo);
        adapter = new CommonAdapter<String>(BatchDownloadActivity.this, images, R.layout.batch_item_layout) {
            @Override
            public void convert(final ViewHolder holder, final String url, final int position) {
                holder.setImageResource(R.id.picture, url, R.drawable.ic_loading, R.drawable.ic_loading);
                holder.setOnClickListener(R.id.picture, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a picture posts a non-check-all event, which clears
                        // initialCheckAllPending, so a later check-all event no longer overrides a
                        // choice the user has started making.
                        EventBus.getDefault().post(new BatchImageDownloadEvent(false));
                        if (holder.isChecked(R.id.select_picture)) {
                            holder.setChecked(R.id.select_picture, false);
                        } else {
                            holder.setChecked(R.id.select_picture, true);
                        }
                    }
                });
                holder.setOnCheckedChangeListener(R.id.select_picture, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            adapter.addSelect(url);
                            // Once every non-disabled image is selected, the select-all box is
                            // ticked; its own listener then calls setCheckAll and refreshes the
                            // grid.
                            if (adapter.getSelects().size() == (adapter.getCount() - disabledImages.size())) {
                                selectAll.setChecked(true);
                            }
                        } else {
                            adapter.removeSelect(url);
                            // With the flag lowered, the select-all listener sees isChecked false
                            // but skips setUnCheckAll, so only this one item is dropped. The flag
                            // is restored straight after so a direct tap on select-all still
                            // clears all.
                            ignoreCheckAll = false;
                            selectAll.setChecked(false);
                            ignoreCheckAll = true;
                        }
                        // Disabled images are taken off the count and a negative result is
                        // clamped. For example, 2 selected and 3 disabled of 10 shows "0/10"
                        // rather than "-1/10".
                        if (adapter.getSelects().size() - disabledImages.size() < 0) {
                            countView.setText("0/" + images.size());
                        } else {
                            countView.setText((adapter.getSelects().size() - disabledImages.size()) + "/" + images.size());
                        }
                    }
                });
                // This restores the tick from the selection set so a recycled cell shows the state
                // for its own URL, not for the URL it held before.
                holder.setChecked(R.id.select_picture, adapter.getSelects().contains(url));
            }
        };
        photoGrid.setAdapter(adapter);
        if (images != null) {
            // Sets the starting counter, e.g. "0/12" for twelve images with nothing yet selected.
            countView.setText((adapter.getSelects().size() - disabledImages.size()) + "/" + images.size());
        }
        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (images != null) {
                    if (isChecked) {
                        adapter.setCheckAll();
                    } else if (ignoreCheckAll) {
                        adapter.setUnCheckAll();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // With no image list, the box is forced back off. That second call changes
                    // nothing, so CompoundButton does not fire the listener again.
                    selectAll.setChecked(false);
                    showToast("当前没有图片");
                }
            }
        });
        if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
            applySkin(SPConfig.getSkinPath());
        }
    }

    private void applySkin(String path) {
        // FileCach applies the skin to the top bar, back button and detail text and returns a
        // colour string. Color.parseColor throws IllegalArgumentException if that string is not a
        // valid colour.
        String textColorString = FileCach.changeSkinMethod(path, topBar, null, backButton, detailText);
        selectAll.setTextColor(Color.parseColor(textColorString));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download:
                // Copies the current selection and then takes out disabled URLs. List.remove drops
                // only the first matching entry.
                for (String url : adapter.getSelects()) {
                    downloadUrls.add(url);
                }
                for (String disabledUrl : disabledImages) {
                    downloadUrls.remove(disabledUrl);
                }
                if (null != downloadUrls && downloadUrls.size() != 0) {
                    // The dialog starts at "0/total", and onProcessing later rewrites it with each
                    // downloaded count against the same list size.
                    showProcessingDialog("0/" + downloadUrls.size());
                    new DownloadService(this, downloadUrls, new DownloadService.DownloadStateListener() {
                        @Override
                        public void onFailed() {
                            downloadUrls.clear();
                            showToast("下载失败");
                            BatchDownloadActivity.this.closeProcessingDialog();
                        }

                        @Override
                        public void onFinish(String downloadPath, List<String> allDownloadImages) {
                            // The list is emptied after a finished download so the next press
                            // starts from the selection alone.
                            downloadUrls.clear();
                            Log.e("", "onProcessing: downloadPath " + downloadPath);
                            Log.e("", "onProcessing: " + Environment.getExternalStorageDirectory() + "/anfutong/");
                            showToast("已保存本地" + downloadPath + "\n已复制当前产品标题到剪切版");
                            BatchDownloadActivity.this.closeProcessingDialog();
                        }

                        @Override
                        public void onProcessing(int downloadedCount) {
                            //通知当前下载进度
                            showProcessingDialog(downloadedCount + "/" + downloadUrls.size());
                        }
                    });
                } else {
                    showToast("请选择要下载的图片");
                }
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batchdownload);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews so the bus no longer delivers events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Under EventBus's naming rule this handler runs on the main thread, so it may touch views
     * directly. A check-all event takes effect only while initialCheckAllPending is set and at
     * least one image is not disabled. It ticks the box, selects everything and closes the
     * processing dialog. Any event, check-all or not, then clears the flag.
     */
    public void onEventMainThread(BatchImageDownloadEvent event) {
        if (event.isCheckAll()) {
            if (initialCheckAllPending && images != null && (images.size() - disabledImages.size() > 0)) {
                selectAll.setChecked(true);
                adapter.setCheckAll();
                closeProcessingDialog();
            }
        }
        initialCheckAllPending = false;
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
