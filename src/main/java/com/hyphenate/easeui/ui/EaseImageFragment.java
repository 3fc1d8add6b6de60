/*
 * Shows one image page from its fragment arguments. A readable local file is decoded at 640x960;
 * otherwise the remote file is downloaded through EMClient into a temp file, renamed to the local
 * path, decoded at screen size and cached. Between onStart and onStop it listens for broadcasts
 * with action "a". When the broadcast carries an extra keyed by this page's number plus "sms", it
 * saves the current bitmap as a JPEG under ExPath and asks the media scanner to index it.
 */
package com.hyphenate.easeui.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.EaseImageCache;
import com.hyphenate.easeui.widget.photoview.EasePhotoView;
import com.hyphenate.util.ImageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class EaseImageFragment extends Fragment {
    /**
     * A Handler created with no arguments binds to the looper of the thread that constructs the
     * fragment. saveSuccessfully posts its work there.
     */
    Handler mHandler = new Handler();
    private String localpath;
    private EasePhotoView easeimage;
    private myRecerver myRecerver;
    private String position;
    public static final String ACTION_MEDIA_SCANNER_SCAN_DIR = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";
    /**
     * Computed once, when the class loads, from the external storage root. saveFile writes here
     * and does not create the directory.
     */
    private static String ExPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/anfutong/";
    private Uri uri;
    private Bitmap bitmap;
    private boolean isDownloaded;
    private ProgressDialog pd;
    /**
     * The download goes to a "temp_" sibling, so a partial file never sits at localUrl. For
     * example, /x/img.jpg downloads to /x/temp_img.jpg and is renamed on success. A modal spinner
     * shows the progress.
     */
    @SuppressLint("NewApi")
    private void download(String url, Map<String,String> headers, final String localUrl) {
        String st = getResources().getString(R.string.Download_the_pictures);
        pd = new ProgressDialog(getContext());
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage(st);
        pd.show();
        final File file = new File(localUrl);
        final String tempPath = file.getParent() + "/temp_" + file.getName();
        final EMCallBack callback = new EMCallBack() {

            @Override
            public void onError(int code, String message) {
                File temp = new File(tempPath);
                if (temp.exists() && temp.isFile()) {
                    temp.delete();
                }
                if (pd != null) {
                    pd.dismiss();
                }
            }


            @Override
            public void onProgress(int progress, String status) {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                final String prefix = activity.getResources().getString(R.string.Download_the_pictures_new);
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (!(activity.isFinishing())) {
                            pd.setMessage(prefix + progress + "%");
                        }
                    }
                });
            }

            @Override
            public void onSuccess() {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        File file = new File(tempPath);
                        file.renameTo(new File(localUrl));
                        DisplayMetrics metrics = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int screenWidth = metrics.widthPixels;
                        int screenHeight = metrics.heightPixels;
                        bitmap = ImageUtils.decodeScaleImage(localUrl,
                                screenWidth, screenHeight);
                        if (bitmap == null) {
                            easeimage.setImageResource(default_res);
                            if (pd != null) {
                                pd.dismiss();
                            }
                        } else {
                            easeimage.setImageBitmap(bitmap);
                            // The cache key is the local path. isDownloaded becomes true only on
                            // this successful-decode path.
                            EaseImageCache.getInstance().put(localUrl, bitmap);
                            isDownloaded = true;
                            if (!(activity.isFinishing())) {
                                // On a successful decode the dialog is dismissed here; the
                                // null-bitmap path dismisses it above.
                                if (pd != null) {
                                    pd.dismiss();
                                }
                            }
                        }
                    }
                });
            }
        };

        EMClient.getInstance().chatManager().downloadFile(url, tempPath, headers, callback);
    }

    private int default_res = R.drawable.ease_default_image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        // pageNum is read here and later forms the broadcast extra key; position becomes the saved
        // file's name.
        localpath = arguments.getString("Localpath");
        String secret2 = arguments.getString("Secret1");
        position = arguments.getString("position");
        String BodyRemoteUrl = arguments.getString("BodyRemoteUrl");
        pageNum = arguments.getInt("pageNum");
        View view = inflater.inflate(R.layout.fragment_ease_image, container, false);
        final ProgressBar pb_load_local = (ProgressBar) view.findViewById(R.id.pb_load_local);
         easeimage = (EasePhotoView) view.findViewById(R.id.Easeimage);
        Map<String, String> params = new HashMap<>();
        // The share-secret header is sent only when a non-empty secret was passed.
        if (!TextUtils.isEmpty(secret2)) {
            params.put("share-secret", secret2);
        }
        File file = new File(localpath);
        if (file.exists()) {
            uri = Uri.fromFile(file);
        }
        // An existing local file that fails to decode is downloaded again over the same path.
        if (uri != null && new File(uri.getPath()).exists()) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            bitmap = ImageUtils.decodeScaleImage(uri.getPath(), 640, 960);
            if (bitmap != null) {
                easeimage.setImageBitmap(bitmap);
            } else {
                download(BodyRemoteUrl,params,localpath);
            }
        } else {
            download(BodyRemoteUrl,params,localpath);
        }


        return view;
    }

    private int pageNum;

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered on start and unregistered on stop, so saves are only
        // triggered while the fragment is started.
        IntentFilter intentFilter = new IntentFilter("a");
        myRecerver = new myRecerver();
        getActivity().registerReceiver(myRecerver, intentFilter);

    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(myRecerver);

    }

    /**
     * The file name is used as given, with no extension added. Fails with IOException if the
     * ExPath directory does not exist; the stream is closed even if compress throws.
     */
    public void saveFile(Bitmap bm, String fileName) throws IOException {

        // Writes the file at JPEG quality 80, then hands the full path to saveSuccessfully for
        // media scanning and the toast.
        File myCaptureFile = new File(ExPath + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } finally {
            bos.close();
        }
//通知相册更新
        saveSuccessfully(ExPath + fileName);

    }

    /**
     * Broadcasts a directory scan request using the custom action constant. scanFileAsync below
     * uses the platform's single-file scan action.
     */
    public static void scanDirAsync(Context ctx, String dir) {
        Intent scanIntent = new Intent(ACTION_MEDIA_SCANNER_SCAN_DIR);
        scanIntent.setData(Uri.fromFile(new File(dir)));
        ctx.sendBroadcast(scanIntent);
    }

    public static void scanFileAsync(Context ctx, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        ctx.sendBroadcast(scanIntent);
    }

    /**
     * Runs on the main thread via mHandler; nothing is done if the fragment was detached before
     * the post runs.
     */
    private void saveSuccessfully(final String type) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }

                    // Requests a scan of both the folder and the new file so the saved image can
                    // show up in the gallery.
                    scanDirAsync(activity, ExPath);
                    scanFileAsync(activity, type);

                    Toast.makeText(activity, "已保存到本地", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Only broadcasts whose extra keyed by pageNum plus "sms" is non-null act; for pageNum 3 the
     * key is "3sms". With no bitmap decoded yet, the user is asked to wait instead.
     */
    class myRecerver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getStringExtra(pageNum + "sms") != null) {

                if (bitmap != null) {
                    easeimage.setImageBitmap(bitmap);
                    try {
                        saveFile(bitmap, position);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getContext(), "请稍等", Toast.LENGTH_SHORT).show();
                }
            }


        }
    }


}
