/*
 * Stack transition: only the right page is moved, by minus its width times scale; the left page
 * and hidden pages are left unchanged.
 */
package com.galrinix.aftt.banner.transformer;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 描述:层叠切换动画
 */

public class StackPageTransformer extends BGAPageTransformer {
    @Override
    public void handleLeftPage(View viewLeft, float scale) {

    }

    @Override
    public void handleRightPage(View viewRight, float scale) {
        ViewHelper.setTranslationX(viewRight, -viewRight.getWidth() * scale);
    }

    @Override
    public void handleInvisiblePage(View view, float v) {

    }
}
