/*
 * One button of a row's swipe menu: a background, a title with its size (sp) and colour, a width
 * in pixels and optional drawables (resource ids, 0 for none) on each side of the title.
 */
package com.galrinix.aftt.swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private Drawable mBackground;
    private String mTitle;
    private int mTitleSize;
    private int mTitleColor = Color.BLACK;
    private int mWidth;
    private int mDrawableLeft;
    private int mDrawableTop;
    private int mDrawableRight;
    private int mDrawableBottom;

    /**
     * The context is not kept; the item's view is built later with the list's context.
     */
    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setDrawableLeft(int resId) {
        mDrawableLeft = resId;
    }

    public void setDrawableTop(int resId) {
        mDrawableTop = resId;
    }

    public void setDrawableRight(int resId) {
        mDrawableRight = resId;
    }

    public void setDrawableBooton(int resId) {
        mDrawableBottom = resId;
    }

    Drawable getBackground() {
        return mBackground;
    }

    String getTitle() {
        return mTitle;
    }

    int getTitleSize() {
        return mTitleSize;
    }

    int getTitleColor() {
        return mTitleColor;
    }

    int getWidth() {
        return mWidth;
    }

    int getDrawableLeft() {
        return mDrawableLeft;
    }

    int getDrawableTop() {
        return mDrawableTop;
    }

    int getDrawableRight() {
        return mDrawableRight;
    }

    int getDrawableBottom() {
        return mDrawableBottom;
    }
}
