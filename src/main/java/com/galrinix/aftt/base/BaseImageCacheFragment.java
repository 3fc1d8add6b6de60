package com.galrinix.aftt.base;

/**
 * Base of the album picker's fragments, which draw their thumbnails through the host activity's
 * SDImageFetcher; everything else is BaseFragment's.
 */
public abstract class BaseImageCacheFragment extends BaseFragment {
}
