/*
 * Serves a fixed list of prebuilt views as ViewPager pages. instantiateItem adds the view at a
 * position to the pager and returns that same view as the page key. destroyItem removes it again,
 * and isViewFromObject matches a view to its key by identity.
 */
package com.galrinix.aftt.stock.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Pages are added and removed but never recreated, so a view must have no other parent when
     * instantiateItem adds it.
     */
    private List<View> views;

    public ViewPagerAdapter(List<View> views) {

        this.views = views;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        ((ViewPager)container).removeView(views.get(position));

    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ((ViewPager) container).addView(views.get(position));

        return views.get(position);

    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity is enough because instantiateItem returns the view itself as the key.
        return arg0 == arg1;
    }

}
