/*
 * Builds the app's storage paths and registers images with the media store. getCachePath resolves
 * a cache directory once, preferring the context's external cache directory and otherwise a fixed
 * path under external storage, creates the folder and a .nomedia marker, and keeps the result in a
 * static field. getOutSaveCroppedImagePath creates a timestamped JPEG in that folder named by
 * getTimeName. insertMedia and updateMedia announce a path to the media store, and
 * getRealPathFromURI reads a content URI's DATA column back.
 */
package com.galrinix.aftt.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galrinix.aftt.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description：默认的路径工具类
 */

public class PathUtils {
    /**cache volume path*/
    private static String cachedPath;

    /**外部目录  外部文件*/
    private static final String appExternalDir = Environment.getExternalStorageDirectory() + "/Android/data/com.galrinix.aftt";

    /**外部目录  缓存*/
    private static final String appCacheDir = appExternalDir + "/cache";

    /**
     * 应用私有目录
     *
     * @return String
     * 私有目录地址
     */
    public static String getAppDataDir() {
        // Looks up the app's private data directory through PackageManager; null comes back only
        // when the package lookup fails.
        PackageManager pm = BaseApplication.getApplication().getPackageManager();
        String dirs = null;
        try {
            ApplicationInfo info = pm.getApplicationInfo(
                    BaseApplication.getApplication().getPackageName(), 0);
            dirs = info.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return dirs;

    }

    /**
     * 获取默认目录 APP 默认位置   /Android/data/com.galrinix.aftt/cache
     *
     * @return String
     */
    public static String getCachePath() {
        // check cache path, if it empty then re init path.
        if (TextUtils.isEmpty(cachedPath)) {
            Context context = BaseApplication.getApplication().getApplicationContext();
            File externalCacheDir = null;
            if (context != null) {
                // getExternalCacheDir can return null when external storage isn't available; then
                // the fixed appCacheDir path is used.
                externalCacheDir = context.getExternalCacheDir();
                if (externalCacheDir != null) {
                    cachedPath = externalCacheDir.getPath();
                }
            }

            if (TextUtils.isEmpty(cachedPath)) {
                cachedPath = appCacheDir;
            }

            File path = new File(cachedPath);
            if (!path.exists()) {
                path.mkdirs();
            }

            // The .nomedia file keeps the media scanner from indexing cached images; createNewFile
            // returns null instead of throwing when storage isn't writeable.
            FileUtil.createNewFile(cachedPath + "/.nomedia");

            return cachedPath;
        }

        // Once set, the static value is reused; the directory isn't checked or created again on
        // later calls.
        return cachedPath;
    }

    /**
     * 获取裁剪后的存放地址
     *
     * @return 地址
     */
    public static String getOutSaveCroppedImagePath() {
        File file = new File(getCachePath());

        Date date = new Date();
        long name = date.getTime();
        // The name is "aftt_" plus 14 digits and ".jpg", so it changes only once per second.
        String end = getTimeName(name).concat(".jpg");

        File f;
        // Falls back to the external storage root when the cache directory doesn't exist.
        if (file.exists()) {
            f = new File(file, end);
        } else {
            f = new File(Environment.getExternalStorageDirectory(), end);
        }

        // A file of the same name, as from a second call within one second, is reused; a failing
        // create is only logged and the path is still returned.
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return f.getAbsolutePath();
    }

    /**
     * 获取图片的真实路径
     *
     * @param context
     * @param contentUri
     * @return String path
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null,
                    null, null);
            // A null cursor or an empty result gives null; the finally still closes a cursor that
            // was returned.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // The column is looked up by name, which throws IllegalArgumentException if it's
            // absent.
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * 时间名称
     *
     * @param millis
     * @return
     */
    public static String getTimeName(long millis) {
        // A new formatter per call, using the default time zone and second precision.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return ("aftt_" + format.format(millis));
    }

    /**
     * 插入图片到媒体库
     *
     * @param path
     * @param context
     * @return Uri
     */
    public static Uri insertMedia(String path, Context context) {
        Uri uri = null;

        if (!TextUtils.isEmpty(path)) {

            // Text after the last "/" becomes the title and display name; a path without "/" is
            // used whole, since lastIndexOf gives -1.
            String name = path.substring(path.lastIndexOf("/") + 1);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.TITLE, name);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
            // The MIME type is fixed to image/jpg whatever the file's extension.
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg");
            values.put(MediaStore.Images.ImageColumns.DATA, path);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN,
                    System.currentTimeMillis());

            if (context != null) {
                // Inserts the row directly, then also broadcasts a scan request for the same file
                // URI.
                uri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Uri localUri = Uri.parse("file://" + path);
                Intent localIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                context.sendBroadcast(localIntent);
            }
        }

        // Null when the path is empty, the context is null, or the insert returns null.
        return uri;
    }

    /**
     * 更新图片到媒体库
     *
     * @param path
     * @param context
     */
    public static void updateMedia(String path, Context context) {
        // Only broadcasts a scan request; unlike insertMedia, no row is inserted.
        if (!TextUtils.isEmpty(path) && context != null) {
            Uri localUri = Uri.parse("file://" + path);
            Intent localIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
            context.sendBroadcast(localIntent);
        }
    }
}
