/*
 * Callback that supplies an InputStream when given a Context.
 */
package com.galrinix.aftt.utils;

import android.content.Context;

import java.io.InputStream;

public interface IInputStreamOpener {

    /**
     * 打开流
     *
     * @return 流
     */
    InputStream open(Context context);
}
