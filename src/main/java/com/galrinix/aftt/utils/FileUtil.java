/*
 * Static helpers for files on external storage: creating directories and files, copying, deleting
 * recursively, reading suffixes, checking image paths and writing strings. createDir and
 * createNewFile ask StorageUtil whether external storage is writeable and return null when it
 * isn't. createNewFile relies on getParentPath, which may itself create the missing parent through
 * createDir, so making one file can build its whole directory chain. copyFile calls createNewFile
 * before opening the target and lets IOExceptions escape, while copyFileFromPathToPath and
 * writeStringToFile catch their errors and report them through a boolean.
 */
package com.galrinix.aftt.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

/**
 * @Description: 文件工具类
 */

public class FileUtil {

    /**
     * 复制文件 Copies the file specified by the old path to the new path
     * @param oldPath 源文件路径 path of the old file.
     * @param newPath 新文件路径 path of the new file.
     * @throws IOException - Signals that an I/O exception of some sort has occurred
     */
    public static void copyFile (String oldPath, String newPath) throws IOException {

        // Prepares the target and its parent directories; the returned File is ignored, so even a
        // null result still lets FileOutputStream try the path below.
        createNewFile(newPath);
        // The target may already exist by now, so a missing source throws FileNotFoundException
        // after the target file has been created.
        FileInputStream inputStream = new FileInputStream(oldPath);
        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(newPath);
        } catch (IOException e) {
            // If the target can't be opened, the source opened above is closed before the
            // exception is rethrown, so its handle isn't left open.
            StreamUtil.closeStream(inputStream);
            throw e;
        }
        try {
            // The finally closes both streams whether the copy succeeds or throws.
            StreamUtil.copy(inputStream, outputStream);
        } finally {
            StreamUtil.closeStream(inputStream);
            StreamUtil.closeStream(outputStream);
        }
    }

    /**
     * 复制文件 从一个路径复制文件到另一个路径
     * @param oldPath 源文件
     * @param newPath 目的文件
     */
    public static boolean copyFileFromPathToPath(String oldPath, String newPath) {

        // Null paths give false at once, without touching the file system.
        if ( oldPath == null || newPath == null ) {
            return false;
        }
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        boolean result = false;

        try {
            // The target is opened (created or truncated) before the source, so a missing source
            // still leaves an empty target file.
            outputStream = new FileOutputStream(newPath);
            inputStream = new FileInputStream(oldPath);
            // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
            byte[] b = new byte[1024];
            int n = inputStream.read(b);
            while ( n >= 0 ) {
                outputStream.write(b, 0, n);
                n = inputStream.read(b);
            }
            // Set only after the whole loop finishes; any exception leaves result false.
            result = true;

        } catch ( FileNotFoundException e) {
            e.printStackTrace();
        } catch ( IOException e) {
            e.printStackTrace();
        } finally {
            // 复制完成且输入流关闭成功时返回 true
            if ( outputStream != null ) {
                try {
                    outputStream.close();
                } catch ( IOException e) {
                    e.printStackTrace();
                }

                // A failing close of the output stream is only logged, but a failing close of the
                // input turns result back to false.
                if ( inputStream != null ) {
                    try {
                        inputStream.close();
                    } catch ( IOException e) {
                        result = false;
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * 创建目录
     *
     * @param path
     * @return
     */
    public static File createDir(String path) {
        // 判断获取sdcard状态
        if (!StorageUtil.isExternalStorageWriteable() || TextUtils.isEmpty(path)) {
            // Null is returned both for an empty path and for unwriteable storage, so callers
            // can't tell the two apart.
            return null;
        }

        // 创建文件夹
        File dirFile = new File(path);
        // mkdirs also makes missing parents; its result is ignored, so the returned File may name
        // a directory that wasn't created.
        if (!dirFile.exists()) {
            // 按照指定的路径创建文件夹
            dirFile.mkdirs();
        }

        return dirFile;
    }

    /**
     * 创建文件 Creates the file specified by the path, and the parent directory if it doesn't exist.
     *
     * @param path
     * @return 文件 file
     */
    public static File createNewFile(String path) {
        // 判断获取sdcard状态
        if (!StorageUtil.isExternalStorageWriteable() || TextUtils.isEmpty(path)) {
            return null;
        }

        File file = new File(path);
        // 判断文件是否已创建
        if (file.exists()) {
            // An existing path is returned as it is, whether it is a file or a directory.
            return file;
        }

        // 判断文件的类型,file为文件夹时
        if (file.isDirectory()) {
            file.mkdirs();
            return file;
        } else {
            // getParentPath may create the parent itself, and returns the external storage root
            // when the path has no parent or the parent still doesn't exist.
            String dirs = getParentPath(path);

            // With the parent present only the file is created; otherwise the parent chain is made
            // first. An IOException from createNewFile is swallowed and leads to null.
            if (new File(dirs).exists()) {
                try {
                    file.createNewFile();
                    return file;
                } catch (IOException e) {
                }
            } else {
				/* 创建目录成功 */
                if (new File(dirs).mkdirs()) {
                    try {
                        file.createNewFile();
                        return file;
                    } catch (IOException e) {
                    }
                }
            }
        }

        // Null means storage isn't writeable, the path is empty, or the file or its directories
        // couldn't be created.
        return null;
    }

    /**
     * 删除文件夹 Deletes a directory recursively.
     *
     * @param directory directory to delete
     * @return true or false
     */
    public static boolean deleteDirectory(File directory) {

        // Starts false so every early exit reports failure.
        boolean resumt = false;

        if (directory != null) {

            if (directory.isDirectory()) {

                String[] files = directory.list();
                // list() gives null when the directory can't be read; the method then gives up
                // without deleting anything.
                if (files == null) {
                    // 错误
                    return resumt;
                }

                int length = files.length;

                for (int i = 0; i < length; i++) {
                    // Depth-first: each child, file or directory, goes through the same method,
                    // and the first failure stops the walk, leaving later entries and this
                    // directory in place.
                    if (!deleteDirectory(new File(directory, files[i]))) {
                        return resumt;
                    }
                }
            }

            // Reached for plain files directly and for directories only after all children are
            // gone, since File.delete removes only empty directories.
            resumt = directory.delete();
        }

        return resumt;
    }

    /**
     * 删除文件
     *
     * @param deletePath 文件路径
     */
    public static void deleteFile(String deletePath) {
        if (TextUtils.isEmpty(deletePath)) {
            return;
        }

        File file = new File(deletePath);
        // The result of delete is discarded, so the caller learns nothing of a failed delete.
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 取文件后缀名称
     *
     * @param fileName
     * @return suffix
     */
    public static String getFileSuffix(String fileName) {

        if (fileName == null || "".equals(fileName)) {
            return null;
        }

        int index = fileName.lastIndexOf(".");

        // index > 0 rejects names without a dot and names whose only dot is first: ".nomedia"
        // gives null, "a.jpg" gives "jpg", and a trailing dot as in "a." gives an empty string.
        if (index > 0 && index + 1 <= fileName.length()) {
            return fileName.substring(index + 1, fileName.length());
        }

        return null;
    }

    /**
     * 获取图片的地址
     *
     * @param context
     * @param uri
     * @return String path
     */
    public static String getImagePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        String path = null;
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        // Asks the content resolver for the DATA column only; just the first row is read and the
        // cursor is closed whenever the query returns one.
        Cursor cursor = context.getContentResolver().query(uri, projection,
                null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            path = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return path;
    }

    /**
     * 获取上级文件地址 Retrieves the parent path of the path with the specified file path.
     *
     * @param path file path
     * @return String path
     */
    public static String getParentPath(String path) {

        // The external storage root is the result when the path is empty, has no parent, or its
        // parent is still missing.
        String parentPath = Environment.getExternalStorageDirectory().getPath();

        if (!TextUtils.isEmpty(path)) {
            File pathFile = new File(path);
            String parent = pathFile.getParent();
            // A bare name such as "a.txt" has no parent, so the root is returned.
            if (parent == null) {
                return parentPath;
            }

            // 判断之前是否创建
            if (!isFileExist(parent)) {
                createDir(parent);
            }

            // 判断上级的目录是否存在
            File parentFile = new File(parent);
            if (parentFile != null) {
                try {
                    // The parent is used only if it now exists and isn't "/": "/x/y/a.txt" gives
                    // "/x/y" once that folder exists, while "/a.txt" falls back to the root.
                    if (parentFile.exists() && !parentFile.getPath().equals("")
                            && !parentFile.getPath().equals("/")) {
                        parentPath = parent;
                    }
                } catch (Exception e) {
                }
            }
        }

        return parentPath;
    }

    /**
     * 判断文件是否存在
     *
     * @param path file path
     * @return true or false
     */
    public static boolean isFileExist(String path) {
        // 判断获取sdcard状态
        if (TextUtils.isEmpty(path) || !StorageUtil.isExternalStorageReadable()) {
            // Gives false without checking the file when external storage isn't readable, whatever
            // volume the path is on.
            return false;
        }

        return new File(path).exists();
    }

    /**
     * 是否是图片文件
     *
     * @param url 文件地址
     * @return true or false
     */
    public static boolean isImageFile(String url) {
        // The path must contain at least one "/", so a bare file name is rejected; paths shorter
        // than four characters are rejected too.
        if (url != null && !url.equalsIgnoreCase("") && url != null
                && url.lastIndexOf("/") >= 0) {
            if (url.length() < 4 || url.equals("")) {
                return false;
            }
            int last_index = url.lastIndexOf(".");
            if (last_index != -1) {
                // The extension is everything after the last dot, lowercased, so "d/A.JPG" matches
                // "jpg"; if the last dot sits in a directory name, as in "a.b/c", the extension
                // "b/c" matches nothing.
                String ext = url.substring(last_index + 1, url.length())
                        .toLowerCase();
                if (ext.equals("bmp") || ext.equals("jpg") || ext.equals("jpeg")
                        || ext.equals("peg") || ext.equals("png")
                        || ext.equals("wbmp") || ext.equals("webp")) {
                    // A matching extension still needs the file to exist.
                    return new File(url).exists();
                }
            }
        }
        return false;
    }

    /**
     * 保存String to file from path.
     *
     * @param sourceStr String
     * @param path      目的地址
     * @return true or false
     */
    public static boolean writeStringToFile(String sourceStr, String path) {

        // Starts true; any exception from making directories, opening or writing flips it to
        // false.
        boolean reslut = true;
        FileWriter writer = null;

        try {
            File file = new File(path);
            if (!file.exists()) {
                // Parent directories are made for a new file; getParentFile is null for a bare
                // name, which throws and is reported as false.
                file.getParentFile().mkdirs();
            }
            // FileWriter truncates an existing file and encodes with the platform default charset.
            writer = new FileWriter(file);
            writer.write(sourceStr);
            writer.close();
        } catch (Exception err) {
            reslut = false;
        } finally {
            try {
                // Closing again in finally covers the failure paths; any exception here, including
                // one from a writer that was never opened, is swallowed.
                writer.close();
            } catch (Exception err) {
            }
        }

        return reslut;

    }

}
