package com.galrinix.aftt.manager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * @Description: 清除缓存. Empties the app's cache directories and the given paths; the
 * directories themselves are kept so later writes into them still work.
 */
public class DataCleanManager {

    /**
     * 清除内部缓存 (/data/data/<package>/cache), 外部缓存 (<sdcard>/Android/data/<package>/cache)
     * 以及传入的路径. A blank or missing path is skipped; a path naming a file deletes that file.
     */
    public static void cleanApplicationData(Context context, String... filePaths) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
        if (filePaths == null) {
            return;
        }
        for (String path : filePaths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File file = new File(path);
            if (file.isDirectory()) {
                deleteContents(file);
            } else if (file.exists()) {
                file.delete();
            }
        }
    }

    private static void deleteContents(File directory) {
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
