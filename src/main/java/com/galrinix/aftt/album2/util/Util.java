package com.galrinix.aftt.album2.util;

import com.galrinix.aftt.utils.FileUtil;

/**
 * The album's file checks. Both are the ones in utils.FileUtil, so the album and the rest of the
 * app judge files the same way.
 */
public class Util {

    /**
     * True for an existing file whose name ends in an image extension (see FileUtil.isImageFile).
     */
    public static boolean checkImage(String path) {
        return FileUtil.isImageFile(path);
    }

    /**
     * True when the path is set, external storage is readable and the file exists.
     */
    public static boolean isFileExists(String path) {
        return FileUtil.isFileExist(path);
    }
}
