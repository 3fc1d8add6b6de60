/*
 * Wraps the Universal Image Loader singleton for the app: the first getInstance call builds this
 * object, and initLoader configures the library once, with a disk cache under
 * PathUtils.getCachePath(), newest-first task order and a downloader that adds a Referer header.
 * Most load methods look up a holder of DisplayImageOptions in one of several maps, keyed by
 * placeholder id, by radius and id, or by an id pair, build and store one on a miss, then pass
 * url, view and options to displayImage. The private holder classes differ only in disk caching,
 * circular display and their default placeholders. pause, resume, stop and clearMemoryCache
 * forward to the library.
 */
package com.galrinix.aftt.utils;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.galrinix.aftt.R;
import com.galrinix.aftt.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Process-wide wrapper that configures the image loader once and caches one DisplayImageOptions
 * per resource id, radius or id pair.
 */
public final class AsyImageLoader {

    /**
     * Created lazily by getInstance under the class lock and kept for the life of the process.
     */
    private static AsyImageLoader instance = null;
    /**
     * Set by the constructor through initLoader, so it is non-null once getInstance returns; the
     * later null checks act as guards only.
     */
    private ImageLoader imageLoader;
    /**
     * Keyed by placeholder resource id; initLoader seeds key 0 with the default logo and radius
     * 200.
     */
    private SparseArray<CircleDiskOptions> circleOptions = new SparseArray<CircleDiskOptions>();
    /**
     * Single-id options for loadImage; key 0 is seeded by initLoader with options that show no
     * placeholder.
     */
    private SparseArray<ImageOptions> sizedOptions = new SparseArray<ImageOptions>();
    /**
     * Only key 0 is used, holding options with both memory and disk caching off.
     */
    private SparseArray<ImageOptions> noCacheOptions = new SparseArray<ImageOptions>();
    private SparseArray<CircleDiskOptions> cornerOptions = new SparseArray<CircleDiskOptions>();
    /**
     * Keyed by placeholder id; an id of 0 or less shows the default user head.
     */
    private SparseArray<CircleNoDiskOptions> noDiskCircleOptions = new SparseArray<CircleNoDiskOptions>();
    /**
     * Keyed by the string "defaultRes,failRes", so (0, 0) is stored under "0,0".
     */
    private HashMap<String, ImageOptions> pairOptions = new HashMap<String, ImageOptions>();
    /**
     * Keyed by "radius,defaultRes", the reverse order of pairOptions, e.g. radius 20 with id 0
     * becomes "20,0".
     */
    private HashMap<String, CircleDiskOptions> cornerResOptions = new HashMap<String, CircleDiskOptions>();

    /**
     * Configuring here means every later public call finds imageLoader already set.
     */
    private AsyImageLoader() {
        initLoader();
    }

    /**
     * Each ensure method recreates its map if it is null and then runs initLoader, so a lookup
     * never meets a null map.
     */
    private void ensureNoCacheMapReady(){
        if (this.noCacheOptions == null){
            this.noCacheOptions = new SparseArray<AsyImageLoader.ImageOptions>();
        }
        initLoader();
    }

    private void ensureSizedMapReady(){
        initLoader();
    }

    private void ensureCornerMapReady(){
        if (this.cornerOptions == null){
            this.cornerOptions = new SparseArray<AsyImageLoader.CircleDiskOptions>();
        }
        initLoader();
    }

    private void ensureCircleMapReady(){
        initLoader();
    }

    private void ensureNoDiskCircleMapReady(){
        if (this.noDiskCircleOptions == null){
            this.noDiskCircleOptions = new SparseArray<>();
        }
        initLoader();
    }

    /**
     * Safe to call repeatedly: the maps and the key-0 entries are created only when absent, and
     * the library is configured only while imageLoader is null, so ImageLoader.init runs once for
     * the singleton.
     */
    private void initLoader(){
        if (this.circleOptions == null){
            this.circleOptions = new SparseArray<AsyImageLoader.CircleDiskOptions>();
        }
        if (this.sizedOptions == null){
            this.sizedOptions = new SparseArray<AsyImageLoader.ImageOptions>();
        }
        // The two-argument get returns null on a miss instead of throwing.
        if (circleOptions.get(0, null) == null){
            circleOptions.put(0, new CircleDiskOptions());
        }
        if (this.sizedOptions.get(0, null) == null){
            this.sizedOptions.put(0, new ImageOptions());
        }

        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            // Loader threads run two steps below normal priority, the pool has one thread per CPU,
            // one decoded size per URI is kept in the 20 percent memory cache, disk files are
            // named by MD5 of the URI, and LIFO order serves the newest request first.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(BaseApplication.getApplication())
                    .threadPriority(Thread.NORM_PRIORITY - 2).memoryCacheSizePercentage(20)
                    .threadPoolSize(Runtime.getRuntime().availableProcessors())
                    .denyCacheImageMultipleSizesInMemory()
                    .discCache(new UnlimitedDiskCache(new File(PathUtils.getCachePath()), null, new Md5FileNameGenerator()))
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .imageDownloader(new BaseImageDownloader(BaseApplication.getApplication()) {
                        // Builds the connection through the base downloader so its own settings
                        // stay, and adds the header before the connection is used, since request
                        // properties cannot be set after connecting.
                        @Override
                        protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
                            // Every image request carries the referer that /sys/settings sets.
                            HttpURLConnection connection = super.createConnection(url, extra);
                            connection.setRequestProperty("Referer", BaseApplication.getReferer());
                            return connection;
                        }
                    })
                    .build();
            // Runs only inside the null check, so the global ImageLoader is initialised once.
            imageLoader.init(config);
        }
    }

    /**
     * Synchronized so two threads making the first call still create one instance.
     */
    public synchronized static AsyImageLoader getInstance() {
        if (instance == null) {
            instance = new AsyImageLoader();
        }
        return instance;
    }


    /**
     * 是否为阿里云oss的图片
     */
    public static boolean isAliOSSImage(String imagePath) {
        if (imagePath != null && (imagePath.startsWith("http://aftt") || imagePath.startsWith("https://aftt")||imagePath.startsWith("http://testaftt") || imagePath.startsWith("https://testaftt"))) {
            return true;
        }
        return false;
    }


    /**
     * Only the memory cache is cleared; files in the disk cache stay.
     */
    public void clearMemoryCache() {
        if (imageLoader != null) {
            imageLoader.clearMemoryCache();
        }
    }


    /**
     * Returns null for any status other than 200; the caller must close the returned stream, and
     * on 200 the connection is not disconnected here.
     */
    public InputStream getImageStream(String imageUrl) throws IOException {
        URL url = new URL(imageUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Only the connect timeout of 5000 ms is set; getResponseCode sends the request and any
        // IOException from it reaches the caller.
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == 200) {
            InputStream is = conn.getInputStream();
            return is;
        }
        // For example a 404 disconnects here and yields null.
        conn.disconnect();
        return null;
    }

    /**
     * Looks the URI up in the disk cache only and returns null when nothing is stored for it.
     */
    public File getLoadedImageFile(String imageUri) {
        return imageLoader != null ? DiskCacheUtils.findInCache(imageUri, imageLoader.getDiscCache()) : null;
    }

    /**
     * 查看是否缓存
     */
    public boolean hasCacheDisc(String url) {
        // Reads the loader through getInstance; a cache entry counts only if its file still exists
        // on disk.
        File f = DiskCacheUtils.findInCache(url, AsyImageLoader.getInstance().imageLoader.getDiscCache());
        if (f != null && f.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Uses the key-0 circle options, default logo with radius 200; the null branch rebuilds the
     * entry if it was removed.
     */
    public void loadCircleImage(String url, ImageView img) {
        ensureCircleMapReady();
        CircleDiskOptions options = circleOptions.get(0);
        if (options == null){
            options = new CircleDiskOptions();
            circleOptions.put(0, options);
        }
        if (imageLoader != null) {
            imageLoader.displayImage(url, img, options.getOptions());
        }
    }

    public void loadCircleImage(String url, ImageView img, int defaultRes) {
        loadCircleImage(url, img, defaultRes, null);
    }

    public void loadCircleImage(String url, ImageView img, int defaultRes, SimpleImageLoadingListener listener) {
        ensureCircleMapReady();
        // Negative ids also fall back to the default logo in CircleDiskOptions but are stored
        // under their own key, so -1 and 0 make two equal entries.
        CircleDiskOptions options = circleOptions.get(defaultRes);
        if (options == null){
            options = new CircleDiskOptions(defaultRes);
            circleOptions.put(defaultRes, options);
        }
        if (imageLoader != null) {
            imageLoader.displayImage(url, img, options.getOptions(),listener);
        }
    }

    public void loadCircleImage(String url, ImageView img, SimpleImageLoadingListener listener) {
        loadCircleImage(url, img, 0, listener);
    }

    public void loadCircleImageNoDiskCache(String url, ImageView img) {
        loadCircleImageNoDiskCache(url, img, 0, null);
    }

    public void loadCircleImageNoDiskCache(String url, ImageView img, int defaultRes) {
        loadCircleImageNoDiskCache(url, img, defaultRes, null);
    }

    /**
     * Same circular display without disk caching; its fallback placeholder is the default user
     * head, not the logo.
     */
    public void loadCircleImageNoDiskCache(String url, ImageView img, int defaultRes, SimpleImageLoadingListener listener) {
        ensureNoDiskCircleMapReady();
        CircleNoDiskOptions options = noDiskCircleOptions.get(defaultRes,null);
        if (options == null){
            options = new CircleNoDiskOptions(defaultRes);
            noDiskCircleOptions.put(defaultRes, options);
        }
        if (imageLoader != null) {
            imageLoader.displayImage(url, img, options.getOptions(),listener);
        }
    }

    /**
     * The null argument selects the listener overload, so this takes the single-id path at key 0
     * with no placeholder.
     */
    public void loadImage(String url, ImageView img) {
        loadImage(url, img, 0, null);
    }

    /**
     * The cast picks the listener overload rather than the two-id one.
     */
    public void loadImage(String url, ImageView img, int defaultRes) {
        loadImage(url, img, defaultRes, (SimpleImageLoadingListener) null);
    }

    /**
     * Two int ids select the pair path, whose options live in pairOptions.
     */
    public void loadImage(String url, ImageView img, int defaultRes, int failRes) {
        loadImage(url, img, defaultRes, failRes, (SimpleImageLoadingListener) null);
    }

    public void loadImage(String url, ImageView img, int defaultRes, int failRes, SimpleImageLoadingListener listener) {
        loadImage(url, img, defaultRes, failRes, listener, null);
    }

    /**
     * Placeholders apply only when both ids are above 0: (R.drawable.a, R.drawable.b) shows a
     * while loading or for an empty URI and b on failure, while (R.drawable.a, 0) shows no
     * placeholder at all.
     */
    public void loadImage(String url, ImageView img, int defaultRes, int failRes, SimpleImageLoadingListener listener, ImageLoadingProgressListener prgListener) {
        initLoader();
        ensureSizedMapReady();
        // Keyed by both ids together, and kept apart from the single-id options.
        String key = defaultRes + "," + failRes;
        ImageOptions options = pairOptions.get(key);

        if (options == null){
            options = new ImageOptions(defaultRes, failRes);
            pairOptions.put(key, options);
        }
        if (imageLoader != null) {
            imageLoader.displayImage(url, img, options.getOptions(), listener, prgListener);
        }

    }

    /**
     * 加载图片，默认缓存图片
     *
     * @param img        图片控件
     * @param defaultRes 默认图片
     * @param listener   下载完成回调句柄
     */
    public void loadImage(String url, ImageView img, int defaultRes, SimpleImageLoadingListener listener) {
        loadImage(url, img, defaultRes, listener, null);
    }

    public void loadImage(String url, ImageView img, int defaultRes, SimpleImageLoadingListener listener, ImageLoadingProgressListener prgListener) {
        initLoader();
        // With no view nothing is displayed and the listener is never called.
        if (imageLoader == null || img == null) {
            return;
        }

        ensureSizedMapReady();
        // The two-resource overload keeps its options in a separate map.
        ImageOptions options = sizedOptions.get(defaultRes, null);
        if (options == null){
            // One id serves loading, empty URI and failure; 0 or less builds options without
            // placeholders.
            options = new ImageOptions(defaultRes);
            sizedOptions.put(defaultRes, options);
        }

        if (imageLoader != null) {
            imageLoader.displayImage(url, img, options.getOptions(), listener, prgListener);
        }
    }

    /**
     * Delegates with id 0, so no placeholder is shown.
     */
    public void loadImage(String url, ImageView img, SimpleImageLoadingListener listener) {
        loadImage(url, img, 0, listener);
    }

    /**
     * 加载图片，默认缓存图片
     */
    public void loadImage(String url, SimpleImageLoadingListener listener) {
        // Decodes the image into the listener without a view, using the library's default display
        // options rather than any cached here.
        initLoader();
        if (imageLoader != null) {
            imageLoader.loadImage(url, listener);
        }

    }

    /**
     * 加载图片，不缓存图片到内存和外存
     */
    public void loadImageNoCaches(String url, ImageView img) {
        // Every call shares the key-0 entry, whose image is cached neither in memory nor on disk
        // and has no placeholder.
        ensureNoCacheMapReady();
        ImageOptions options = noCacheOptions.get(0, null);
        if (options == null){
            options = new ImageOptions(false, false);
            noCacheOptions.put(0, options);
        }
        if (imageLoader != null) {
            imageLoader.displayImage(url, img, options.getOptions());
        }
    }


    /**
     * Delegates with no listener.
     */
    public void loadImageWithCorner(String url, ImageView img, int defaultRes, int radius) {
        loadImageWithCorner(url, img, defaultRes, radius, null);
    }

    public void loadImageWithCorner(String url, ImageView img, int defaultRes, int radius, SimpleImageLoadingListener listener) {
        ensureCornerMapReady();
        // Keyed by radius and placeholder id together.
        String key = radius + "," + defaultRes;
        CircleDiskOptions options = cornerResOptions.get(key);
        if (options == null){
            // The radius goes to CircleBitmapDisplayer, and an id of 0 or less becomes the default
            // logo.
            options = new CircleDiskOptions(defaultRes, radius);
            cornerResOptions.put(key, options);
        }
        if (imageLoader != null) {
            imageLoader.displayImage(url, img, options.getOptions(), listener);
        }
    }

    /**
     * While paused the library starts no new display tasks until resume is called.
     */
    public void pause() {
        initLoader();
        if (imageLoader != null) {
            imageLoader.pause();
        }

    }

    public void resume() {
        initLoader();
        if (imageLoader != null) {
            imageLoader.resume();
        }
    }

    /**
     * Cancels display tasks through the library; resume does not restore them.
     */
    public void stop() {
        initLoader();
        if (imageLoader != null) {
            imageLoader.stop();
        }
    }

    /**
     * Memory and disk cached options scaled EXACTLY into ARGB_8888, resetting the view before each
     * load, honouring EXIF and drawing through CircleBitmapDisplayer; one id covers loading, empty
     * URI and failure, and the no-argument and one-argument constructors use radius 200.
     */
    private static class CircleDiskOptions {

        private DisplayImageOptions options;

        public DisplayImageOptions getOptions() {
            return options;
        }

        public CircleDiskOptions() {
            this(0, 200);
        }

        public CircleDiskOptions(int defaultRes) {
            this(defaultRes, 200);
        }

        public CircleDiskOptions(int defaultRes, int radius) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).resetViewBeforeLoading(true)
                    .cacheOnDisc(true).considerExifParams(true)
                    .displayer(new CircleBitmapDisplayer(radius));
            // An id of 0 or less is replaced before building, so these options always show a
            // placeholder.
            if (defaultRes <= 0) {
                defaultRes = R.drawable.ic_default_logo;
            }
            options = builder.showImageOnLoading(defaultRes)
                    .showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
                    .build();
        }
    }

    /**
     * Like CircleDiskOptions but with disk caching off and the default user head as fallback; the
     * public constructor always uses radius 200.
     */
    private static class CircleNoDiskOptions {
        private DisplayImageOptions options;

        public DisplayImageOptions getOptions() {
            return options;
        }

        public CircleNoDiskOptions(int defaultRes) {
            this(defaultRes, 200);
        }

        public CircleNoDiskOptions(int defaultRes, int radius) {
            if (defaultRes<=0){
                defaultRes = R.drawable.ic_default_user_head;
            }
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisc(false)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
                    .resetViewBeforeLoading(true).considerExifParams(true)
                    .displayer(new CircleBitmapDisplayer(radius))
                    .build();
        }
    }

    /**
     * Plain rectangular options with no bitmap config set, so the library default applies; caching
     * flags default to true except in the two-boolean constructor.
     */
    private static class ImageOptions {
        private DisplayImageOptions options;

        public ImageOptions() {
            this(0);
        }

        public ImageOptions(int defaultRes) {
            this(defaultRes, true, true);
        }

        public ImageOptions(int defaultRes, int failRes) {
            this(defaultRes, failRes, true, true);
        }

        public ImageOptions(int defaultRes, int failRes, boolean iscache, boolean isDisc) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(iscache)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisc(isDisc).considerExifParams(true);
            // Both ids must be positive, otherwise the options carry no placeholder at all.
            if (defaultRes > 0 && failRes > 0) {
                options = builder.showImageForEmptyUri(defaultRes).
                        showImageOnFail(failRes).showImageOnLoading(defaultRes).build();
            } else {
                options = builder.build();
            }
        }

        public ImageOptions(int defaultRes, boolean iscache, boolean isDisc) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(iscache)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisc(isDisc).considerExifParams(true);
            if (defaultRes > 0) {
                options = builder.showImageForEmptyUri(defaultRes).
                        showImageOnFail(defaultRes).showImageOnLoading(defaultRes).build();
            } else {
                options = builder.build();
            }
        }

        /**
         * Used by loadImageNoCaches with (false, false) for an uncached image without placeholder.
         */
        public ImageOptions(boolean iscache, boolean isDisc) {
            this(0, iscache, isDisc);
        }

        public DisplayImageOptions getOptions() {
            return options;
        }
    }

}
