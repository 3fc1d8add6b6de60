/*
 * Lets a user compose a goods listing with a description, price, link, up to MAX_PHOTOS photos or
 * one recorded video, a goods type, tags, a location and a buy/sell choice. On leaving it can save
 * the listing as a local draft, and on submit it hands the listing to a background publisher.
 * onCreate needs an access token, wires the views, then restoreDraft either refills the form from
 * a stored draft or sets it up for a new or modified listing from the intent, the user's role,
 * cached choices and location. PublishPhotoAdapter keeps the photo paths behind a trailing add
 * cell and is fed by takePhoto and onActivityResult. submitPublish checks the form, writes thumb
 * rows and a publish row through DBHelper, posts a DoBackstagePublishEvent on EventBus and
 * finishes; the exit paths go through showExitDialog to saveAndFinish or discardDraft.
 */
package com.galrinix.aftt;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.util.ImageUtils;
import com.galrinix.aftt.api.PublishApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.FeedGoodsTagBean;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.bean.GoodsTypeBean;
import com.galrinix.aftt.bean.PublishBean;
import com.galrinix.aftt.bean.PublishThumbBean;
import com.galrinix.aftt.bean.TagBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.DoBackstagePublishEvent;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.location.GeoBean;
import com.galrinix.aftt.location.ILocationChanged;
import com.galrinix.aftt.location.LocationUtil;
import com.galrinix.aftt.model.ExposeModel;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.model.VideoDataModel;
import com.galrinix.aftt.publish.SelectCityMune;
import com.galrinix.aftt.publish.SelectLabelActivity;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.BaseUIOption;
import com.galrinix.aftt.utils.CameraUtil;
import com.galrinix.aftt.utils.DeviceUtils;
import com.galrinix.aftt.widget.ContainsEmojiEditText;
import com.galrinix.aftt.utils.FileCach;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.utils.PathUtils;
import com.galrinix.aftt.utils.PermissionsChecker;
import com.galrinix.aftt.videoRecord.VideoPlayActivity;
import com.galrinix.aftt.videoRecord.VideoRecordActivity;
import com.galrinix.aftt.videoRecord.VideoUtils;
import com.galrinix.aftt.widget.ExpandableHeightGridView;
import com.galrinix.aftt.zxingapi.AnalyzeBitmapFile;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kankan.wheel.widget.service.onSelectCityCallBack;

/**
 * 货源发布页面
 */
public class PublishActivity extends BaseActivity implements View.OnClickListener {
    /** Maximum number of photos that can be uploaded per publication */
    public static final int MAX_PHOTOS = 10;
    /**
     * 草稿缩略图
     */
    List<PublishThumbBean> thumbs;
    /**
     * 是否是主入口
     */
    private boolean isMain = false;

    /**
     * Key of modify goods bean
     */
    public static final String EXTRA_MODIFY_GOODS_BEAN = "EXTRA_MODIFY_GOODS_BEAN";

    /**
     * define permissions
     */
    static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA};
    /**
     * information
     */
    private String description;
    /**
     * Like description, these are snapshots that saveAndFinish and submitPublish read from the
     * views right before they build a PublishBean; between those calls they may hold stale values.
     */
    private String linkUrl;
    private GeoBean geoBean;
    /**
     * Reset to false at the start of each submitPublish and set true only when the grid holds no
     * photo but a recorded video path exists; it is passed on in the DoBackstagePublishEvent.
     */
    private boolean isVideo;
    /**
     * Stays null until initAdapterRunnable runs after the grid has been measured, so code that
     * reads it must run after that first layout pass.
     */
    private PublishPhotoAdapter photoAdapter;
    /**
     * Comes from the draft (id only), from the last type saved in SPConfig, from the goods being
     * modified, or from the type list result (request 101); business users cannot submit while it
     * is null.
     */
    private GoodsTypeBean goodsType;
    /**
     * defined a AtomicBoolean value which infer one processing call or not
     */
    private AtomicBoolean busy = new AtomicBoolean(false);

    /**
     * Read once in onCreate; when it is null the activity finishes before any view is wired.
     */
    private AccessToken accessToken;
    /**
     * Taken from the intent extra only when no draft exists; a non-null value is what isModifyMode
     * tests, and it switches the adapter, the save and the submit to their modify branches.
     */
    private FeedGoodsModel modifyGoodsModel;
    /**
     * Stays -1 until the draft or a checked, visible radio sets it; going by the inline comments,
     * 2 means sell, 1 means buy and 0 means both.
     */
    private int           publishType = -1;
    /**
     * Used only to count the gaps between cells when the item size is computed; the later shift by
     * 2 divides by four, so it matches this value.
     */
    private int           gridColumns = 4;
    private long          goodsTypeId;
    private List<String>  imagePaths;
    /**
     * Comma-joined tag ids built from the label picker result, for example "3,7"; it is empty when
     * no tag is chosen and is stored as-is in the PublishBean.
     */
    private String        tagIds            = "";
    private int           publishStatus;
    /**
     * Set by the QR analysis callback in submitPublish; a non-empty value stops that submission
     * and is reset to empty there.
     */
    private String        qrCodeContent     = "";
    private PermissionsChecker  permissionsChecker;
    /**
     * Parallel to popupLabels and indexed by the menu position handled in onCreateDialog: 0
     * records a video, 1 opens the camera and 2 opens the gallery.
     */
    private int[]         popupIcons  = {R.drawable.pub_microtick,
            R.drawable.pub_camera, R.drawable.pub_photo};
    private String[]      popupLabels = {"实拍", "拍照", "从相册中选择照片"};
    /**
     * An empty value means no video. Request 230 sets it, while request 240 and a recording that
     * is too small set it back to empty.
     */
    private String videoPath="";
    /**
     * Path of the thumbnail saved from the recorded video; it is sent together with videoPath in
     * the VideoDataModel.
     */
    private String videoImagePath="";
    private List<String> pendingPaths = new ArrayList<>();

    private RelativeLayout topBar;
    private ImageView      backButton;
    private TextView       titleText;
    private EditText       descEdit;
    private EditText       priceEdit;
    private EditText       linkEdit;
    private EditText       validateCodeEdit;
    private TextView       tagText;
    private TextView locationText;
    private TextView goodsTypeText;
    private TextView violationText;
    private Button publishButton;
    private RelativeLayout roleTypeLayout;
    private SelectCityMune cityPicker;
    /**
     * takePhoto only shows the picker menu while this is null.
     */
    private AlertDialog pickerDialog;
    private RelativeLayout rootLayout;
    private RadioGroup typeRadioGroup;
    private RadioButton sellRadio;
    private RadioButton buyRadio;
    /**
     * The dismiss listener sets this back to null, so each call to showExitDialog builds a fresh
     * dialog.
     */
    private AlertDialog exitDialog;

    /**
     * Filled by the getExpose callback; clicks on the violation text are ignored while it is null.
     */
    private ExposeModel exposeModel;
    private ExpandableHeightGridView photoGrid;
    private RelativeLayout  videoLayout;
    private ImageView       videoImage;
    private ImageView       videoPlayIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        // The token is checked before anything is wired, so a missing token finishes the screen
        // without listeners, location updates or draft loading.
        accessToken = SPConfig.getAccessToken();
        if (accessToken == null) {
            showToast(R.string.error_invalid_accesstoken);
            finish();
            return;
        }
        // initViews must run first, because restoreDraft writes into the edits, radios and labels
        // that it looks up.
        initViews();
        restoreDraft();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics library can track time
        // spent on this screen.
        MobclickAgent.onResume(this);
    }

    /**
     * Grid adapter whose items list holds photo paths, where a path starting with "http" is
     * treated as remote and any other as a local file, followed by at most one null entry that is
     * drawn as the add-photo cell. It holds the activity only weakly, so pending grid callbacks do
     * not keep a finished screen alive.
     */
    static final class PublishPhotoAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * Pixel edge length of a cell, computed in initAdapterRunnable; for photo cells a value of
         * 0 skips the resizing.
         */
        private int itemSize = 0;
        private ArrayList<String> items = new ArrayList<String>();
        private WeakReference<PublishActivity> activityRef;
        private AsyImageLoader imageLoader = AsyImageLoader.getInstance();
        private BitmapDrawable placeholderDrawable;
        private final LayoutInflater inflater = (LayoutInflater) BaseApplication.getApplication()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public PublishPhotoAdapter(PublishActivity ac, int itemSize) {
            super();
            this.itemSize = itemSize;
            this.activityRef = new WeakReference<PublishActivity>(ac);

            // In modify mode the grid is seeded from the thumbs of the goods being edited instead
            // of from the draft.
            if (ac.isModifyMode()) {
                // 修改货源数据
                List<String> thumbs = ac.getModifyGoodsBean().getThumbs();
                if (null != thumbs && !thumbs.isEmpty()) {
                    items.addAll(thumbs);
                }

                // The add cell is only appended while there is room, so a goods with 10 thumbs
                // shows no add cell.
                if (items.size() < MAX_PHOTOS) {
                    items.add(null);
                }
            } else {
                // For a new publication the draft thumbs restored by fillFromDraft seed the grid,
                // and the add cell is appended only while fewer than MAX_PHOTOS photos exist.
                if (ac.thumbs!=null&&ac.thumbs.size()>0){
                    for (PublishThumbBean ptb:ac.thumbs){
                        items.add(ptb.getUrl());
                    }
                }
                // 添加数据
                if (items.size() < MAX_PHOTOS) {
                    // For example, three draft thumbs give [a, b, c, null], which is four cells
                    // with the add cell last.
                    items.add(null);
                }
            }
        }

        public List<String> getRemoteUrls() {
            // A count of 1 or less is treated as holding no photos, because a lone entry is
            // normally the add cell.
            if (getCount() > 1) {
                List<String> urls = new ArrayList<String>();
                for (String photoUrl : items) {
                    if (!TextUtils.isEmpty(photoUrl) && photoUrl.startsWith("http")) {
                        urls.add(photoUrl);
                    }
                }
                return urls;
            } else {
                return Collections.emptyList();
            }
        }

        /**
         * Adds several picked paths at once: the trailing add cell is dropped, paths are appended
         * up to MAX_PHOTOS, and the add cell comes back if room remains. For example, 7 photos
         * plus the add cell and 5 picks give loopMax 3, so the first 3 picks are added and the
         * list ends at 10 with no add cell.
         */
        public void addPhotos(List<String> pic) {
            if (activityRef != null) {
                final PublishActivity pa = activityRef.get();
                if (pa != null && !pa.isFinishing()) {
                    if (pa.photoGrid != null) {
                        pa.photoGrid.setExpanded(true);
                    }
                    if (items != null && pic != null && !pic.isEmpty()) {
                        // The adapter is invalidated before the list is changed and notified after
                        // it, so the grid never draws a half-edited list.
                        notifyDataSetInvalidated();
                        if (items.get(items.size() - 1) == null) {
                            items.remove(items.size() - 1);
                        }
                        // When the total would reach or pass the limit, only MAX_PHOTOS minus the
                        // current size are copied, taken in order from the start of pic.
                        if (items.size() + pic.size() >= MAX_PHOTOS) {
                            final int loopMax = MAX_PHOTOS - items.size();
                            int hit = 0;
                            for (int i = 0; i < loopMax && hit < pic.size(); i++, hit++) {
                                items.add(pic.get(hit));
                            }
                        } else {
                            items.addAll(pic);
                        }
                        // The contains check stops a second add cell from appearing if a null
                        // already remains somewhere in the list.
                        if (items.size() < MAX_PHOTOS && !items.contains(null)) {
                            items.add(null);
                        }
                        notifyDataSetChanged();
                    }
                }
            }
        }

        /**
         * Adds one photo by overwriting the last entry, which is normally the add cell, and then
         * appends a new add cell if there is room. For example, [a, null] becomes [a, b] and then
         * [a, b, null]; if the list is full with no add cell, the last photo is the entry that
         * gets replaced.
         */
        public void addPhoto(String pic) {
            if (activityRef != null) {
                final PublishActivity pa = activityRef.get();
                if (pa != null && !pa.isFinishing()) {
                    if (pa.photoGrid != null) {
                        pa.photoGrid.setExpanded(true);
                    }
                    if (items != null) {
                        notifyDataSetInvalidated();
                        if (items.isEmpty()) {
                            items.clear();
                            items.add(pic);
                        } else {
                            items.set(items.size() - 1, pic);
                        }

                        if (items.size() < MAX_PHOTOS && !items.contains(null)) {
                            items.add(null);
                        }

                        notifyDataSetChanged();
                    }
                }
            }
        }

        /**
         * Removes the entry at position. An add cell is appended again only when a real photo was
         * removed from a full list, leaving exactly MAX_PHOTOS - 1 photos and no null; for
         * example, 10 photos minus one gives 9 photos plus the add cell. Removing the add cell
         * itself brings nothing back.
         */
        public void removeAt(int position) {
            if (items != null && !items.isEmpty() && position <= items.size() - 1) {
                try {
                    notifyDataSetInvalidated();
                    final String removeed = items.remove(position);
                    // Exceptions from the removal are caught and printed, so a bad position leaves
                    // the list unchanged instead of crashing the grid.
                    if (removeed != null && items.size() == MAX_PHOTOS - 1
                            && items.get(items.size() - 1) != null
                            && !items.contains(null)) {
                        items.add(null);
                    }
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns the local, non-http paths as File objects; paths whose file no longer exists are
         * skipped without notice.
         */
        public List<File> getLocalFiles() {
            if (getCount() > 1) {
                List<File> files = new ArrayList<File>();
                for (String path : items) {
                    if (!TextUtils.isEmpty(path) && !path.startsWith("http")) {
                        final File file = new File(path);
                        if (file.exists()) {
                            files.add(file);
                        }
                    }
                }
                return files;
            } else {
                return Collections.emptyList();
            }
        }

        /**
         * Same filter as getLocalFiles, but it does not check that the files exist.
         */
        public List<String> getLocalPaths() {
            if (getCount() > 1) {
                List<String> paths = new ArrayList<String>();
                for (String path : items) {
                    if (!TextUtils.isEmpty(path) && !path.startsWith("http")) {
                        paths.add(path);
                    }
                }
                return paths;
            } else {
                return Collections.emptyList();
            }
        }

        /**
         * Returns every non-empty entry, remote URLs and local paths alike, which is the list a
         * new listing stores and uploads.
         */
        public List<String> getAllPaths() {
            if (getCount() > 1) {
                List<String> paths = new ArrayList<String>();
                for (String path : items) {
                    if (!TextUtils.isEmpty(path)) {
                        paths.add(path);
                    }
                }
                return paths;
            } else {
                return Collections.emptyList();
            }
        }

        /**
         * Creates a File for every non-empty entry, including http URLs, and keeps only those that
         * exist on disk; hasUnsavedContent relies on this to count only local photos.
         */
        public List<File> getAllFiles() {
            if (getCount() > 1) {
                List<File> files = new ArrayList<File>();
                for (String path : items) {
                    if (!TextUtils.isEmpty(path)) {
                        final File file = new File(path);
                        if (file.exists()) {
                            files.add(file);
                        }
                    }
                }
                return files;
            } else {
                return Collections.emptyList();
            }
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return (items == null || position >= items.size()) ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Type 0 is a photo cell and type 1 is the add cell, so a recycled view is only handed
         * back to a cell of the same kind.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry or an out-of-range position counts as the add cell.
            return (items != null && position < items.size()
                    && items.get(position) != null) ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Photo cells build their holder and size only when first inflated, and the size
            // sticks to the recycled view.
            if (getItemViewType(position) == 0) {
                PhotoItemHolder holder = null;
                if (convertView == null) {
                    holder = new PhotoItemHolder();
                    convertView = inflater.inflate(R.layout.grid_item_release_photos, null);
                    holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete_photo);
                    holder.photoView = (ImageView) convertView.findViewById(R.id.iv_photo_show);
                    holder.deleteButton.setOnClickListener(this);
                    convertView.setTag(holder);
                    // Each cell is made square, with its side shortened by its left margin; for
                    // example, an itemSize of 261 and a margin of 6 give a 255 by 255 image.
                    if (itemSize > 0) {
                        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.photoView
                                .getLayoutParams();
                        params.width = itemSize - params.leftMargin;
                        params.height = itemSize - params.leftMargin;
                        holder.photoView.setLayoutParams(params);
                    }
                } else {
                    holder = (PhotoItemHolder) convertView.getTag();
                }

                // The position is written to the tag on every bind, because a recycled view may
                // now stand for a different entry; onClick reads it back to know which entry to
                // delete.
                holder.deleteButton.setTag(String.valueOf(position));
                if (position < items.size()) {
                    String photoUrl = items.get(position);
                    // Once the activity is gone the image is not loaded, which avoids starting
                    // image work for a dead screen.
                    if (activityRef == null || activityRef.get() == null) {
                        return convertView;
                    }

                    if (photoUrl != null && !photoUrl.startsWith("http")) {
                        if (placeholderDrawable != null) {
                            holder.photoView.setBackground(placeholderDrawable);
                        } else {
                            imageLoader.loadImage("file://" + photoUrl, holder.photoView);
                        }
                    } else {
                        imageLoader.loadImage(photoUrl, holder.photoView);
                    }
                }
            } else if (convertView == null) {
                // The add cell is set up only when it is first inflated; a recycled add cell is
                // returned as it is.
                convertView = inflater.inflate(R.layout.grid_item_add_photo, null);
                convertView.findViewById(R.id.btn_add_photo).setOnClickListener(this);
                final ImageView addImageView = (ImageView) convertView
                        .findViewById(R.id.iv_add_photo);
                final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) addImageView
                        .getLayoutParams();
                params.width = itemSize - params.leftMargin;
                params.height = itemSize - params.leftMargin;
                addImageView.setLayoutParams(params);
            }

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored while BaseUIOption reports that processing is in progress.
            if (BaseUIOption.isProcessing()) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_delete_photo:
                    if (items != null && items.size() > 0) {
                        final Object tag = v.getTag();
                        if (tag instanceof String) {
                            // The tag set in getView turns back into the index of the entry to
                            // delete.
                            int position = Integer.valueOf(String.valueOf(tag));
                            if (position <= items.size() - 1) {
                                try {
                                    notifyDataSetInvalidated();
                                    final String removeed = items.remove(position);
                                    // Same rule for bringing the add cell back as in removeAt:
                                    // only when a photo was taken out of a full list.
                                    if (removeed != null && items.size() == MAX_PHOTOS - 1
                                            && items.get(items.size() - 1) != null
                                            && !items.contains(null)) {
                                        items.add(null);
                                    }
                                    notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                    break;
                case R.id.btn_add_photo:
                    if (activityRef != null && activityRef.get() != null) {
                        // The add cell opens the activity's source picker through takePhoto.
                        activityRef.get().takePhoto();
                    }
                    break;
            }
        }

        final class PhotoItemHolder {
            ImageView deleteButton;
            ImageView photoView;
        }
    }

    /**
     * Read by the adapter constructor to seed the grid with the thumbs of the goods being
     * modified.
     */
    public FeedGoodsModel getModifyGoodsBean() {
        return modifyGoodsModel;
    }

    /**
     * Posted to the grid so that it runs after layout, when getMeasuredWidth is known. Because it
     * runs after onCreate returns, the thumbs and modifyGoodsModel set by restoreDraft are already
     * in place when the adapter constructor reads them.
     */
    private final Runnable initAdapterRunnable = new Runnable() {

        @Override
        public void run() {
            if (photoGrid != null && !isFinishing()) {
                // Three 4dp gaps are taken from the grid width and the rest is split four ways;
                // for example, 1080 px at a density of 3 gives 1080 - 36 = 1044, and 1044 >> 2 =
                // 261 px per cell.
                final int adapterItemSize = photoGrid.getMeasuredWidth()
                        - DeviceUtils.dip2px(BaseApplication.getApplication(), 4) * (gridColumns - 1);
                photoAdapter = new PublishPhotoAdapter(PublishActivity.this, adapterItemSize >> 2);
                photoGrid.setAdapter(photoAdapter);
            }
        }
    };
    /**
     * onItemClick
     */
    private final AdapterView.OnItemClickListener photoItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (photoAdapter != null) {
                // Tapping a cell deletes the entry at that position through the same removal rule
                // as the delete icon.
                photoAdapter.removeAt(position);
            }
        }
    };

    private void initViews() {
        // Let user can back to main page
        findViewById(R.id.btn_go_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving with something typed or with local photos asks whether to keep a draft;
                // otherwise the screen just closes.
                if (hasUnsavedContent()) {
                    showExitDialog();
                } else {
                    finish();
                }
            }

        });

        // 增加对“is_main”字段判断
        Intent intent = getIntent();
        // isMain stays false when the intent carries no extras.
        if(intent != null){
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                isMain = bundle.getBoolean("is_main");
            }
        }

        permissionsChecker=new PermissionsChecker(this);
        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        titleText = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.btn_go_back);

        videoImage=(ImageView)findViewById(R.id.iv_videoimg);
        videoImage.setOnClickListener(this);
        videoPlayIcon=(ImageView)findViewById(R.id.iv_videoplay);
        videoLayout=(RelativeLayout)findViewById(R.id.rl_video);

        descEdit = (EditText) findViewById(R.id.et_publish_desc);
        priceEdit = (EditText) findViewById(R.id.et_publish_price);//价格
        linkEdit = (EditText) findViewById(R.id.et_publish_link);
        validateCodeEdit= (EditText) findViewById(R.id.et_publish_validate_code);//验证码

        locationText = (TextView) findViewById(R.id.tv_geo_location);
        locationText.setOnClickListener(this);//选择城市
        goodsTypeText = (TextView) findViewById(R.id.tv_choose_goods_type);//选择主类
        tagText = (TextView) findViewById(R.id.tv_choose_goods_tag);//选择TAG
        violationText = (TextView) findViewById(R.id.tv_violation);

        // 点删除违规帖，方便用户查看删除内容
        violationText.setOnClickListener(this);
        roleTypeLayout = (RelativeLayout) findViewById(R.id.rl_mytype);

        photoGrid = (ExpandableHeightGridView) findViewById(R.id.gv_publish_images);
        photoGrid.setExpanded(true);

        typeRadioGroup=(RadioGroup)findViewById(R.id.radio_type);//选择买或卖
        sellRadio=(RadioButton)findViewById(R.id.cb_publish_type_sell);
        buyRadio=(RadioButton)findViewById(R.id.cb_publish_type_buy);
        publishButton=(Button)findViewById(R.id.btn_publish);//发布

        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            ///买卖
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The chosen trade direction is stored in SPConfig as two flags that are set as a
                // pair, so exactly one is true after each check.
                if(checkedId==R.id.cb_publish_type_sell){
                    SPConfig.savePublishTypeSellState(true);
                    SPConfig.savePublishTypeBuyState(false);
                }else if(checkedId==R.id.cb_publish_type_buy){
                    SPConfig.savePublishTypeSellState(false);
                    SPConfig.savePublishTypeBuyState(true);
                }
            }
        });

        // The adapter is built only after the grid has been measured.
        photoGrid.post(initAdapterRunnable);//GridView adapter
        // Publish button
        publishButton.setOnClickListener(this);
        goodsTypeText.setOnClickListener(this);
        tagText.setOnClickListener(this);
        photoGrid.setOnItemClickListener(photoItemClickListener);
        rootLayout = (RelativeLayout) findViewById(R.id.layout);

        cityPicker = new SelectCityMune(this);

        // 地址选择
        cityPicker.setOnSelectCallBack(new onSelectCityCallBack() {

            @Override
            public void result(String result) {
                // The city menu reports its choice as a display string that goes straight into the
                // location label.
                locationText.setText(result);
            }
        });

        // role_type=1 商家显示主类选择
        if(SPConfig.getAccessToken().getRoleType()==AccessToken.ROLE_TYPE_BUSINESS){
            // Only business accounts see the role-type row.
            roleTypeLayout.setVisibility(View.VISIBLE);
        }else{
            roleTypeLayout.setVisibility(View.GONE);
        }

        PublishApi publishApi = new PublishApi(SPConfig.getAccessToken());
        // Fetches the violation notice asynchronously for the current main type; the result only
        // changes the visibility and text of the violation label.
        publishApi.getExpose(SPConfig.getMainType(),new RequestCallback<ExposeModel>(){
            @Override
            public void allTaskFinish() {

            }

            @Override
            public void onSuccess(ExposeModel inforModel) {
                if(inforModel!=null){
                    exposeModel=inforModel;
                    // A showState of 0 hides the label and 1 shows it; any other value leaves the
                    // label as the layout defines it.
                    if(inforModel.getShowState()==0){
                        violationText.setVisibility(View.GONE);
                    }else if(inforModel.getShowState()==1){
                        violationText.setVisibility(View.VISIBLE);
                        SpannableString content = new SpannableString(inforModel.geteTitle());
                        // The underline covers every character except the first and the last; for
                        // example, a title of length 6 gets a span from 1 to 5.
                        content.setSpan(new UnderlineSpan(), 1, inforModel.geteTitle().length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        violationText.setText(content);
                    }
                }
            }
        });
    }

    /**
     * Show goods type to TextView
     * @param goodsType goodsType
     */
    private void showGoodsType(GoodsTypeBean goodsType) {
        // A null type leaves the label's current text unchanged.
        if (goodsType != null) {
            goodsTypeText.setText(goodsType.getType_name());
        }
    }

    /**
     * Fill the views from the saved draft
     */
    private void fillFromDraft(PublishBean br) {
        // Restores the draft into the form. A price appears only when it is positive, and the
        // goods type is rebuilt with just its id while its name comes back through the label text.
        descEdit.setText(br.getDesc());
        linkEdit.setText(br.getLink());
        if (br.getPrice() != null && br.getPrice() > 0) {
            priceEdit.setText(String.valueOf(br.getPrice()));
        }
        locationText.setText(br.getLocation());
        tagText.setText(br.getTagName());
        goodsTypeId=br.getGoodsTypeId();
        tagIds=br.getTagId();
        // The draft thumbs are looked up by the uid and time stamped on the draft, then read later
        // by the adapter constructor when it first fills the grid.
        thumbs=DBHelper.getInstance().getPublishThumbs(br.getUid(), br.getTime(), -1);
        goodsTypeText.setText(br.getGoodsTypeName());
        goodsType= new GoodsTypeBean();
        goodsType.setType_id(br.getGoodsTypeId());
        publishType=br.getPublishType();
        // Moves the cursor to the end of the restored description.
        if (descEdit.getText().length() > 0) {
            descEdit.setSelection(descEdit.getText().length());
        }
    }

    /**
     * Display location info
     */
    private void showGeoLocation(final GeoBean geo) {
        if (geo != null) {
            // Joins province, city and area with spaces and skips any null part; for example, a
            // province P with no city and an area A gives "P A".
            final StringBuilder sb = new StringBuilder();
            if(geo.getProvince() != null){
                sb.append(geo.getProvince()).append(" ");
            }
            if(geo.getCity() != null){
                sb.append(geo.getCity()).append(" ");
            }
            if(geo.getArea() != null){
                sb.append(geo.getArea());
            }

            // Location updates may arrive on another thread, so the label is updated through post
            // in that case and directly on the main thread.
            if(Thread.currentThread() != Looper.getMainLooper().getThread()){
                locationText.post(new Runnable() {

                    @Override
                    public void run() {
                        if (locationText != null && sb != null) {
                                locationText.setText(sb.toString());
                                locationText.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }else{
                locationText.setText(sb.toString());
                locationText.setVisibility(View.VISIBLE);
            }
        } else {
            // Location GeoBean has null
            if(Thread.currentThread()!=Looper.getMainLooper().getThread()){
                // A null GeoBean clears and hides the label, using the same thread rule.
                locationText.post(new Runnable() {
                    @Override
                    public void run() {
                        if(locationText!=null){
                            locationText.setText("");
                            locationText.setVisibility(View.GONE);
                        }
                    }
                });
            }else{
                locationText.setText("");
                locationText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Restyles the top bar, back button and title through FileCach for the given skin path.
     */
    private void applySkin(final String skin) {
        FileCach.changeSkinMethod(skin, topBar, null, backButton, titleText);
    }

    /**
     * Saves the form as a draft and then closes. New listings keep every photo path, remote and
     * local, while modify mode needs at least one photo and keeps only the local paths.
     */
    private void saveAndFinish() {
        description = descEdit.getText().toString();

        // Get image paths
        if (!isModifyMode()) {
            imagePaths = photoAdapter.getAllPaths();
            photoAdapter.getAllFiles();
        } else {
            // A count of 1 or less means no photo is in the grid, so the draft is not saved and
            // the screen stays open.
            if (photoAdapter != null && photoAdapter.getCount() <= 1) {
                showToast(R.string.error_publish_images);
                return;
            }
            photoAdapter.getLocalFiles();
            imagePaths = photoAdapter.getLocalPaths();
        }

        // A radio only counts when it is both visible and checked, so directions hidden by
        // restoreDraft are ignored.
        final boolean rbSellChecked = sellRadio != null && sellRadio.getVisibility() == View.VISIBLE
                && sellRadio.isChecked();
        final boolean rbBuyChecked = buyRadio != null && buyRadio.getVisibility() == View.VISIBLE
                && buyRadio.isChecked();

        // If neither radio counts, publishType keeps its previous value, which is -1 or the
        // draft's value.
        if (rbSellChecked) {
            // sell mode
            publishType = 2;
        }
        if (rbBuyChecked) {
            if (rbSellChecked) {
                // both sell and buy
                publishType = 0;
            } else {
                // buy
                publishType = 1;
            }
        }

        // Location
        geoBean = SPConfig.getGeoBean();
        // When the cached GeoBean has no location text, the text shown in the label is used
        // instead.
        if (geoBean != null && TextUtils.isEmpty(geoBean.getLocation())) {
            geoBean.setLocation(locationText.getText().toString());
        }
        // Goods type id
        goodsTypeId = goodsType == null ? 0 : goodsType.getType_id();
        // A missing goods type is stored as id 0.
        linkUrl = linkEdit.getText().toString();
        final String price = priceEdit.getText().toString();

        // The same time and uid are stamped on the publish row and on every thumb row, which is
        // how fillFromDraft finds the thumbs again.
        final long time = System.currentTimeMillis();
        final long uid = SPConfig.getAccessToken().getuId();
        final PublishBean basicData = new PublishBean();
        if (!isModifyMode()) {
            // Id -1 marks a new listing; in modify mode the id comes from the edited goods, or is
            // 0 when it has no goods bean.
            basicData.setGoods_id(-1L);
            basicData.setTime(time);
            basicData.setUid(uid);
            basicData.setDesc(description);
            basicData.setGoodsTypeId(goodsTypeId);
            basicData.setLink(linkUrl);
            basicData.setPublishType(publishType);
            // An empty price field is stored as 0.
            basicData.setPrice(TextUtils.isEmpty(price) ? 0 : Integer.valueOf(price));
            basicData.setTagId(tagIds);
            basicData.setTagName(tagText.getText().toString().trim());
            basicData.setLocation(locationText.getText().toString().trim());
            if (geoBean != null) {
                // Location Geo point
                basicData.setLatitude(geoBean.getLatitude());
                basicData.setLongitude(geoBean.getLongitude());
            }
            basicData.setGoodsTypeName(goodsTypeText.getText().toString().trim());
        } else {
            long goodsId = 0;
            final GoodsBean goodsBean = modifyGoodsModel.getGoods();
            if (goodsBean != null) {
                goodsId = goodsBean.getGoods_id();
            }
            basicData.setLocation(locationText.getText().toString().trim());
            if (geoBean != null) {
                // Location Geo point
                basicData.setLatitude(geoBean.getLatitude());
                basicData.setLongitude(geoBean.getLongitude());
            }
            basicData.setTime(time);
            basicData.setUid(uid);
            basicData.setDesc(description);
            basicData.setGoodsTypeId(goodsTypeId);
            basicData.setLink(linkUrl);
            basicData.setPublishType(publishType);
            basicData.setPrice(TextUtils.isEmpty(price) ? 0 : Integer.valueOf(price));
            basicData.setTagId(tagIds);
            basicData.setGoods_id(goodsId);
            basicData.setGoodsTypeName(goodsTypeText.getText().toString().trim());
            basicData.setTagName(tagText.getText().toString().trim());
        }
        showProcessingDialog(R.string.saving);
        // The database writes run off the main thread behind a processing dialog; the screen
        // closes only after both rows are written.
        new AsyncTask<Void, Object, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                List<PublishThumbBean> publishThumbs = new ArrayList<PublishThumbBean>();

                // Photos of a new listing are all flagged 1 for upload; in modify mode local paths
                // are flagged 1 and remote URLs 0.
                if (!isModifyMode()) {
                    if (imagePaths != null && !imagePaths.isEmpty()) {
                        for (String pth : imagePaths) {
                            PublishThumbBean ptb = new PublishThumbBean();
                            ptb.setUid(uid);
                            ptb.setTime(time);
                            ptb.setIsupload(1);
                            ptb.setUrl(pth);
                            publishThumbs.add(ptb);
                        }
                    }
                } else {
                    List<PublishThumbBean> uploadtList = new ArrayList<PublishThumbBean>();
                    List<PublishThumbBean> updateList = new ArrayList<PublishThumbBean>();
                    if (imagePaths != null && !imagePaths.isEmpty()) {
                        for (String pth : imagePaths) {
                            PublishThumbBean ptb = new PublishThumbBean();
                            ptb.setUid(uid);
                            ptb.setIsupload(1);
                            ptb.setTime(time);
                            ptb.setUrl(pth);
                            publishThumbs.add(ptb);
                            uploadtList.add(ptb);
                        }
                    }
                    if (photoAdapter != null && photoAdapter.getRemoteUrls() != null) {
                        for (String pth : photoAdapter.getRemoteUrls()) {
                            PublishThumbBean ptb = new PublishThumbBean();
                            ptb.setUid(uid);
                            ptb.setTime(time);
                            ptb.setIsupload(0);
                            ptb.setUrl(pth);
                            publishThumbs.add(ptb);
                            updateList.add(ptb);
                        }
                    }
                }
                // Thumb rows are written before the publish row they belong to.
                DBHelper.getInstance().insertPublishThrumb(publishThumbs);
                DBHelper.getInstance().insertPublishDate(basicData);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                closeProcessingDialog();
                finish();
            }

        }.execute();
    }

    /**
     * Applies a skin change that arrives as an event on the main thread.
     */
    public void onEventMainThread(SkinChangeEvent event) {
        applySkin(event.getSkinUrl());
    }

    /**
     * Deletes the stored temporary data for the current uid in the background and then closes the
     * screen.
     */
    private void discardDraft() {
        showProcessingDialog();
        new AsyncTask<Void, Object, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                final long uid = SPConfig.getAccessToken().getuId();
                DBHelper.getInstance().deletePublishTempData(uid);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                closeProcessingDialog();
                finish();
            }

        }.execute();
    }

    private void showExitDialog() {
        // The positive button saves a draft and the negative button throws away any stored draft;
        // both dismiss the dialog first, which clears the field.
        if (exitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.publish_exit_alert);
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    exitDialog.dismiss();
                    saveAndFinish();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitDialog.dismiss();
                    discardDraft();
                }
            });
            exitDialog = builder.create();
            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    exitDialog = null;
                }
            });
        }
        // Guards against showing the same dialog twice.
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    private boolean hasUnsavedContent() {
        // Reports unsaved work when any of the four edits has text or the grid holds at least one
        // local file. Remote photos, a recorded video, tags and the location alone do not count.
        if ((descEdit != null && descEdit.length() > 0)
                || (priceEdit != null && priceEdit.length() > 0)
                || (linkEdit != null && linkEdit.length() > 0)
                || (validateCodeEdit != null && validateCodeEdit.length() > 0)) {
            return true;
        }
        if (photoAdapter != null) {
            List<File> files = photoAdapter.getAllFiles();
            return files != null && !files.isEmpty();
        }
        return false;
    }

    private void restoreDraft() {

        // A stored draft takes priority: the modify extra, role setup, location and skin loading
        // below run only when no draft exists.
        PublishBean br = DBHelper.getInstance().getPublishTempDate(accessToken.getuId());
        if (br != null) {
            fillFromDraft(br);
        } else {
            GoodsBean goodsBean = null;
            boolean addressEmpty = true;
            // The goods to modify come from the intent extra; when the extra is absent the screen
            // creates a new listing.
            modifyGoodsModel = (FeedGoodsModel) getIntent().getSerializableExtra(EXTRA_MODIFY_GOODS_BEAN);
            final boolean isModifyMode = isModifyMode();
            if (isModifyMode && publishButton != null) {
                publishButton.setText(R.string.republish);
            }

            // In modify mode the role comes from the goods itself: goods with a user owner count
            // as role 0, and any others as role 1 with its business. New listings use the
            // account's role.
            final int roleType;
            final BusinessBean businessBean;
            if (isModifyMode) {
                if(modifyGoodsModel.getUser() != null){
                    roleType = 0;
                    businessBean = null;
                }else{
                    businessBean = modifyGoodsModel.getBusiness();
                    roleType = 1;
                }
            } else {
                roleType = accessToken.getRoleType();
                businessBean = null;
            }

            switch (roleType) {
                // Role 0 can only post buy requests: buy is checked and locked, and sell is
                // hidden.
                case 0:
                    // Want to buy
                    if (typeRadioGroup != null) {
                        typeRadioGroup.check(R.id.cb_publish_type_buy);
                    }
                    buyRadio.setEnabled(false);
                    sellRadio.setVisibility(View.GONE);
                    break;
                case 1:
                    BusinessBean bb = businessBean;
                    if (bb == null) {
                        // With no business attached to the goods, the stored business record of
                        // the current user is used.
                        bb = DBHelper.getInstance().getBusiness(accessToken.getuId());
                    }
                    if (bb != null) {
                        // A business that is not VIP and has passed gets sell checked and locked;
                        // one that has not passed sees neither option. VIP businesses and a
                        // missing record leave both radios as laid out.
                        if (bb.getIs_vip() == null || !bb.getIs_vip()) {
                            if (bb.getIs_passed() != null && bb.getIs_passed()) {
                                // For sell
                                if (typeRadioGroup != null) {
                                    typeRadioGroup.check(R.id.cb_publish_type_sell);
                                }
                                sellRadio.setEnabled(false);
                                buyRadio.setVisibility(View.GONE);
                            } else {
                                // no buy or sell
                                sellRadio.setVisibility(View.GONE);
                                buyRadio.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
            }

            // New listings start with the last goods type the user picked; modify mode looks the
            // type up by the goods' type id.
            if (!isModifyMode) {
                goodsType = SPConfig.getLastChoosedPublishGoodsType();
            } else {
                goodsBean = modifyGoodsModel.getGoods();
                if (goodsBean != null) {
                    long goodsTypeId = goodsBean.getGoods_type_id();
                    goodsType = DBHelper.getInstance().getGoodsType(goodsTypeId);
                }
            }
            showGoodsType(goodsType);
            if (isModifyMode && goodsBean != null) {
                // Modify the goods
                final GoodsBean gb = goodsBean;
                if (gb != null) {
                    final String desc = gb.getGoods_desc();
                    descEdit.setText(desc);
                    // In modify mode the price is always shown, even when it is 0, unlike a
                    // restored draft.
                    final int price = gb.getSale_price();
                    priceEdit.setText(String.valueOf(price));
                    final String link = gb.getLink_url();
                    linkEdit.setText(link);
                    final String address = gb.getAddress();
                    addressEmpty = TextUtils.isEmpty(address);
                    if (!addressEmpty) {
                        locationText.setText(address);
                        locationText.setVisibility(View.VISIBLE);
                    }
                    // Tag names come from the local tag rows of the goods and are comma-joined,
                    // for example "A,B," trimmed to "A,B".
                    final List<FeedGoodsTagBean> tags = DBHelper.getInstance().listTagsDataByGoodsId(
                            gb.getGoods_id());
                    String tagNames = "";
                    for (FeedGoodsTagBean ftb : tags) {
                        tagNames += (ftb.getTag_name() + ",");
                    }
                    if (tagNames.endsWith(",")) {
                        tagNames = tagNames.substring(0, tagNames.length() - 1);
                    }
                    tagText.setText(tagNames);
                }
            }

            // Get location info
            if (addressEmpty) {
                // New listings always reach here; modify mode reaches it only when the goods has
                // no address. The cached location is shown at once while a fresh fix is requested.
                GeoBean geoBean = SPConfig.getGeoBean();
                if (geoBean != null) {
                    showGeoLocation(geoBean);
                }
                // 开启定位
                LocationUtil.getInstance().start(
                        new LocationUpdateListener(PublishActivity.this));
            }

            // 载入皮肤
            if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
                // A stored skin path is applied only on this no-draft path.
                applySkin(SPConfig.getSkinPath());// 载入皮肤
            }
        }
    }

    /**
     * Modify mode depends only on whether a goods model was taken from the intent.
     */
    private boolean isModifyMode() {
        return modifyGoodsModel != null;
    }

    /**
     * To violation page
     */
    private void openViolationPage() {
        // Callers open this page only once exposeModel is set, because its URL comes from there.
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("ARG_URL", exposeModel.geteUrl());
        startActivity(intent);
    }

    /**
     * @description Start Goods type list page
     */
    private void openGoodsTypeList() {
        // The chosen type comes back in onActivityResult under request code 101.
        Intent intent = new Intent(this, GoodsTypeListActivity.class);
        startActivityForResult(intent, 101);
    }

    /**
     * @description Location update listener
     */
    private static final class LocationUpdateListener implements ILocationChanged {

        /**
         * Weak, so the location service does not keep a closed screen alive; each update is saved
         * to SPConfig and shown only while the screen is not finishing.
         */
        private final WeakReference<PublishActivity> activityRef;

        public LocationUpdateListener(PublishActivity ac) {
            this.activityRef = new WeakReference<PublishActivity>(ac);
        }

        @Override
        public void update(GeoBean gb) {
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                SPConfig.saveGeoBean(gb); // Save GEO bean, app will be used local information
                activityRef.get().showGeoLocation(gb);
            }
        }
    }

    /**
     * Submit
     */
    private void submitPublish() {
        // Runs its checks in order: busy flag, network, description, a photo or video, a goods
        // type for business users, QR codes in the photos, and emoji in price and link. Only then
        // does it store the rows, post the background publish event and close.
        isVideo=false;
        // While busy is set the submission is refused with a toast and the processing dialog is
        // shown again.
        if (busy != null && busy.get()) {
            showToast(R.string.http_busy_now);
            showProcessingDialog();
            return;
        }
        if (!NetUtils.canNetworking()) {
            showNoNetwork();
            return;
        }

        description = descEdit.getText().toString();
        // A description made only of whitespace counts as empty and puts an error on the field.
        if (TextUtils.isEmpty(description) || description.trim().length() == 0) {
            descEdit.setError(BaseApplication.getApplication().getString(
                    R.string.error_publish_desc));
            descEdit.requestFocus();
            return;
        }

        // Get image paths
        if (photoAdapter.getCount()<=1){
            // With no photo in the grid, a recorded video is required and the listing is published
            // as a video.
            if (videoPath==null||videoPath==""){
                showToast("请选择发布的图片或录像");
                return;
            }else{
                isVideo=true;
            }
        }

        // Business users must have picked a goods type; other users use the main type later on.
        if (SPConfig.getAccessToken().getRoleType() == AccessToken.ROLE_TYPE_BUSINESS) {
            // Must set type for Business users
            if(goodsType == null){
                showToast(R.string.error_publish_goods_type);
                return;
            }
        }

        if (!isModifyMode()) {
            imagePaths = photoAdapter.getAllPaths();
            for (String alImage:imagePaths){
                // Each image of a new listing is scanned for a QR code. A decoded result shows a
                // toast and is stored in qrCodeContent, and the check after the loop then clears
                // it and stops this submission so the next try starts empty.
                AnalyzeBitmapFile.analyzeBitmap(alImage, new AnalyzeBitmapFile.AnalyzeCallback() {
                    @Override
                    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                        if(result!=null){
                            Toast.makeText(getApplication(),"您选择的图片包含二维码，不允许发布",Toast.LENGTH_SHORT).show();
                            qrCodeContent=result;
                        }
                    }

                    @Override
                    public void onAnalyzeFailed() {

                    }
                });
            }
            photoAdapter.getAllFiles();
            if (!qrCodeContent.equals("")){
                qrCodeContent = "";
                return;
            }
        } else {
            // Modify mode repeats the photo-or-video rule before it collects only the local paths
            // for upload.
            if (photoAdapter != null && photoAdapter.getCount() <= 1) {
                if (videoPath==null||videoPath==""){
                    showToast("请选择发布的图片或录像");
                    return;
                }else{
                    isVideo=true;
                }
            }
            photoAdapter.getLocalFiles();
            imagePaths = photoAdapter.getLocalPaths();
        }

        final boolean rbSellChecked = sellRadio != null && sellRadio.getVisibility() == View.VISIBLE
                && sellRadio.isChecked();
        final boolean rbBuyChecked = buyRadio != null && buyRadio.getVisibility() == View.VISIBLE
                && buyRadio.isChecked();

        if (rbSellChecked) {
            // sell mode
            publishType = 2;
        }
        if (rbBuyChecked) {
            if (rbSellChecked) {
                // both sell and buy
                publishType = 0;
            } else {
                // buy
                publishType = 1;
            }
        }

        // Location
        geoBean = SPConfig.getGeoBean();
        if (geoBean != null && TextUtils.isEmpty(geoBean.getLocation())) {
            geoBean.setLocation(locationText.getText().toString());
        }
        // Goods type id
        if (SPConfig.getAccessToken().getRoleType() == AccessToken.ROLE_TYPE_BUSINESS) {
            // Business users get here only with a non-null goodsType because of the earlier check;
            // other users take the main type from SPConfig.
            goodsTypeId = goodsType.getType_id();
        } else {
            // Human
            goodsTypeId = SPConfig.getMainType();
        }
        // 是否屏蔽Emoji表情
        final String price = priceEdit.getText().toString();
        // Price and link with emoji stop the submission; the description is not checked here.
        if (!TextUtils.isEmpty(price) && ContainsEmojiEditText.containsEmoji(price) ) {
            showToast("【不支持输入Emoji表情符号】建议删除后再发布");
            return;
        }
        linkUrl = linkEdit.getText().toString();
        if (!TextUtils.isEmpty(linkUrl) && ContainsEmojiEditText.containsEmoji(linkUrl) ) {
            showToast("【不支持输入Emoji表情符号】建议删除后再发布");
            return;
        }

        // Set right before the hand-off; the screen finishes immediately after, so this mainly
        // blocks a second tap in between.
        if (busy != null) {
            busy.set(true);
        }
        publishStatus = 0;
        if (!isModifyMode())
        {
            // Video data is saved to SPConfig only for a video listing, but the VideoDataModel,
            // empty or not, always travels with the event.
            VideoDataModel vdt=new VideoDataModel();
            if (isVideo){
                vdt.setisVideo(isVideo);
                vdt.setVideoPath(videoPath);
                vdt.setImgPath(videoImagePath);
                SPConfig.saveVideoData(vdt);
            }
            final long time = System.currentTimeMillis();
            final long uid = SPConfig.getAccessToken().getuId();
            List<PublishThumbBean> publishThumbs = new ArrayList<PublishThumbBean>();
            // For a new listing these are all non-empty grid entries, remote or local, and every
            // one is flagged 1 for upload.
            for (String pth : imagePaths) {
                PublishThumbBean ptb = new PublishThumbBean();
                ptb.setUid(uid);
                ptb.setTime(time);
                ptb.setIsupload(1);// for new publish
                ptb.setUrl(pth);
                publishThumbs.add(ptb);
            }
            DBHelper.getInstance().insertPublishThrumb(publishThumbs);

            // Built exactly like the draft row in saveAndFinish, with id -1 marking a new listing,
            // and stored before the event is posted.
            PublishBean basicData = new PublishBean();
            basicData.setGoods_id(-1L);
            basicData.setTime(time);
            basicData.setUid(uid);
            basicData.setDesc(description);
            basicData.setGoodsTypeId(goodsTypeId);
            basicData.setLink(linkUrl);
            basicData.setPublishType(publishType);
            basicData.setPrice(TextUtils.isEmpty(price) ? 0 : Integer.valueOf(price));
            basicData.setTagId(tagIds);
            basicData.setTagName(tagText.getText().toString().trim());
            basicData.setLocation(locationText.getText().toString().trim());
            if (geoBean != null) {
                // Location Geo point
                basicData.setLatitude(geoBean.getLatitude());
                basicData.setLongitude(geoBean.getLongitude());
            }
            basicData.setGoodsTypeName(goodsTypeText.getText().toString().trim());
            DBHelper.getInstance().insertPublishDate(basicData);

            GoodsBean vgoodsModel = new GoodsBean();
            vgoodsModel.setAddress(tagText.getText().toString().trim());
            vgoodsModel.setGoods_desc(description);
            vgoodsModel.setGoods_type_id(goodsTypeId);
            vgoodsModel.setIs_collected(false);
            vgoodsModel.setLink_url(linkUrl);
            vgoodsModel.setAddress(tagText.getText().toString().trim());
            vgoodsModel.setGoods_id(-1);
            vgoodsModel.setCollect_count(0);
            vgoodsModel.setIs_collected(false);

            FeedGoodsModel temp_model=new FeedGoodsModel();
            temp_model.setThumbs(imagePaths);
            temp_model.setGoods(vgoodsModel);

            // publish in the background
            EventBus.getDefault().post(new DoBackstagePublishEvent(basicData, publishThumbs, null,
                isVideo,vdt));
            // The event posted above carries the publish row, every thumb as an addition and a
            // null update list, plus the video flag and data; the screen closes without waiting
            // for the publish to finish.
            finish();

        } else if (isModifyMode()) {
            // Modify mode splits the photos: local paths, flagged 1, are new uploads, and remote
            // URLs, flagged 0, are kept; both lists are stored together and sent separately in the
            // event.
            VideoDataModel vdt=new VideoDataModel();
            if (isVideo){
                vdt.setisVideo(isVideo);
                vdt.setVideoPath(videoPath);
                vdt.setImgPath(videoImagePath);
                SPConfig.saveVideoData(vdt);
            }
            List<PublishThumbBean> addPublishThumbs = new ArrayList<PublishThumbBean>();
            List<PublishThumbBean> updatePublishThumbs = new ArrayList<PublishThumbBean>();
            final long time = System.currentTimeMillis();
            final long uid = SPConfig.getAccessToken().getuId();
            List<PublishThumbBean> publishThumbs = new ArrayList<PublishThumbBean>();
            for (String pth : imagePaths) {
                PublishThumbBean ptb = new PublishThumbBean();
                ptb.setUid(uid);
                ptb.setIsupload(1);
                ptb.setTime(time);
                ptb.setUrl(pth);
                publishThumbs.add(ptb);
                addPublishThumbs.add(ptb);
            }
            for (String pth : photoAdapter.getRemoteUrls()) {
                PublishThumbBean ptb = new PublishThumbBean();
                ptb.setUid(uid);
                ptb.setTime(time);
                ptb.setIsupload(0);
                ptb.setUrl(pth);
                publishThumbs.add(ptb);
                updatePublishThumbs.add(ptb);
            }
            DBHelper.getInstance().insertPublishThrumb(publishThumbs);

            // The id of the goods being edited, or 0 when the model has no goods bean.
            GoodsBean goodsBean = modifyGoodsModel.getGoods();
            long goodsId = 0;
            if (goodsBean != null) {
                goodsId = goodsBean.getGoods_id();
            }

            PublishBean basicData = new PublishBean();
            basicData.setLocation(locationText.getText().toString().trim());
            if (geoBean != null) {
                // Location Geo point
                basicData.setLatitude(geoBean.getLatitude());
                basicData.setLongitude(geoBean.getLongitude());
            }
            basicData.setTime(time);
            basicData.setUid(uid);
            basicData.setDesc(description);
            basicData.setGoodsTypeId(goodsTypeId);
            basicData.setLink(linkUrl);
            basicData.setPublishType(publishType);
            basicData.setPrice(TextUtils.isEmpty(price) ? 0 : Integer.valueOf(price));
            basicData.setTagId(tagIds);
            basicData.setGoods_id(goodsId);
            basicData.setGoodsTypeName(goodsTypeText.getText().toString().trim());
            basicData.setTagName(tagText.getText().toString().trim());
            DBHelper.getInstance().insertPublishDate(basicData);
            // The event carries the publish row with the existing goods id, the lists of added and
            // kept thumbs, and the video data.
            EventBus.getDefault().post(
                new DoBackstagePublishEvent(basicData, addPublishThumbs,
                updatePublishThumbs,isVideo,vdt));
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Removes the posted adapter setup so it cannot run against a destroyed screen.
        if (photoGrid != null) {
            photoGrid.removeCallbacks(initAdapterRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Permission results are only passed to the base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Open take photo menu
     */
    @SuppressWarnings("deprecation")
    public void takePhoto() {
        if (pickerDialog == null && !this.isFinishing()) {
            // showDialog creates the 1201 dialog once through onCreateDialog and reuses it on
            // later calls.
            showDialog(1201);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        switch (id) {
            // Builds the source menu from the parallel icon and label arrays, bound through
            // SimpleAdapter keys to head_img and tv_name; any other id returns null.
            case 1201:
                AlertDialog.Builder builderPrompt = new AlertDialog.Builder(this);
                List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                Map<String, Object> item = null;
                for (int i = 0; i < popupIcons.length; i++) {
                    item = new HashMap<String, Object>();
                    item.put("iconHead", popupIcons[i]);
                    item.put("userName", popupLabels[i]);
                    data.add(item);
                }
                SimpleAdapter popupItemAadpter = new SimpleAdapter(this, data,
                        R.layout.pub_popitem_layout, new String[] {
                        "iconHead", "userName"
                    }, new int[] {
                                R.id.head_img, R.id.tv_name
                        });
                builderPrompt.setAdapter(popupItemAadpter,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Video recording is offered only while the grid holds no photo, since
                            // a listing has either photos or one video; the result arrives as
                            // request 230.
                            case 0:
                                ///pick correct video mode
                                if (photoAdapter.getCount()>1){
                                    showToast("您已选择图片，不能再选择录像");
                                }else {
                                    Intent i = new Intent(PublishActivity.this, VideoRecordActivity.class);
                                    startActivityForResult(i, 230);
                                    MobclickAgent.onEvent(PublishActivity.this, "Publish_pubType", FileCach
                                            .getMobStatistics("录像"));
                                }
                                break;
                            // Each choice also logs a Publish_pubType event to MobclickAgent.
                            case 1:
                                CameraUtil.takePhoto(PublishActivity.this, CameraUtil.INTENT_TAKE_PHOTO);
                                MobclickAgent.onEvent(PublishActivity.this, "Publish_pubType", FileCach
                                        .getMobStatistics("拍照"));

                                break;
                            case 2:
                                CameraUtil.selectPhotosFromGallery(PublishActivity.this);
                                MobclickAgent.onEvent(PublishActivity.this, "Publish_pubType", FileCach
                                        .getMobStatistics("相册"));
                                break;
                        }
                    }
                });
                dialog = builderPrompt.create();
                break;
        }
        return dialog;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Clicks are ignored while a processing dialog is running.
        if (isProcessing()) {
            return;
        }
        switch (v.getId()) {
            // The city menu opens anchored to the location label and writes its result back
            // through the callback set in initViews.
            case R.id.tv_geo_location:
                // select location
                cityPicker.showCityMune(locationText);
                break;
            case R.id.btn_publish:
                // do publish
                pendingPaths.clear();
                pendingPaths.clear();
                submitPublish();
                break;
            case R.id.tv_choose_goods_type:
                // select goods type
                openGoodsTypeList();
                break;
            case R.id.tv_violation:
                if (exposeModel != null) {
                    openViolationPage();
                }
                break;
            case R.id.tv_choose_goods_tag:
                // The chosen labels return under request code 288.
                Intent labelIntent = new Intent(this,SelectLabelActivity.class);
                startActivityForResult(labelIntent, 288);
                break;
            case R.id.iv_videoimg:
                // Playing the video returns under request 240; coming back with RESULT_OK removes
                // the video.
                Intent videoPlayIntent=new Intent(this, VideoPlayActivity.class);
                videoPlayIntent.putExtra("video_path",videoPath);
                startActivityForResult(videoPlayIntent, 240);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled picker changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CameraUtil.INTENT_TAKE_PHOTO) {
                // take photo in sys camera
                final String picPath = CameraUtil.mPhotoPath;
                final String picName = CameraUtil.photoName;
                // The camera path and file name are read from CameraUtil's static fields and
                // joined with the file separator.
                if (picPath != null && picName != null) {
                    final String fillPathAndName = picPath + File.separator + picName;
                    photoAdapter.addPhoto(fillPathAndName);
                }
            } else if (requestCode == 1) {
                // select photo from local
                if (data == null) {
                    return;
                }
                // A photo returned as an "output" Uri is turned into a file path before it is
                // added.
                final Uri selectUriPath = (Uri) data.getParcelableExtra("output");
                if (selectUriPath != null && photoAdapter != null) {
                    photoAdapter.addPhoto(PathUtils.getRealPathFromURI(BaseApplication.getApplication(),
                            selectUriPath));
                }
            } else if (requestCode == CameraUtil.INTENT_SELECT_PHOTOS_FROM_GALLERY) {
                if (data == null) {
                    return;
                }
                final ArrayList<String> picPaths = data
                        .getStringArrayListExtra("album_pick_image_data_path");
                if (picPaths != null && !picPaths.isEmpty()) {
                    // The count minus one is taken as the number of photos, assuming a trailing
                    // add cell; for example, 7 photos plus the add cell and 5 picks give 12, so
                    // two picks are dropped from the end.
                    int existingPhotoCount = Math.max(0, photoAdapter.getCount() - 1);
                    if (picPaths.size() + existingPhotoCount > MAX_PHOTOS) {
                        while (picPaths.size() + existingPhotoCount > MAX_PHOTOS) {
                            picPaths.remove(picPaths.size() - 1);
                        }
                    }
                    if (photoAdapter != null) {
                        photoAdapter.addPhotos(picPaths);
                    }
                }
            } else if (requestCode == 101) {
                if (data == null) {
                    return;
                }
                // A picked goods type is also saved as the default for the next new listing; a
                // missing one leaves the label unchanged.
                goodsType = (GoodsTypeBean) data
                        .getSerializableExtra("EXTRA_INTENT_GOODS_TYPE_BEAN");
                if (goodsType != null) {
                    SPConfig.savePublishGoodsType(goodsType);
                }
                showGoodsType(goodsType);
            } else if (requestCode == 288) {
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                List<TagBean> selectList = (List<TagBean>)bundle.getSerializable("resule_select_label");
                if (selectList != null) {
                    String tagname = "";
                    // Tag names and ids are rebuilt together, and each loses its trailing comma;
                    // for example, tags 3:A and 7:B give "A,B" and "3,7", while an empty selection
                    // clears both.
                    tagIds = "";
                    for (TagBean tb : selectList) {
                        tagname += (tb.getTag_name() + ",");
                        tagIds += (tb.getTag_id() + ",");
                    }
                    if (tagname.endsWith(",")) {
                        tagname = tagname.substring(0, tagname.length() - 1);
                        tagIds = tagIds.substring(0, tagIds.length() - 1);
                    }
                    tagText.setText(tagname);
                }
            } else if (requestCode == 230) {
                if (data == null) {
                    return;
                }
                videoPath = data.getStringExtra("path");

                File videoFile = new File(videoPath);
                try {
                    // A recording smaller than 2 by VideoUtils' measure is rejected and the path
                    // cleared; an exception during this check is printed and the video is kept.
                    if(VideoUtils.getFileSize(videoFile) < 2){
                        showToast("视频文件出错,请检查录音录像等权限是否打开");
                        videoPath="";
                        return;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                // A thumbnail is taken from the video, saved to a file, and decoded again scaled
                // to fit 640 by 960 for display.
                Bitmap bitmap=VideoUtils.createVideoThumbnail(videoPath);
                try {
                    videoImagePath=VideoUtils.saveFile(bitmap);
                }catch (IOException e){
                    e.printStackTrace();
                }
                Bitmap decodeScaleImage = ImageUtils.decodeScaleImage(videoImagePath, 640, 960);
                BitmapDrawable drawable = new BitmapDrawable(decodeScaleImage);
                drawable.setDither(true);
                // A video replaces the photo grid on screen until request 240 brings the grid
                // back.
                photoGrid.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                videoImage.setImageDrawable(drawable);
            }else if(requestCode==240){
                photoGrid.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                videoPath="";
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the back button: a draft prompt when
        // something is unsaved, the default behaviour otherwise.
        if (keyCode == KeyEvent.KEYCODE_BACK && hasUnsavedContent()) {
            // Show alert dialog for draft
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
