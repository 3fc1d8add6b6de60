/*
 * Fade transition: both visible pages are moved by minus their width times scale, and alpha
 * follows 1 + scale on the left page and 1 - scale on the right.
 */
package com.galrinix.aftt.banner.transformer;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 描述:渐变动画切换
 */

public class FadePageTransformer extends BGAPageTransformer {
    @Override
    public void handleLeftPage(View viewLeft, float scale) {
        ViewHelper.setTranslationX(viewLeft, -viewLeft.getWidth() * scale);
        ViewHelper.setAlpha(viewLeft, 1 + scale);
    }

    @Override
    public void handleRightPage(View viewRight, float scale) {
        ViewHelper.setTranslationX(viewRight, -viewRight.getWidth() * scale);
        // For example, at scale 0.3 a page 1000 pixels wide moves 300 pixels left and is drawn at
        // alpha 0.7.
        ViewHelper.setAlpha(viewRight, 1 - scale);
    }

    @Override
    public void handleInvisiblePage(View view, float v) {

    }
}
