package com.galrinix.aftt.videoRecord;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.galrinix.aftt.utils.FileCach;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers for a recorded video: its size, a cover frame, and saving that frame.
 */
public class VideoUtils {

    /**
     * Size of the file in whole kilobytes (0 for a missing file); PublishActivity treats a video
     * under 2 KB as a failed recording.
     */
    public static long getFileSize(File file) {
        return file.length() / 1024;
    }

    /**
     * A frame of the video at path, at most 512 x 384, or null when none can be read.
     */
    public static Bitmap createVideoThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /**
     * Saves the frame as a JPEG next to the recordings (FileCach.baseFilePath + videoRecord) and
     * returns its path.
     */
    public static String saveFile(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("no video frame to save");
        }
        File dir = new File(FileCach.baseFilePath + FileCach.videoRecord);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, "cover_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
