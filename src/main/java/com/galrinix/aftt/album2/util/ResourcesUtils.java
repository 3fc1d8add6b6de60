package com.galrinix.aftt.album2.util;

import android.content.res.Resources;

import com.galrinix.aftt.base.BaseApplication;

/**
 * The application's resources, for code that has no Context at hand.
 */
public class ResourcesUtils {

    public static Resources getResources() {
        return BaseApplication.getApplication().getResources();
    }
}
