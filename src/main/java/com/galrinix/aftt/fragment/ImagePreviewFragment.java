/*
 * Shows one image full screen in a zoomable view and saves it to a folder on external storage when
 * download is called. The URL comes from the saved state or the fragment arguments, and it is kept
 * across recreation under the same key that newInstance and onSaveInstanceState use. onCreateView
 * builds the view once and creates the Handler that the background save thread uses to post media
 * scans, the success toast and dialog dismissal to the main thread. download fetches the image
 * from the OSS bucket or through the image loader, then passes the bitmap to saveFile.
 */
package com.galrinix.aftt.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.galrinix.aftt.R;
import com.galrinix.aftt.base.BaseFragment;
import com.galrinix.aftt.oss.GetObjectSamples;
import com.galrinix.aftt.oss.ImageService;
import com.galrinix.aftt.oss.OssInit;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.DownloadService;
import com.galrinix.aftt.utils.ImageDisplayer;
import com.galrinix.aftt.widget.TouchImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImagePreviewFragment extends BaseFragment {

    /**
     * The path is fixed when the class loads; saveFile appends a relative name to it, so a name
     * containing slashes creates subfolders.
     */
    private static final String saveDirectory = Environment.getExternalStorageDirectory() + "/anfutong/";

    private TouchImageView imageView;
    private String imageUrl;
    private View rootView;
    /**
     * Created in onCreateView on the main thread; while it is null, notifyImageSaved and
     * dismissDialog post nothing, so the processing dialog stays open.
     */
    private Handler handler;

    private boolean downloading = false;

    /**
     * Posts to the main thread a scan of the save directory and of the new file, then the success
     * toast; getContext is read only when the runnable runs.
     */
    private void notifyImageSaved(final String path) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadService.scanDirAsync(getContext(), saveDirectory);
                    DownloadService.scanFileAsync(getContext(), path);
                    showToast(getResources().getString(R.string.image_save_succeed));
                }
            });
        }
    }

    /**
     * Goes through the handler because saveFile and the error paths that call this run on the save
     * thread, not the main thread.
     */
    private void dismissDialog() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    closeProcessingDialog();
                }
            });
        }
    }

    /**
     * Stores the URL under "ARGS_IMAGE_URL", the key that onCreate reads and onSaveInstanceState
     * writes.
     */
    public static ImagePreviewFragment newInstance(String imageUrl) {
        final ImagePreviewFragment fragment = new ImagePreviewFragment();
        final Bundle args = new Bundle();
        args.putString("ARGS_IMAGE_URL", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Returns without doing anything when there is no URL or the activity is missing or finishing.
     * Otherwise it opens the processing dialog and starts a named thread. On success saveFile
     * closes the dialog; on a caught failure dismissDialog closes it.
     */
    public void download() {
        if(TextUtils.isEmpty(imageUrl) || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        showProcessingDialog(R.string.saving);
        downloading = true;
        getActivity().getContentResolver();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A URL not starting with "http" is taken as an object key in OssInit.bucket, and
                // the key also becomes the file name, so "a/b.jpg" is saved as saveDirectory +
                // "a/b.jpg".
                if(!imageUrl.startsWith("http")) {
                    GetObjectSamples getObjectSamples = new GetObjectSamples(OssInit.getOSSClient(getContext()), OssInit.bucket);
                    try {
                        GetObjectResult getObjectResult = OssInit.getOSSClient(getContext()).getObject(getObjectSamples.download(imageUrl));
                        Log.d("Content-Length", "" + getObjectResult.getContentLength());

                        InputStream inputStream = getObjectResult.getObjectContent();
                        try {
                        // Decodes with the 1000 by 1000 limit given to ImageDisplayer. The bitmap
                        // is saved before the rest of the stream is read and closed.
                        Bitmap bitmap = new ImageDisplayer(1000, 1000).autoResizeFromStream(inputStream);
                        saveFile(bitmap, imageUrl);
                        byte[] buffer = new byte[2048];
                        // Reads to the end whatever bytes the decoder left in the stream, before
                        // it is closed.
                        while (inputStream.read(buffer) != -1) {
                        }
                        } finally {
                            inputStream.close();
                        }

                        Log.d("ContentType", getObjectResult.getMetadata().getContentType());
                    } catch (ClientException e) {
                        e.printStackTrace();
                        dismissDialog();
                    } catch (ServiceException e) {
                        dismissDialog();
                        Log.e("RequestId", e.getRequestId());
                        Log.e("ErrorCode", e.getErrorCode());
                        Log.e("HostId", e.getHostId());
                        Log.e("RawMessage", e.getRawMessage());
                    } catch (IOException e) {
                        e.printStackTrace();
                        dismissDialog();
                    }
                } else {
                    try {
                        // The image is requested with the scheme given in its URL.
                        InputStream is = AsyImageLoader.getInstance().getImageStream(imageUrl);
                        Bitmap bitmap;
                        try {
                            // decodeStream returns null for data it cannot decode; saveFile then
                            // fails on bm.compress, and the general Exception branch catches that
                            // failure.
                            bitmap = BitmapFactory.decodeStream(is);
                        } finally {
                            if (is != null) {
                                is.close();
                            }
                        }
                        // The file name is the last path segment. "big.jpg" gets the segment
                        // before it as a prefix, so ".../123/big.jpg" is saved as "123big.jpg" and
                        // does not overwrite other images with the same name.
                        String[] fileStrings = imageUrl.split("\\/");
                        String filename = fileStrings[fileStrings.length-1];
                        if(filename.equals("big.jpg")) {
                            filename = fileStrings[fileStrings.length-2]+fileStrings[fileStrings.length-1];
                        }
                        saveFile(bitmap, filename);
                        System.out.println("图片保存成功！");
                    } catch (IOException e) {
                        e.printStackTrace();
                        dismissDialog();
                        System.out.println("图片保存失败！");
                        showToast("图片保存失败io！");
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissDialog();
                        System.out.println("图片保存失败！");
                        showToast("图片保存失败！");
                    }
                }
            }
        }, "thread_save");
        thread.start();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments. Otherwise getArguments must be non-null, which
        // holds when the fragment was created through newInstance.
        if (savedInstanceState != null && savedInstanceState.containsKey("ARGS_IMAGE_URL")) {
            imageUrl = savedInstanceState.getString("ARGS_IMAGE_URL");
        } else {
            imageUrl = getArguments().getString("ARGS_IMAGE_URL");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On later calls the cached rootView is detached from its old parent before it is
        // returned, because a View can have only one parent; the image is not loaded again.
        if (rootView != null) {
            final ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            handler = new Handler();
            rootView = inflater.inflate(R.layout.page_item_image_preview, container, false);
            imageView = (TouchImageView) rootView.findViewById(R.id.touchimageview);
            imageView.setMaxZoom(2f);
            imageView.setBackgroundResource(R.color.color_232427);
            // Images that AsyImageLoader reports as OSS images are requested at width 700 through
            // ImageService.ResizeByWidth; other URLs load as given. Both calls pass ic_loading for
            // both drawables.
            if(null != imageUrl && !TextUtils.isEmpty(imageUrl) && AsyImageLoader.isAliOSSImage(imageUrl)) {
                String tempUrl = ImageService.ResizeByWidth(imageUrl, 700);
                AsyImageLoader.getInstance().loadImage(tempUrl, imageView, R.drawable.ic_loading, R.drawable.ic_loading);
            } else {
                AsyImageLoader.getInstance().loadImage(imageUrl, imageView, R.drawable.ic_loading, R.drawable.ic_loading);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Only imageView is cleared; rootView and handler stay referenced until the fragment
        // itself is released.
        imageView = null;
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("ARGS_IMAGE_URL", imageUrl);
        super.onSaveInstanceState(outState);
    }

    /**
     * Creates the save directory and any parent folders of the target, then writes the bitmap as
     * JPEG at quality 80. The scan, toast and dialog close are posted only after the stream is
     * closed. An IOException skips them and propagates to the caller, whose catch closes the
     * dialog.
     */
    public void saveFile(Bitmap bm, String url) throws IOException {
        File dirFile = new File(saveDirectory);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(saveDirectory + url);
        myCaptureFile.getParentFile().mkdirs();

        //JPG
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(myCaptureFile));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos); // 将图片压缩到流中
            bos.flush();
        } finally {
            bos.close();
        }

        notifyImageSaved(saveDirectory + url);
        dismissDialog();

    }
}
