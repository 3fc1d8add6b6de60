/*
 * All three hooks are empty, so this transformer changes no view property while pages switch.
 */
package com.galrinix.aftt.banner.transformer;

import android.view.View;

/**
 * 描述:默认动画切换
 */

public class DefaultPageTransformer extends BGAPageTransformer {
    @Override
    public void handleLeftPage(View viewLeft, float scale) {

    }

    @Override
    public void handleRightPage(View viewRight, float scale) {

    }

    @Override
    public void handleInvisiblePage(View view, float v) {

    }
}
