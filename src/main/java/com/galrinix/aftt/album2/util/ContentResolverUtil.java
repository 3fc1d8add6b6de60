package com.galrinix.aftt.album2.util;

import android.content.Context;
import android.net.Uri;

import com.galrinix.aftt.utils.PathUtils;

/**
 * Resolves a media-store Uri to its file path through PathUtils.getRealPathFromURI.
 */
public class ContentResolverUtil {

    /**
     * The file path of the image behind uri, or null when it can't be resolved (no provider, or
     * the row is gone); AlbumData drops Uris whose path is null.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        try {
            return PathUtils.getRealPathFromURI(context, uri);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
