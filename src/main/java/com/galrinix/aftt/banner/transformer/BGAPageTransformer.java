/*
 * Base of the banner page transitions. ViewPager reports each page's position relative to the
 * current one: from -1 to 0 the page is on the left (leaving or entering from the left), from 0 to
 * 1 it is on the right, and beyond either end it is off screen. Subclasses get the page and that
 * position for each case.
 */
package com.galrinix.aftt.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class BGAPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        if (position < -1.0f) {
            handleInvisiblePage(view, position);
        } else if (position <= 0.0f) {
            handleLeftPage(view, position);
        } else if (position <= 1.0f) {
            handleRightPage(view, position);
        } else {
            handleInvisiblePage(view, position);
        }
    }

    public abstract void handleInvisiblePage(View view, float position);

    public abstract void handleLeftPage(View view, float position);

    public abstract void handleRightPage(View view, float position);
}
