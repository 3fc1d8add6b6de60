package com.galrinix.aftt.album2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.galrinix.aftt.utils.AsyImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads local image files into the album's ImageViews as square thumbnails of the given size.
 * Decoding runs on the app's image loader (the one AsyImageLoader configures), which also
 * cancels a view's earlier load when the view is reused; decoded thumbnails are kept in the
 * ImageCache added with addImageCache, not in the loader's own caches.
 */
public class SDImageFetcher {

    private final ImageSize targetSize;
    private final DisplayImageOptions options;
    private ImageCache imageCache;
    private boolean exitTasksEarly = false;
    /** Views with a load in progress, so they can be cancelled when the screen pauses. */
    private final Map<ImageView, Boolean> pendingViews = new WeakHashMap<ImageView, Boolean>();

    public SDImageFetcher(Context context, int imageSize) {
        this.targetSize = new ImageSize(imageSize, imageSize);
        // Makes sure the shared loader is configured before the first load.
        AsyImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        imageCache = ImageCache.getInstance(fragmentManager, cacheParams);
    }

    /**
     * Shows the image at data (a file path, or any Uri the loader understands) in imageView. A
     * cached thumbnail is shown at once; otherwise the file is decoded in the background, unless
     * the screen is paused (setExitTasksEarly(true)). listener may be null.
     */
    public void loadImage(Object data, ImageView imageView, ImageLoadingListener listener) {
        if (data == null || imageView == null) {
            return;
        }
        final String key = String.valueOf(data);
        ImageLoader loader = ImageLoader.getInstance();
        Bitmap cached = imageCache != null ? imageCache.getBitmapFromMemCache(key) : null;
        if (cached != null) {
            loader.cancelDisplayTask(imageView);
            pendingViews.remove(imageView);
            imageView.setImageBitmap(cached);
            if (listener != null) {
                listener.onLoadingComplete(key, imageView, cached);
            }
            return;
        }
        if (exitTasksEarly) {
            return;
        }
        String uri = key.startsWith("/") ? ImageDownloader.Scheme.FILE.wrap(key) : key;
        pendingViews.put(imageView, Boolean.TRUE);
        loader.displayImage(uri, new ImageViewAware(imageView), options, targetSize,
                new CachingListener(key, imageView, listener), null);
    }

    /**
     * True while the screen is paused: loads in progress are cancelled and new ones start only
     * from the cache. Also lifts a pause from setPauseWork so the loader isn't left waiting.
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        if (exitTasksEarly) {
            setPauseWork(false);
            cancelPending();
        }
    }

    /**
     * The cache is held in memory only, so there is nothing to write out.
     */
    public void flushCache() {
    }

    /**
     * Cancels the loads still running and lets go of the cache; its thumbnails stay with the
     * retained fragment for a recreated screen.
     */
    public void closeCache() {
        cancelPending();
        imageCache = null;
    }

    /**
     * Pauses the loader while the grid is flung, and resumes it afterwards.
     */
    public void setPauseWork(boolean pauseWork) {
        if (pauseWork) {
            AsyImageLoader.getInstance().pause();
        } else {
            AsyImageLoader.getInstance().resume();
        }
    }

    private void cancelPending() {
        ImageLoader loader = ImageLoader.getInstance();
        for (ImageView view : new ArrayList<ImageView>(pendingViews.keySet())) {
            if (view != null) {
                loader.cancelDisplayTask(view);
            }
        }
        pendingViews.clear();
    }

    /**
     * Puts each decoded thumbnail in the cache and passes every event on to the caller's listener.
     */
    private final class CachingListener implements ImageLoadingListener {
        private final String key;
        private final ImageView imageView;
        private final ImageLoadingListener listener;

        CachingListener(String key, ImageView imageView, ImageLoadingListener listener) {
            this.key = key;
            this.imageView = imageView;
            this.listener = listener;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (listener != null) {
                listener.onLoadingStarted(imageUri, view);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            pendingViews.remove(imageView);
            if (listener != null) {
                listener.onLoadingFailed(imageUri, view, failReason);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            pendingViews.remove(imageView);
            if (imageCache != null) {
                imageCache.addBitmapToCache(key, loadedImage);
            }
            if (listener != null) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (listener != null) {
                listener.onLoadingCancelled(imageUri, view);
            }
        }
    }
}
