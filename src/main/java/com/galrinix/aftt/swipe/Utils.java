/*
 * Unit conversion for the swipe menu: callers size their menu items in dp.
 */
package com.galrinix.aftt.swipe;

import android.content.Context;

public class Utils {

    /**
     * Converts dp to whole pixels for the screen density, rounding to the nearest pixel.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
