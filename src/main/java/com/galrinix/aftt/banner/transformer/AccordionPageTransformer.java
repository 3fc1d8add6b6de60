/*
 * Accordion banner transition: each visible page is scaled horizontally about the edge it shares
 * with its neighbour, so the two pages fold together.
 */
package com.galrinix.aftt.banner.transformer;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 描述:手风琴动画切换
 */

public class AccordionPageTransformer extends BGAPageTransformer {

    @Override
    public void handleLeftPage(View viewLeft, float scale) {
        // The pivot sits on the right edge, so a scale of -0.25 leaves 75% of the width, still
        // touching the next page.
        ViewHelper.setPivotX(viewLeft, viewLeft.getWidth());
        ViewHelper.setScaleX(viewLeft, 1 + scale);
    }

    @Override
    public void handleRightPage(View viewRight, float scale) {
        ViewHelper.setPivotX(viewRight, 0);
        ViewHelper.setScaleX(viewRight, 1 - scale);
        ViewHelper.setAlpha(viewRight, 1);
    }

    @Override
    public void handleInvisiblePage(View view, float v) {

    }
}
