/*
 * Shows the device's image folders as a list and passes the chosen folder to the host activity.
 * onCreate makes an empty list and adapter, and onActivityCreated posts message 1. That message
 * clears the list and starts a worker thread, which asks ImageProvider for the folders and posts
 * them back as message 2 so the adapter can show them. The host activity must implement
 * OnBucketItemClickListener: it receives row taps, draws each thumbnail, and pauses or resumes
 * that work while the list flings. checkUpdate compares each folder's stored modification time
 * with the one on disk and reloads the whole list when any differ.
 */
package com.galrinix.aftt.album2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.album2.provider.BucketInfo;
import com.galrinix.aftt.album2.provider.ImageProvider;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.utils.FileCach;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 目录列表Fragment。
 */
public class BucketFragment extends AlbumFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private TextView titleView;
    private RelativeLayout topBar;

    private BucketAdapter adapter;
    /**
     * Read by the adapter on every call, so replacing this reference in message 2 takes effect at
     * the next notify. Message 1 clears it and message 2 replaces it, and both do so under lock.
     */
    private List<BucketInfo> bucketList;

    /**
     * Set in onAttach from the host activity, which must implement the interface. Null checks
     * elsewhere only matter before attach.
     */
    private OnBucketItemClickListener itemClickListener;

    // 是否加载完毕flag
    private boolean isLoading = false;
    private boolean isLoaded = false;
    // 是否强制刷新列表
    private boolean isRefreshing = false;

    private ImageView backButton = null;
    // 标识是否显示返回按钮
    private boolean backEnabled = true;

    private Button cancelButton = null;

    /**
     * Guards the clear in message 1, the swap in message 2 and the worker's load, so the worker
     * never reads the list while the main thread is changing it.
     */
    private final Object lock = new Object();

    /**
     * Runs on a worker thread started by the handler. The lock serialises it with the main-thread
     * clear in message 1. It only loads when the list is empty, so a second thread started before
     * the first finished loads again. The loaded list is handed to the main thread in message 2.
     */
    private void loadBuckets() {
        synchronized (lock) {
            if (bucketList.isEmpty()) {
                // 加载数据
                List<BucketInfo> result = ImageProvider.initBucket(BaseApplication.getApplication());
                // A null result posts message 0, which does nothing, so the list stays empty until
                // the next refresh.
                if (result == null) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendMessage(handler.obtainMessage(2, result));
                }
                lock.notifyAll();
            }
        }
    }

    /**
     * Handler created on the main thread, so adapter notifications run there. Message 0 is a
     * failed load and does nothing. Message 1 clears the list and reloads it in the background.
     * Message 2 installs the loaded list and tells the adapter that the load finished.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    synchronized (lock) {
                        // The list is created in onCreate, so this check only fails if the message
                        // arrives before onCreate has run.
                        if (bucketList != null) {
                            bucketList.clear();
                            adapter.notifyDataSetChanged();
                            // The new thread starts while this block still holds lock, so its
                            // synchronized block waits until the clear above is finished. It then
                            // sees an empty list and loads.
                            new Thread(loadRunnable).start();
                        }
                    }
                    break;
                case 2:
                    synchronized (lock) {
                        // The loaded list replaces the field; it is not copied into it. The empty
                        // list from onCreate is dropped after the first load.
                        bucketList = (List<BucketInfo>) msg.obj;
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Restyles the top bar, back button and title from the skin stored at skinPath.
     */
    private void applySkin(String skinPath) {
        FileCach.changeSkinMethod(skinPath, topBar, null,
                backButton, titleView);
    }

    /**
     * Fills in a missing folder path from the parent of the cover picture, then compares each
     * stored time with the folder's current time and records the new one. For example, stored 1000
     * against 2000 on disk sets the flag. Because of the non-short-circuit |, every entry is still
     * updated after the first mismatch. Only one refresh happens, however many folders changed. A
     * folder that no longer exists reports 0, which also counts as a change.
     */
    @Override
    public void checkUpdate() {
        if (bucketList != null) {
            boolean isnoEq = false;
            int length = bucketList.size();
            for (int i = 0; i < length; i++) {
                if (bucketList.get(i).getDirPath() == null) {
                    bucketList.get(i).setDirPath(
                            new File(bucketList.get(i).getPicPath()).getParent());
                }
                if (bucketList.get(i).getDirPath() != null) {
                    File file = new File(bucketList.get(i).getDirPath());
                    isnoEq = isnoEq | bucketList.get(i).getLastModified() != file.lastModified();
                    bucketList.get(i).setLastModified(file.lastModified());
                }
            }
            if (isnoEq) {
                refreshData();
            }
        }
    }

    /**
     * Each refresh starts a new Thread with this same runnable. Runs from two refreshes serialise
     * on lock.
     */
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            loadBuckets();
        }
    };

    /**
     * Posting message 1 here triggers the first load. The list it clears was made in onCreate. The
     * back button's behaviour comes from the "back_enable" intent extra and defaults to true.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        handler.sendEmptyMessage(1);
        Intent intent = getActivity().getIntent();
        backEnabled = intent.getBooleanExtra("back_enable", true);
    }

    /**
     * Fails early with a clearer message when the host activity cannot take row taps and image
     * loading.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            itemClickListener = (OnBucketItemClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("onAttach Activity must implement "
                    + "OnBucketItemClickListener");
        }
    }

    /**
     * Back finishes with RESULT_FINISH_AND_BACK when backEnabled is set, otherwise with
     * RESULT_CANCELED. Cancel always finishes with RESULT_CANCELED.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                if (backEnabled) {
                    // 如果能够返回，则返回上次选择
                    getActivity().setResult(AlbumActivity.RESULT_FINISH_AND_BACK, null);
                } else {
                    getActivity().setResult(Activity.RESULT_CANCELED, null);
                }
                getActivity().finish();
                break;
            case R.id.btn_cancel:
                getActivity().setResult(Activity.RESULT_CANCELED, null);
                getActivity().finish();
                break;
        }
    }

    /**
     * Creating the list and adapter here, before any view exists, means the handler and
     * onCreateView never see them as null.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bucketList = new ArrayList<BucketInfo>();
        adapter = new BucketAdapter();
    }

    /**
     * Wires the list, the back and cancel buttons and the title. The skin is applied only when a
     * non-empty skin path is stored.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.album_list, container, false);
        ListView list = (ListView) layout.findViewById(R.id.album_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        list.setOnScrollListener(this);
        backButton = (ImageView) layout.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        cancelButton = (Button) layout.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        topBar = (RelativeLayout) layout.findViewById(R.id.topbar);
        titleView = (TextView) layout.findViewById(R.id.album_title);
        if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
            applySkin(SPConfig.getSkinPath());
        }
        return layout;
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Position indexes bucketList directly, because the adapter shows that same list in the same
     * order.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        itemClickListener.onBucketItemClick(bucketList.get(position).getDirID(),
                bucketList.get(position).getDirName(),
                bucketList.get(position).getDirPath());

    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Rebinds the visible rows so the thumbnails are requested again after returning to this
     * screen.
     */
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * A fling pauses thumbnail loading in the host activity. Any other state, idle or touch
     * scrolling, resumes it.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_FLING:
                // 当目录列表快速滑动的时候，需要停止图片的加载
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
        // Only posts message 1, so the clear and reload happen on the handler's thread whichever
        // thread calls this.
        handler.sendEmptyMessage(1);
    }

    // ///////////////////////////////////////////////////////////////////////
    // inner class
    // ///////////////////////////////////////////////////////////////////////

    // 加载完目录数据后向Activity传递数据的接口
    public interface OnBucketItemClickListener {
        public void onBucketItemClick(String dirID, String dirName, String dirPath);

        public void loadImage(Object picPath, ImageView imageView);

        public void pauseWork();

        public void resumeWork();
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private class BucketViewHolder {
        ImageView thumb;
        TextView nameView;
        TextView pathView;
        TextView countView;
    }

    /**
     * Every count and item comes from the fragment's bucketList field. getItemViewType only ever
     * returns 0.
     */
    private class BucketAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bucketList == null ? 0 : bucketList.size();
        }

        @Override
        public Object getItem(int position) {
            return bucketList == null ? null : bucketList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * A new row is inflated only when there is no recycled one. Its holder is stored as the
         * tag and read back on reuse.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BucketViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.album_list_item, null);
                holder = new BucketViewHolder();
                holder.thumb = (ImageView) convertView
                        .findViewById(R.id.album_dir_thumb);
                holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.album_dir_name);
                holder.countView = (TextView) convertView
                        .findViewById(R.id.album_dir_item_num);
                holder.pathView = (TextView) convertView.findViewById(R.id.album_dir_path);
                convertView.setTag(holder);
            } else {
                holder = (BucketViewHolder) convertView.getTag();
            }
            holder.nameView.setText(bucketList.get(position).getDirName());
            // Formats the folder's item count into the album_dir_item_num string resource.
            holder.countView.setText(String.format(
                    getString(R.string.album_dir_item_num),
                    bucketList.get(position).getDirItemNum()));
            // Any exception while resolving the path or starting the thumbnail load is only
            // logged. The row is still returned with its name and count set.
            try {
                // Same lazy fill as in checkUpdate. It also stores the folder's
                // modification time as the first baseline.
                if (bucketList.get(position).getDirPath() == null) {
                    File file = new File(bucketList.get(position).getPicPath());
                    bucketList.get(position).setDirPath(file.getParent());
                    bucketList.get(position).setLastModified(file.getParentFile().lastModified());
                }
                holder.pathView.setText(bucketList.get(position).getDirPath());
                if (itemClickListener != null) {
                    itemClickListener.loadImage(bucketList.get(position).getPicPath(), holder.thumb);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

}
