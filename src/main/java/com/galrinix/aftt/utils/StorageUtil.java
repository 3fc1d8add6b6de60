/*
 * Reports external storage state and free space. getExternalStorageAvailableSpace passes the
 * primary external storage directory to the path-based method. That method returns free space in
 * KB only when the path exists and storage is mounted, and -1 otherwise.
 */
package com.galrinix.aftt.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {

    /**
     * @return 返回可供使用的外部存储空间大小, 没有外部存储的情况下返回-1
     * @功能描述 获取外部存储空间大小，以KB为单位
     */
    public static long getExternalStorageAvailableSpace() {

        File file = Environment.getExternalStorageDirectory();
        if (file == null) {
            return -1;
        } else {
            return getExternalStorageAvailableSpaceWithFilePath(file.getPath());
        }
    }

    /**
     * @param filePath 包含内存卡的路径
     * @return 返回可供使用的外部存储空间大小, 没有外部存储的情况下返回-1
     * @功能描述 获取外部存储空间大小，以KB为单位
     */
    public static long getExternalStorageAvailableSpaceWithFilePath(String filePath) {
        boolean isFileExists = FileUtil.isFileExist(filePath);
        if (!isFileExists) {
            return -1;
        }

        // This is the state of primary external storage, not of filePath.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_CHECKING.equals(state)) {
            return -1;
        }
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            StatFs statFs = new StatFs(filePath);
            long size = statFs.getBlockSize();
            long blocks = statFs.getBlockCount();
            long availSize = statFs.getAvailableBlocks();
            // Available blocks times block size gives bytes, and dividing by 1024 gives KB: 1,000
            // blocks of 4,096 bytes return 4000.
            return availSize * size / 1024;
        }

        return -1;
    }

    /**
     * @功能描述 检测存储状态是否可以读取
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();

        // Read-only media counts as readable, unlike in isExternalStorageWriteable.
        return state.equals(Environment.MEDIA_MOUNTED) ||
                state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
    }

    /**
     * @功能描述 检测存储状态是否可写
     */
    public static boolean isExternalStorageWriteable() {
        String state = Environment.getExternalStorageState();

        return state.equals(Environment.MEDIA_MOUNTED);
    }
}
