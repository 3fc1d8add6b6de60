/*
 * Shows every image in one folder as a grid and passes taps to the host activity. newInstance
 * stores the folder's id, name and path as arguments. onCreate reads them back, makes an empty
 * list and adapter, and posts message 1. The worker loadImages asks ImageProvider for the folder's
 * images, notes the folder's modification time, and posts the result back as message 2. On the
 * first layout the grid's width sets the column count and cell height. A tapped image the host
 * accepts is registered with the activity's shared AlbumData. checkUpdate reloads only when the
 * folder's modification time has changed since the last load.
 */
package com.galrinix.aftt.album2.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.album2.provider.ImageInfo;
import com.galrinix.aftt.album2.provider.ImageProvider;
import com.galrinix.aftt.album2.util.Util;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.utils.FileCach;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示特定目录下所有图片的Fragment。
 */
public class ImageFragment extends AlbumFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    public static final String TAG = "ImageFragment";

    private String bucketId;
    private String bucketPath;
    private String bucketName;
    private List<ImageInfo> images;

    private OnImageItemClickListener itemClickListener;

    private Context context;

    private ImageGridAdapter gridAdapter;
    private TextView titleView;

    private RelativeLayout topBar;
    private ImageView backButton;
    /**
     * Holds -1 until the first load records the folder's time. A checkUpdate before that always
     * sees a difference and refreshes.
     */
    private long lastModified = -1;
    /**
     * Guards the clear, the swap and the worker's load of images between the main thread and the
     * worker thread.
     */
    private final Object lock = new Object();

    /**
     * Taken from the host activity only when it is an AlbumActivity. While null, taps skip the
     * allowAdded limit and are not registered.
     */
    private AlbumData albumData = null;
    private Button cancelButton = null;

    /**
     * Same message scheme as in BucketFragment. Message 1 clears and reloads on a worker thread,
     * message 2 installs the loaded list and refreshes the grid, and message 0 is a failed load.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    synchronized (lock) {
                        if (images != null) {
                            // As in the bucket list, the notify right after shows an empty grid
                            // until message 2 arrives.
                            images.clear();
                            gridAdapter.notifyDataSetChanged();
                            // The worker starts while lock is still held, so its load waits until
                            // this clear is finished.
                            new Thread(loadRunnable).start();
                        }
                    }
                    break;
                case 2:
                    synchronized (lock) {
                        // As in BucketFragment, the loaded list replaces the field and the empty
                        // list from onCreate is dropped.
                        images = (List<ImageInfo>) msg.obj;
                    }
                    gridAdapter.notifyDataSetChanged();

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The keys match those written by newInstance.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        bucketId = bundle.getString("mBucketId");
        bucketPath = bundle.getString("mBucketPath");
        bucketName = bundle.getString("mBucketName");
    }

    private void applySkin(String skinPath) {
        FileCach.changeSkinMethod(skinPath, topBar, null,
                backButton, titleView);
    }

    /**
     * Loads only when the list is empty, which it is right after message 1. The folder's time is
     * recorded before the result is checked, so a failed load still resets the baseline used by
     * checkUpdate.
     */
    private void loadImages() {
        synchronized (lock) {

            if (images.isEmpty()) {
                List<ImageInfo> result = ImageProvider.initData(BaseApplication.getApplication(),
                        bucketId);
                if (bucketPath != null) {
                    File file = new File(bucketPath);
                    lastModified = file.lastModified();
                }
                if (result == null) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendMessage(handler.obtainMessage(2, result));
                }
                lock.notifyAll();
            }
        }

    }

    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            loadImages();
        }
    };

    /**
     * Returns the text after the last slash. For example, "/sdcard/DCIM/Camera" gives "Camera" and
     * "/a/b/" gives "". A string with no slash is returned whole, because lastIndexOf gives -1 and
     * the substring starts at 0.
     */
    public static String getFileName(String pathandname) {
        return pathandname.equals("/") ? "/" : pathandname
                .substring(pathandname.lastIndexOf("/") + 1, pathandname.length());
    }

    /**
     * The second parameter is stored as the folder name under "mBucketName".
     */
    public static final ImageFragment newInstance(String id, String data,
                                                  String bucketPath) {
        ImageFragment f = new ImageFragment();

        Bundle bundle = new Bundle(2);
        bundle.putString("mBucketId", id);
        bundle.putString("mBucketName", data);
        bundle.putString("mBucketPath", bucketPath);

        f.setArguments(bundle);

        return f;
    }

    /**
     * Stores the new time before refreshing, so one change on disk triggers exactly one reload.
     */
    protected void checkUpdate() {
        if (bucketPath != null) {
            File file = new File(bucketPath);
            long updateTime = file.lastModified();
            if (lastModified != updateTime) {
                lastModified = updateTime;
                refreshData();
            }
        }

    }

    /**
     * Asks AlbumData to drop whatever view it keeps for this image. Nothing happens for a null uri
     * or when there is no AlbumData.
     */
    public void invalidate(Uri uri) {
        if (uri != null && albumData != null) {
            albumData.removeView(uri);
        }
    }

    /**
     * Runs after onCreateView, so cancelButton is already set. The "enable_cancel_button" extra,
     * true by default, decides whether the button shows.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (AlbumActivity.class.isInstance(getActivity())) {
            albumData = ((AlbumActivity) getActivity()).getAlbumData();
        }
        boolean hasCancel = getActivity().getIntent().getBooleanExtra(
                "enable_cancel_button", true);
        if (!hasCancel) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        try {
            itemClickListener = (OnImageItemClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("onAttach Activity must implement "
                    + "OnImageItemClickListener");
        }
    }

    /**
     * Back only pops the fragment back stack, leaving the activity open. Cancel ends the activity
     * with RESULT_CANCELED.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.btn_cancel:
                getActivity().setResult(Activity.RESULT_CANCELED, null);
                getActivity().finish();
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        images = new ArrayList<ImageInfo>();
        gridAdapter = new ImageGridAdapter();
        // Posted before the view exists. It is handled later on the main thread, once the adapter
        // created above is in place.
        handler.sendEmptyMessage(1);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.album_grid, container, false);
        final GridView grid = (GridView) layout.findViewById(R.id.album_grid);
        grid.setAdapter(gridAdapter);
        grid.setOnItemClickListener(this);
        grid.setOnScrollListener(this);
        // The listener stays registered, but the columnCount check means the sizes are set only
        // once. For example, a width of 720 with a thumb size of 100 and spacing of 2 gives 720 /
        // 102 = 7 columns and a cell height of 720 / 7 - 2 = 100. A grid narrower than one thumb
        // gives 0 columns, so nothing is set and the next layout tries again.
        grid.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    public void onGlobalLayout() {
                        if (gridAdapter.getColumnCount() == 0) {
                            final int columnCount = (int) Math.floor(grid
                                    .getWidth()
                                    / (mImageThumbSize
                                    + mImageThumbSpacing));
                            if (columnCount > 0) {
                                int itemHeight = (grid.getWidth() / columnCount)
                                        - mImageThumbSpacing;
                                gridAdapter.setColumnCount(columnCount);
                                gridAdapter.setItemHeight(itemHeight);
                            }
                        }
                    }
                });
        cancelButton = (Button) layout.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        titleView = (TextView) layout.findViewById(R.id.album_title);
        topBar = (RelativeLayout) layout.findViewById(R.id.topbar);
        backButton = (ImageView) layout.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        // The title is the last segment of the folder path, not the folder name from the
        // arguments.
        titleView.setText(getFileName(bucketPath));
        if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
            applySkin(SPConfig.getSkinPath());
        }
        return layout;
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The image URI is read before the host is called. The host decides whether to accept the tap,
     * and the view is registered with AlbumData only when it accepted, the file passes
     * Util.checkImage, and AlbumData exists. When AlbumData refuses more images, nothing happens.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Uri imageUri = images.get(position).getImageUri();
        if (albumData == null || albumData.allowAdded()) {
            boolean result = itemClickListener.onImageItemClick(images
                    .get(position));
            if (Util.checkImage(images.get(position).getImagePath()) && result && albumData != null) {
                albumData.addView(imageUri, view);
            }
        }
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        gridAdapter.notifyDataSetChanged();
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // NO-OP
    }

    /**
     * A fling pauses thumbnail loading in the host activity; any other state resumes it.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_FLING:
                if (itemClickListener != null) {
                    itemClickListener.pauseWork();
                }
                break;
            default:
                if (itemClickListener != null) {
                    itemClickListener.resumeWork();
                }
                break;
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Only posts message 1; the clear and reload follow on the handler's thread.
        handler.sendEmptyMessage(1);
    }


    // ///////////////////////////////////////////////////////////////////////
    // inner class
    // ///////////////////////////////////////////////////////////////////////

    private class ImageGridAdapter extends BaseAdapter {
        /**
         * Stays 0 until the first layout has worked out the cell size. Until then cells use
         * MATCH_PARENT height.
         */
        private int itemHeight;
        /**
         * Used only as a marker that the first-layout sizing has happened; nothing else reads it.
         */
        private int columnCount;
        private FrameLayout.LayoutParams itemLayoutParams;

        public ImageGridAdapter() {
            itemHeight = 0;
            columnCount = 0;
            itemLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
        }

        public int getColumnCount() {
            return columnCount;
        }

        /**
         * Does nothing for an unchanged height. Otherwise it builds new shared layout params and
         * notifies, so the visible cells are rebound at the new height.
         */
        public void setItemHeight(int itemHeight) {
            if (itemHeight == this.itemHeight) {
                return;
            }
            this.itemHeight = itemHeight;
            itemLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    this.itemHeight);
            notifyDataSetChanged();
        }

        public void setColumnCount(int columnCount) {
            this.columnCount = columnCount;
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new cell is inflated only when there is no recycled one; its holder is kept in the
         * tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.album_grid_item, null);
                holder = new ImageViewHolder();
                holder.thumb = (ImageView) convertView
                        .findViewById(R.id.album_thumb);
                holder.thumb.setLayoutParams(itemLayoutParams);

                holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }
            // A recycled cell made before the height changed still has the old params; this gives
            // it the current shared ones.
            if (holder.thumb.getLayoutParams().height != itemHeight) {
                holder.thumb.setLayoutParams(itemLayoutParams);
                // the overlay view is never looked up, so it may be missing
                if (holder.overlay != null) {
                    holder.overlay.setLayoutParams(itemLayoutParams);
                }
            }
            // The position is checked against the current list, and the thumbnail is drawn by the
            // host activity.
            if (position < images.size() && itemClickListener != null) {
                itemClickListener.loadImage(images.get(position).getImagePath(), holder.thumb);
            }
            return convertView;
        }
    }

    // 加载完相册图片数据后向Activity传递数据的接口
    public interface OnImageItemClickListener {
        /**
         * Returns whether the host accepted the image. Only accepted images are registered with
         * AlbumData.
         */
        public boolean onImageItemClick(ImageInfo info);

        public void loadImage(Object imageId, ImageView imageView);

        public void pauseWork();

        public void resumeWork();
    }

    /**
     * overlay is never assigned in this code, so it stays null.
     */
    private class ImageViewHolder {
        ImageView thumb;
        ImageView overlay;
    }
}
