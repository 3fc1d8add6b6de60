/*
 * Keeps a horizontal strip of thumbnails for the images chosen so far, mirroring the activity's
 * shared AlbumData. onActivityCreated fetches the AlbumData and builds one thumbnail for each
 * stored URI, and toAddOrRemoveView appends new picks to both. Tapping a thumbnail or its cancel
 * icon removes it from the strip and from AlbumData and reports its URI to the host. The removal
 * code relies on strip child i matching AlbumData entry i, so every add and rebuild writes both in
 * the same order. checkUpdate drops entries whose files are gone, and the confirm button calls
 * onActionPuzzle.
 */
package com.galrinix.aftt.album2.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.album2.provider.ImageInfo;
import com.galrinix.aftt.album2.provider.ImageProvider;
import com.galrinix.aftt.album2.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已添加图片显示列表。
 */
public class SelectorFragment extends AlbumFragment implements View.OnClickListener {

    private LinearLayout container;
    private HorizontalScrollView scrollView;

    private OnSelectorClickListener listener;

    //已添加图片数量
    private TextView countView;

    /**
     * Set only when the host is an AlbumActivity; it holds the chosen image URIs in strip order.
     */
    private AlbumData albumData = null;


    /**
     * Fetches the shared selection, shows its count, and rebuilds the strip from it.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (AlbumActivity.class.isInstance(getActivity())) {
            albumData = ((AlbumActivity) getActivity()).getAlbumData();
            invalidateNum();
        }
        refreshViews();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnSelectorClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("onAttach Activity must implement "
                    + "OnSelectorClickListener");
        }
    }

    public void onClick(View v) {

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the inherited inflater used by addThumbnail to build each strip item.
        inflater = this.getLayoutInflater(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.album_selector, container,
                false);
        scrollView = (HorizontalScrollView) layout
                .findViewById(R.id.album_scroll);
        this.container = (LinearLayout) layout
                .findViewById(R.id.album_selector);
        countView = (TextView) layout
                .findViewById(R.id.tv_images_count);
        layout.findViewById(R.id.btn_sure).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Skipped when there is no listener or the activity is gone or already
                        // finishing.
                        if (listener != null && getActivity() != null
                                && !getActivity().isFinishing()) {
                            listener.onActionPuzzle();
                        }
                    }
                });
        return layout;
    }

    /**
     * Empties the strip and drops the reference when the view is torn down.
     */
    public void onDestroyView() {
        super.onDestroyView();
        container.removeAllViews();
        container = null;
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Clears the strip and re-adds one thumbnail for each stored URI, in AlbumData order, so child
     * indexes match entry indexes again.
     */
    private void refreshViews() {
        int count = albumData.getImageCount();
        container.removeAllViews();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                addThumbnail(ImageProvider.getImagePath(getActivity(), albumData.getData(i)));
            }
        }
        scrollView.invalidate();
    }

    /**
     * Resolves each URI to a file path and keeps only entries whose file still exists. It then
     * empties AlbumData and the strip together and re-adds the survivors in their old order. For
     * example, with five entries and the second file deleted, four remain; four is not more than
     * 4, so no scroll is posted.
     */
    protected void checkUpdate() {
        int size = albumData.getImageCount();
        List<ImageInfo> list = new ArrayList<ImageInfo>();
        for (int i = 0; i < size; i++) {
            ImageInfo info = new ImageInfo();
            info.setImageUri(albumData.getData(i));
            info.setImagePath(ImageProvider.getImagePath(getActivity(), info.getImageUri()));
            if (info.getImagePath() != null) {
                File file = new File(info.getImagePath());
                boolean isExist = file.exists();
                if(isExist){
                    list.add(info);
                }
            }
        }
        albumData.clear();
        container.removeAllViews();
        size = list.size();
        for (int i = 0; i < size; i++) {
            albumData.add(list.get(i).getImageUri());
            addThumbnail(list.get(i).getImagePath());
        }
        // Past four thumbnails the strip is scrolled to its right end so the newest one shows.
        if (albumData.getImageCount() > 4) {
            // scrollTo不能立即生效，需要handler来重置
            handler.post(scrollRunnable);
        }
        invalidateNum();
        scrollView.invalidate();
    }

    public void invalidateNum() {
        if (countView != null && albumData != null) {
            int count = albumData.getImageCount();
            countView.setText(String.valueOf(count));
        }
    }

    /**
     * Default Handler, used only to post scrollRunnable after the new children have been laid out.
     */
    Handler handler = new Handler();

    /**
     * Scrolls to the strip's width minus the screen width, which is its right end. For example,
     * 1200 - 720 = 480. Exceptions are ignored, for example once the activity is gone.
     */
    private Runnable scrollRunnable = new Runnable() {
        public void run() {
            try {
                scrollView.smoothScrollTo(container.getWidth()
                                - getActivity().getWindowManager()
                                .getDefaultDisplay().getWidth(),
                        0);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Builds one strip item and appends it last, matching an append to AlbumData. Both click
     * handlers find the item's index by comparing each child's image view with this one, then
     * remove that child and the AlbumData entry at the same index.
     */
    private void addThumbnail(String imagePath) {
        View view = inflater.inflate(R.layout.album_select_item, null);
        final ImageView image = (ImageView) view
                .findViewById(R.id.album_select_image);
        image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                for (int i = 0; i < container.getChildCount(); i++) {
                    View view = container.getChildAt(i);
                    if (view.findViewById(R.id.album_select_image) == v) {
                        container.removeView(view);
                        listener.onSelectorItemClick(albumData.getData(i));
                        albumData.remove(i);
                        invalidateNum();
                    }
                }
            }
        });
        // Here v is the cancel icon, so the captured image view is used to find the matching
        // child.
        view.findViewById(R.id.imgv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < container.getChildCount(); i++) {
                    View view = container.getChildAt(i);
                    if (view.findViewById(R.id.album_select_image) == image) {
                        container.removeView(view);
                        listener.onSelectorItemClick(albumData.getData(i));
                        albumData.remove(i);
                        invalidateNum();
                    }
                }
            }
        });
        container.addView(view);
        if (listener != null) {
            listener.loadImage(imagePath, image);
        }
    }

    /**
     * Only appends in this code. The thumbnail and URI are added when the file exists and passes
     * Util.checkImage. The count and scroll update whenever the file exists, even if the check
     * fails.
     */
    public void toAddOrRemoveView(ImageInfo info) {

        boolean isExist = new File(info.getImagePath()).exists();
        if (isExist) {
            if (Util.checkImage(info.getImagePath())) {
                addThumbnail(info.getImagePath());
                albumData.add(info.getImageUri());
            }
            if (albumData.getImageCount() > 4) {
                // scrollTo不能立即生效，需要handler来重置
                handler.post(scrollRunnable);
            }
            invalidateNum();
            scrollView.invalidate();
        }
    }

    /**
     * Implemented by the host activity. It is told which image was removed, loads thumbnails, and
     * starts the follow-up action from the confirm button.
     */
    public interface OnSelectorClickListener {
        public void onSelectorItemClick(Uri imageUri);

        public void loadImage(Object imageId, ImageView imageView);

        public void onActionPuzzle();
    }

}
