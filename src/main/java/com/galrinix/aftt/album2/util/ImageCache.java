package com.galrinix.aftt.album2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

/**
 * Memory cache of decoded album thumbnails, keyed by image path and sized as a share of the heap.
 * The instance lives in a retained, view-less fragment of the screen's FragmentManager, so the
 * thumbnails already decoded survive the activity being recreated (for example on rotation) and
 * go away with the screen when it finishes.
 */
public class ImageCache {

    private static final String TAG = "ImageCache";

    private final LruCache<String, Bitmap> memoryCache;

    private ImageCache(ImageCacheParams params) {
        // Measured in kilobytes: a quarter of a 64 MB heap is 16384.
        int maxKb = Math.round(params.memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024);
        memoryCache = new LruCache<String, Bitmap>(Math.max(1, maxKb)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                int kb = bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                return kb == 0 ? 1 : kb;
            }
        };
    }

    /**
     * The cache kept for params.uniqueName in fm, created (and retained there) on first use.
     */
    static ImageCache getInstance(FragmentManager fm, ImageCacheParams params) {
        String tag = TAG + ":" + params.uniqueName;
        RetainFragment retainFragment = (RetainFragment) fm.findFragmentByTag(tag);
        if (retainFragment == null) {
            retainFragment = new RetainFragment();
            fm.beginTransaction().add(retainFragment, tag).commitAllowingStateLoss();
        }
        if (retainFragment.cache == null) {
            retainFragment.cache = new ImageCache(params);
        }
        return retainFragment.cache;
    }

    Bitmap getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }

    void addBitmapToCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    /**
     * Settings of a cache: its name and the share of the heap its memory cache may use.
     */
    public static class ImageCacheParams {
        final String uniqueName;
        float memCacheSizePercent = 0.1f;

        public ImageCacheParams(Context context, String uniqueName) {
            this.uniqueName = uniqueName;
        }

        /**
         * Share of the heap for the memory cache, 0.3f meaning 30 percent.
         */
        public void setMemCacheSizePercent(float percent) {
            this.memCacheSizePercent = percent;
        }
    }

    /**
     * Holds the cache across configuration changes.
     */
    public static class RetainFragment extends Fragment {
        ImageCache cache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
