/*
 * Shows a list of image URLs as swipeable pages, one ImagePreviewFragment each. showImages builds
 * a fresh adapter over a private copy of the list, addImages appends to that same copy, and
 * download asks the fragment on the current page to save its image. The adapter records which
 * fragment sits at each position as the pager creates and destroys pages, and download depends on
 * that record.
 */
package com.galrinix.aftt.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.galrinix.aftt.fragment.ImagePreviewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of full-screen images, one ImagePreviewFragment per image URL.
 */
public class ProductImagesView extends ViewPager {

    /**
     * Null until showImages runs; download checks for this, addImages does not.
     */
    private ImagesAdapter adapter;

    public ProductImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the pages with the given images. The list is copied, so the caller may go on
     * changing its own list.
     */
    public void showImages(FragmentManager fm, List<String> images) {
        adapter = new ImagesAdapter(fm, new ArrayList<String>(images));
        setAdapter(adapter);
    }

    /**
     * Appends pages after the ones showImages set up.
     */
    public void addImages(List<String> images) {
        // showImages must have been called first, or adapter is still null here; the URLs are
        // appended to the adapter's own copy, not to the caller's list.
        adapter.images.addAll(images);
        adapter.notifyDataSetChanged();
    }

    /**
     * Saves the image of the current page.
     */
    public void download() {
        if (adapter == null) {
            return;
        }
        // pages only holds positions the pager has instantiated, so the current page may be
        // missing and the lookup then gives null.
        ImagePreviewFragment fragment = adapter.pages.get(getCurrentItem());
        if (fragment != null) {
            fragment.download();
        }
    }

    private static class ImagesAdapter extends FragmentStatePagerAdapter {
        private final List<String> images;
        /**
         * Position to fragment for the pages currently instantiated, filled by instantiateItem and
         * emptied by destroyItem.
         */
        private final SparseArray<ImagePreviewFragment> pages = new SparseArray<ImagePreviewFragment>();

        ImagesAdapter(FragmentManager fm, List<String> images) {
            super(fm);
            this.images = images;
        }

        @Override
        public ImagePreviewFragment getItem(int position) {
            // Creates a new fragment for the URL; the pager only calls this when it has no saved
            // fragment for the position.
            return ImagePreviewFragment.newInstance(images.get(position));
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may hand back an existing or restored fragment without calling getItem, so the
            // position is recorded here rather than in getItem.
            ImagePreviewFragment fragment = (ImagePreviewFragment) super.instantiateItem(container, position);
            pages.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed before super so a later download never reaches a destroyed fragment.
            pages.remove(position);
            super.destroyItem(container, position, object);
        }
    }
}
