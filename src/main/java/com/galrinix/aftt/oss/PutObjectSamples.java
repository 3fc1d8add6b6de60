/*
 * Uploads one local file to OSS as a single object. The file is read into memory and sent with
 * one PUT on a worker thread of its own, and the caller's callback is invoked on that thread.
 */
package com.galrinix.aftt.oss;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 描述:上传文件到OSS
 */
public class PutObjectSamples {

    private static final String TAG = "PutObjectSamples";

    private final OSS oss;
    private final String bucket;
    private final String objectKey;
    private final String uploadFilePath;

    /**
     * @param client         the client to upload with, normally OssInit.getOSSClient
     * @param bucket         the bucket to store the object in
     * @param objectKey      the object key, e.g. "1234567890123.png"
     * @param uploadFilePath path of the local file to upload
     */
    public PutObjectSamples(OSS client, String bucket, String objectKey, String uploadFilePath) {
        this.oss = client;
        this.bucket = bucket;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    /**
     * Reads the local file into a byte array and uploads it, returning at once. The outcome goes
     * to completedCallback (onSuccess or onFailure, exactly one of them) on a new worker thread
     * that has no Looper, so the callback may prepare one and loop on it. A file that cannot be
     * read is reported through onFailure with a ClientException. progressCallback may be null.
     */
    public void putObjectFromByteArray(
            final OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback,
            final OSSProgressCallback<PutObjectRequest> progressCallback) {
        // The blocking putObject runs here rather than asyncPutObject's own completion thread:
        // callers loop on the callback thread after a success, which would otherwise keep one of
        // the client's shared request threads busy for good.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                upload(completedCallback, progressCallback);
            }
        }, "oss-put-" + objectKey);
        thread.start();
    }

    private void upload(OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback,
                        OSSProgressCallback<PutObjectRequest> progressCallback) {
        byte[] uploadData;
        try {
            uploadData = readFile(uploadFilePath);
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + uploadFilePath, e);
            if (completedCallback != null) {
                completedCallback.onFailure(new PutObjectRequest(bucket, objectKey, uploadFilePath),
                        new ClientException("cannot read " + uploadFilePath, e), null);
            }
            return;
        }

        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, uploadData);
        if (progressCallback != null) {
            put.setProgressCallback(progressCallback);
        }

        PutObjectResult putResult;
        try {
            putResult = oss.putObject(put);
        } catch (ClientException clientExcepion) {
            // 本地异常如网络异常等
            clientExcepion.printStackTrace();
            if (completedCallback != null) {
                completedCallback.onFailure(put, clientExcepion, null);
            }
            return;
        } catch (ServiceException serviceException) {
            // 服务异常
            Log.e("ErrorCode", serviceException.getErrorCode());
            Log.e("RequestId", serviceException.getRequestId());
            Log.e("HostId", serviceException.getHostId());
            Log.e("RawMessage", serviceException.getRawMessage());
            if (completedCallback != null) {
                completedCallback.onFailure(put, null, serviceException);
            }
            return;
        }
        Log.d("PutObject", "UploadSuccess");
        Log.d("ETag", "" + putResult.getETag());
        Log.d("RequestId", "" + putResult.getRequestId());
        if (completedCallback != null) {
            completedCallback.onSuccess(put, putResult);
        }
    }

    private static byte[] readFile(String path) throws IOException {
        if (path == null) {
            throw new IOException("no file path");
        }
        File file = new File(path);
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(
                    file.length() > 0 && file.length() < Integer.MAX_VALUE ? (int) file.length() : 8192);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
