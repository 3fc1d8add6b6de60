/*
 * OSS image processing URLs. The methods only append an "x-oss-process" query to the value they
 * get, so they work on a full OSS URL (loaded as it is) and on a bare object key (turned into a
 * URL later by OssInit.getImageUrl) alike. The resizing itself is done by the image host.
 */
package com.galrinix.aftt.oss;

import android.text.TextUtils;

/**
 * 描述:阿里云图片处理
 */
public class ImageService {

    private static final String PROCESS_PARAM = "x-oss-process=";

    /**
     * Asks for the image scaled to cover width by height and centre-cropped to exactly that size,
     * e.g. "a.jpg" gives "a.jpg?x-oss-process=image/resize,m_fill,w_50,h_50". A null or empty
     * value, or a size that is not positive, is returned unchanged.
     */
    public static String resize(String url, int width, int height) {
        if (width <= 0 || height <= 0) {
            return url;
        }
        return process(url, "image/resize,m_fill,w_" + width + ",h_" + height);
    }

    /**
     * Asks for the image scaled to the given width, keeping its aspect ratio; an image narrower
     * than that is left at its own size. A null or empty value, or a width that is not positive,
     * is returned unchanged.
     */
    public static String ResizeByWidth(String url, int width) {
        if (width <= 0) {
            return url;
        }
        return process(url, "image/resize,w_" + width);
    }

    /**
     * Appends x-oss-process=action to url, replacing a processing parameter the url already has,
     * so a value that was resized before is not given two conflicting ones.
     */
    private static String process(String url, String action) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String base = url;
        String fragment = "";
        int hash = base.indexOf('#');
        if (hash >= 0) {
            fragment = base.substring(hash);
            base = base.substring(0, hash);
        }
        StringBuilder result = new StringBuilder();
        int queryStart = base.indexOf('?');
        if (queryStart >= 0) {
            result.append(base, 0, queryStart);
            String[] params = base.substring(queryStart + 1).split("&");
            char separator = '?';
            for (String param : params) {
                if (param.length() == 0 || param.startsWith(PROCESS_PARAM)) {
                    continue;
                }
                result.append(separator).append(param);
                separator = '&';
            }
            result.append(separator);
        } else {
            result.append(base).append('?');
        }
        result.append(PROCESS_PARAM).append(action).append(fragment);
        return result.toString();
    }
}
