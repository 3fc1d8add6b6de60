/*
 * Builds download requests for objects in one bucket. The caller runs the request with the same
 * client's getObject, off the UI thread, and reads and closes the returned content stream.
 */
package com.galrinix.aftt.oss;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;

/**
 * 描述:从OSS下载文件
 */
public class GetObjectSamples {

    private final OSS oss;
    private final String bucket;

    /**
     * @param client     the client the request is meant for, normally OssInit.getOSSClient
     * @param bucket     the bucket that holds the objects
     */
    public GetObjectSamples(OSS client, String bucket) {
        this.oss = client;
        this.bucket = bucket;
    }

    /**
     * The request for the whole object stored under key in this bucket, for
     * OSS.getObject(GetObjectRequest).
     */
    public GetObjectRequest download(String key) {
        return new GetObjectRequest(bucket, key);
    }
}
