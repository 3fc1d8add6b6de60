/*
 * Flip transition: each visible page is moved by minus its width times scale and rotated about the
 * Y axis by 180 times scale degrees, and is hidden once it has turned past 90 degrees.
 */
package com.galrinix.aftt.banner.transformer;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 描述:翻转切换
 */

public class FlipPageTransformer extends BGAPageTransformer {
    @Override
    public void handleLeftPage(View viewLeft, float scale) {
        ViewHelper.setTranslationX(viewLeft, -viewLeft.getWidth() * scale);
        ViewHelper.setRotationY(viewLeft, 180 * scale);
        // Below -0.5 the rotation is past -90 degrees, so the page would show its back; it is made
        // invisible instead.
        if (scale > -0.5) {
            viewLeft.setVisibility(View.VISIBLE);
        } else {
            viewLeft.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void handleRightPage(View viewRight, float scale) {
        ViewHelper.setTranslationX(viewRight, -viewRight.getWidth() * scale);
        ViewHelper.setRotationY(viewRight, 180 * scale);
        // The mirror of the left case: from 0.5 upward the rotation reaches 90 degrees or more, so
        // the page is hidden.
        if (scale < 0.5) {
            viewRight.setVisibility(View.VISIBLE);
        } else {
            viewRight.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void handleInvisiblePage(View view, float v) {

    }
}
