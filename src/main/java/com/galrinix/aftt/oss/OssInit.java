/*
 * Entry point to Aliyun OSS: one shared client for the upload endpoint and the bucket that
 * uploads and downloads go to, plus the public URLs of stored objects. The endpoint, bucket and
 * image host are read from BaseApplication, whose values onCreate sets and the /sys/settings
 * reply may replace at start, so they are read again on every call instead of being fixed here.
 */
package com.galrinix.aftt.oss;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.HttpUtil;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.galrinix.aftt.base.BaseApplication;

import java.net.URI;

/**
 * 描述:阿里云OSS初始化
 */
public class OssInit {

    private static final String TAG = "OssInit";

    /**
     * No access key is kept in the source tree; these placeholders stand in for the real pair,
     * which must be filled in before uploads can be signed for a real OSS bucket.
     */
    private static final String ACCESS_KEY_ID = "YOUR_OSS_ACCESS_KEY_ID";
    private static final String ACCESS_KEY_SECRET = "YOUR_OSS_ACCESS_KEY_SECRET";

    /**
     * The bucket that uploads and downloads use. It starts from BaseApplication.getBucket() and is
     * refreshed by every getOSSClient call, which callers make before reading this field.
     */
    public static String bucket = BaseApplication.getBucket();

    private static OSS ossClient;
    /** Endpoint the cached client was built for; a changed upload host builds a new client. */
    private static String clientEndpoint;

    /**
     * Returns the shared client for BaseApplication.getOSSUrl(). The client is created on first use
     * and again only when the upload host has changed since, e.g. after the settings reply.
     */
    public static synchronized OSS getOSSClient(Context context) {
        bucket = BaseApplication.getBucket();
        String endpoint = normalizeHost(BaseApplication.getOSSUrl());
        if (ossClient == null || !TextUtils.equals(endpoint, clientEndpoint)) {
            OSSCredentialProvider credentialProvider =
                    new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET);
            // Same limits as the app's HTTP client set in BaseApplication.
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(20 * 1000);
            conf.setSocketTimeout(60 * 1000);
            conf.setMaxConcurrentRequest(5);
            conf.setMaxErrorRetry(2);
            Context appContext = context != null ? context.getApplicationContext() : null;
            if (appContext == null) {
                appContext = BaseApplication.getApplication();
            }
            ossClient = new OSSClient(appContext, endpoint, credentialProvider, conf);
            clientEndpoint = endpoint;
            Log.d(TAG, "OSS client for " + endpoint + ", bucket " + bucket);
        }
        return ossClient;
    }

    /**
     * Public URL of an object uploaded under key into bucket, built by the client the upload
     * went through, so it addresses the bucket the same way the upload did: bucket.host/key on an
     * OSS domain, host/bucket/key on an IP address, host/key on a custom domain.
     */
    public static String getPictreUrl(String key) {
        OSS client = getOSSClient(BaseApplication.getApplication());
        return client.presignPublicObjectURL(bucket, key);
    }

    /**
     * Full URL on the image host (BaseApplication.getIMGUrl()) for an object key, which may carry
     * a query such as the one ImageService.resize appends, e.g. "logo.png?x-oss-process=...". A
     * value that already is an http or https URL, and a null or empty one, is returned unchanged.
     */
    public static String getImageUrl(String key) {
        if (TextUtils.isEmpty(key) || isHttpUrl(key)) {
            return key;
        }
        String objectKey = key;
        String query = "";
        int queryStart = key.indexOf('?');
        if (queryStart >= 0) {
            objectKey = key.substring(0, queryStart);
            query = key.substring(queryStart);
        }
        while (objectKey.startsWith("/")) {
            objectKey = objectKey.substring(1);
        }
        return bucketBaseUrl(BaseApplication.getIMGUrl(), BaseApplication.getBucket()) + "/"
                + HttpUtil.urlEncode(objectKey, "utf-8") + query;
    }

    /**
     * Base URL of the bucket on host, without a trailing slash, following the SDK's addressing
     * rules: an OSS domain gets the bucket as a sub-domain unless it already starts with it, an IP
     * address gets the bucket as the first path segment (path style) unless the path already
     * starts with it, and any other host (a custom domain bound to the bucket) is used as it is.
     */
    private static String bucketBaseUrl(String host, String bucket) {
        String base = normalizeHost(host);
        if (TextUtils.isEmpty(bucket)) {
            return base;
        }
        try {
            URI uri = new URI(base);
            String hostName = uri.getHost();
            if (hostName == null) {
                return base;
            }
            String port = uri.getPort() != -1 ? ":" + uri.getPort() : "";
            String path = uri.getRawPath() != null ? uri.getRawPath() : "";
            if (isIpAddress(hostName)) {
                if (!(path + "/").startsWith("/" + bucket + "/")) {
                    path = "/" + bucket + path;
                }
            } else if (OSSUtils.isOssOriginHost(hostName)
                    && !hostName.toLowerCase().startsWith(bucket.toLowerCase() + ".")) {
                hostName = bucket + "." + hostName;
            }
            return uri.getScheme() + "://" + hostName + port + path;
        } catch (Exception e) {
            e.printStackTrace();
            return base;
        }
    }

    private static boolean isIpAddress(String hostName) {
        try {
            return OSSUtils.isValidateIP(hostName);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isHttpUrl(String value) {
        String lower = value.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * Trims the value, adds http:// when no scheme is given and drops trailing slashes, so
     * "https://oss.example/" and "https://oss.example" name the same host.
     */
    private static String normalizeHost(String host) {
        String value = host == null ? "" : host.trim();
        if (!TextUtils.isEmpty(value) && !isHttpUrl(value)) {
            value = "http://" + value;
        }
        while (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }
}
