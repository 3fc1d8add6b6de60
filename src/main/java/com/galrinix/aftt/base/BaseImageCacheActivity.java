package com.galrinix.aftt.base;

/**
 * Base of screens that show thumbnails through album2.util.SDImageFetcher (the album picker). The
 * fetcher and its cache are owned by the subclass; everything else is BaseActivity's.
 */
public abstract class BaseImageCacheActivity extends BaseActivity {
}
