/*
 * Downloads a list of images one after another and saves each as a JPEG in a fixed folder on
 * external storage, reporting progress to a listener. The constructor puts the context, list and
 * listener in static fields and starts the first download. Each worker thread, once its image is
 * saved or has failed, advances the shared index and starts the thread for the next one, so one
 * image is fetched at a time. Paths starting with "http" are fetched through AsyImageLoader, and
 * any other path is read as an OSS object key.
 */
package com.galrinix.aftt.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.galrinix.aftt.oss.GetObjectSamples;
import com.galrinix.aftt.oss.OssInit;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * <p>
 * 描述：图片下载工具类<br>
 * 
 */
public class DownloadService {
    
    /** The Constant ACTION_MEDIA_SCANNER_SCAN_DIR. */
    public final static String ACTION_MEDIA_SCANNER_SCAN_DIR = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";
    
    /** The save dir. */
    private static String saveDir = Environment.getExternalStorageDirectory() + "/anfutong/";
    
    /** The imagepaths. */
    private static List<String> imagePaths;
    
    /** Index of the image being processed. */
    private static int index = 0;
    
    /** The listener. */
    private static DownloadStateListener listener;
    
    /** The context. */
    private static Context context;
    
    /**
     * Download.
     * 
     * @param context
     *            the context
     * @param imagePaths
     *            the image paths
     * @param listener
     *            the listener
     */
    public DownloadService(Context context, List<String> imagePaths, DownloadStateListener listener) {
        // All instances share these static fields, so a second DownloadService started while one
        // is running replaces the first one's list, listener and index. They must be set before
        // downloadImage runs, because the worker thread reads them.
        DownloadService.context = context;
        DownloadService.imagePaths = imagePaths;
        DownloadService.listener = listener;
        index = 0;
        // imagePaths must hold at least one entry, or get(0) throws IndexOutOfBoundsException
        // here.
        downloadImage(imagePaths.get(index));
    }
    
    /**
     * Save bitmap.
     * 
     * @param bm
     *            the bm
     * @param picName
     *            the pic name
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    private static void saveBitmap(Bitmap bm, String picName) throws IOException {
        File saveFile;
        File fileDir = new File(saveDir);
        if (!fileDir.exists()) {
            // mkdir creates only the final folder and its result is not checked; if the folder
            // could not be made, opening the stream below throws FileNotFoundException.
            fileDir.mkdir();
        }
        saveFile = new File(saveDir + picName);
        // picName comes straight from the URL or object key, so a name like "../x.jpg" would
        // resolve outside saveDir; this check rejects it before any file is opened.
        if (!isInsideSaveDir(saveFile)) {
            throw new IOException("Invalid file name: " + picName);
        }
        BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(saveFile));
        try {
            // The bitmap is always written as JPEG at quality 80, whatever extension picName has.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
        } finally {
            fos.close();
        }
        
        // A successful save also drives the chain: with three paths, saving index 0 reports
        // onProcessing(1) and downloads index 1, and saving index 2, the last, calls onFinish. The
        // next download starts from here, on the current worker thread, so a caller of saveBitmap
        // must not advance the index again.
        if (index < imagePaths.size() - 1) {
            listener.onProcessing(index + 1);
            scanDirAsync(context, saveDir);
            scanFileAsync(context, saveDir + picName);
            try {
                // The worker thread sleeps 500 ms after each image before the next one starts; an
                // interrupt only ends that pause early.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            downloadImage(imagePaths.get(++index));
        } else {
            scanDirAsync(context, saveDir);
            scanFileAsync(context, saveDir + picName);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // onFinish always receives null for the downloaded list in this class.
            listener.onFinish(saveDir, null);
        }
    }
    
    /**
     * Checks that the file lies within the save directory.
     * 
     * @param file
     *            the file
     * @return true, if the file is located below the save directory
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    private static boolean isInsideSaveDir(File file) throws IOException {
        String base = new File(saveDir).getCanonicalPath();
        String target = file.getCanonicalPath();
        // Appending the separator stops a sibling folder whose name merely begins with the same
        // text from passing, and it also rejects saveDir itself.
        return target.startsWith(base + File.separator);
    }
    
    /**
     * Moves on to the next image, or finishes if the current one was the last.
     */
    private static void skipToNext() {
        // This advances the same way as after a save, but without the media scan or the pause; it
        // runs when an image cannot be fetched or stored.
        if (index < imagePaths.size() - 1) {
            listener.onProcessing(index + 1);
            downloadImage(imagePaths.get(++index));
        } else {
            listener.onFinish(saveDir, null);
        }
    }
    
    /**
     * Download image.
     * 
     * @param url
     *            the url
     */
    private static void downloadImage(final String url) {
        // A null or empty url starts no thread, so the chain stops there without calling
        // onProcessing or onFinish.
        if (!TextUtils.isEmpty(url)) {
            context.getContentResolver();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Any path not beginning with "http" is treated as an object key in
                    // OssInit.bucket; "https" URLs also begin with "http" and take the else
                    // branch.
                    if (!url.startsWith("http")) {
                        GetObjectSamples ossObject = new GetObjectSamples(OssInit.getOSSClient(context),
                                OssInit.bucket);
                        boolean saved = false;
                        try {
                            GetObjectResult result = OssInit.getOSSClient(context)
                                    .getObject(ossObject.download(url));
                            Log.d("Content-Length", "" + result.getContentLength());
                            InputStream in = result.getObjectContent();
                            try {
                                Bitmap mBitmap = new ImageDisplayer(1000, 1000).autoResizeFromStream(in);
                                // The object key becomes the file name. saveBitmap writes the file
                                // and starts the next download before it returns, which is why
                                // saved is set only afterwards.
                                saveBitmap(mBitmap, url);
                                saved = true;
                                byte[] buffer = new byte[2048];
                                // Reads and discards whatever is left of the object stream before
                                // it is closed.
                                while (in.read(buffer) != -1) {}
                            } finally {
                                in.close();
                            }
                            Log.d("ContentType", result.getMetadata().getContentType());
                        } catch(ClientException e) {
                            e.printStackTrace();
                            // A ClientException or ServiceException from getObject means nothing
                            // was saved, so the chain moves on to the next path.
                            skipToNext();
                        } catch(ServiceException e) {
                            // 服务异常
                            skipToNext();
                            Log.e("RequestId", e.getRequestId());
                            Log.e("ErrorCode", e.getErrorCode());
                            Log.e("HostId", e.getHostId());
                            Log.e("RawMessage", e.getRawMessage());
                        } catch(IOException e) {
                            e.printStackTrace();
                            // When saved is true, saveBitmap has already advanced the index and
                            // started the next thread. An error from draining, closing or logging
                            // must therefore not advance again, or an image would be skipped or
                            // onFinish reported twice.
                            if (!saved) {
                                skipToNext();
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                            if (!saved) {
                                skipToNext();
                            }
                        }
                    } else {// 通过 http 地址下载
                        try {
                            InputStream is = AsyImageLoader.getInstance().getImageStream(url);
                            Bitmap mBitmap;
                            try {
                                mBitmap = BitmapFactory.decodeStream(is);
                            } finally {
                                if (is != null) {
                                    is.close();
                                }
                            }
                            // The file name is the last path segment, so ".../p/a.png" gives
                            // "a.png". A last segment of "big.jpg" gets its parent folder as a
                            // prefix, so ".../123/big.jpg" gives "123big.jpg", which keeps
                            // different images named big.jpg apart.
                            String[] strs = url.split("\\/");
                            String fileName = strs[strs.length - 1];
                            if (fileName.equals("big.jpg")) {
                                String folder = strs[strs.length - 2];
                                fileName = folder + strs[strs.length - 1];
                            }
                            saveBitmap(mBitmap, fileName);
                            System.out.println("图片保存成功！");
                        } catch(IOException e) {
                            e.printStackTrace();
                            if (index < imagePaths.size() - 1) {
                                listener.onProcessing(index + 1);
                                downloadImage(imagePaths.get(++index));
                            } else {
                                listener.onFinish(saveDir, null);
                            }
                            System.out.println("图片保存失败！");
                        } catch(Exception e) {
                            e.printStackTrace();
                            System.out.println("图片保存失败！");
                            if (index < imagePaths.size() - 1) {
                                listener.onProcessing(index + 1);
                                downloadImage(imagePaths.get(++index));
                            } else {
                                listener.onFinish(saveDir, null);
                            }
                        }
                    }
                }
            }, "thread_save").start();
        }
    }
    
    /**
     * Loads a saved image.
     * 
     * @param name
     *            the file name
     * @return the bitmap
     */
    public static Bitmap loadSavedBitmap(String name) {
        File fileDir = new File(saveDir);
        // Files are looked up as name plus ".jpg", so an image saved as "123big.jpg" is found with
        // the name "123big".
        File saveFile = new File(fileDir + "/" + name + ".jpg");
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        // The folder must hold at least one entry. If the requested file is missing,
        // FileInputStream throws FileNotFoundException, which is caught below, and null is
        // returned.
        if (fileDir.exists() && fileDir.isDirectory() && fileDir.list().length > 0) {
            FileInputStream in;
            Bitmap mBitmap;
            try {
                in = new FileInputStream(saveFile);
                mBitmap = BitmapFactory.decodeStream(in);
                in.close();
                return mBitmap;
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns saveDir + name + ".jpg" only if that file exists and decodes to a bitmap, otherwise
     * null. The whole image is decoded just for that check.
     */
    public static String getSavedImagePath(String name) {
        String result = null;
        File fileDir = new File(saveDir);
        File saveFile = new File(fileDir + "/" + name + ".jpg");
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        if (fileDir.exists() && fileDir.isDirectory() && fileDir.list().length > 0) {
            FileInputStream in;
            Bitmap mBitmap;
            try {
                in = new FileInputStream(saveFile);
                mBitmap = BitmapFactory.decodeStream(in);
                in.close();
                if(mBitmap != null) {
                    result = saveDir + name + ".jpg";
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * 通知媒体库扫描目录.
     * 
     * @param c
     *            the c
     * @param filePath
     *            the file path
     */
    public static void scanDirAsync(Context c, String filePath) {
        Intent intent = new Intent(ACTION_MEDIA_SCANNER_SCAN_DIR);
        intent.setData(Uri.fromFile(new File(filePath)));
        c.sendBroadcast(intent);
    }
    
    /**
     * 通知媒体库扫描文件.
     * 
     * @param c
     *            the c
     * @param filePath
     *            the file path
     */
    public static void scanFileAsync(Context c, String filePath) {
        Intent intent;
        // The standard scan-file broadcast asks the media scanner to add this one file.
        intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(filePath)));
        c.sendBroadcast(intent);
    }
    
    /**
     * Download state listener.
     */
    public interface DownloadStateListener {
        
        /**
         * On finish.
         * 
         * @param imgDir
         *            the img dir
         * @param downloadedPics
         *            the downloaded pics
         */
        public void onFinish(String imgDir, List<String> downloadedPics);
        
        /**
         * On failed.
         */
        public void onFailed();
        
        /**
         * On processing.
         * 
         * @param index
         *            the index of the image now being processed
         */
        public void onProcessing(int index);
    }
    
}
