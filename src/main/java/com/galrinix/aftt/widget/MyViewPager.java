package com.galrinix.aftt.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the home and find pages. Its callers use only ViewPager behaviour (adapter,
 * current item, page listener, swiping), so it adds nothing to it.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
