/*
 * Gives album fragments a shared base. It reads the layout inflater and the thumbnail size and
 * spacing in onCreate. It also calls checkUpdate once on each resume that follows a pause, so
 * subclasses can refresh their data after the user returns.
 */
package com.galrinix.aftt.album2.ui;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.galrinix.aftt.R;
import com.galrinix.aftt.base.BaseImageCacheFragment;

public abstract class AlbumFragment extends BaseImageCacheFragment{
	
	protected LayoutInflater inflater;
    protected int mImageThumbSize;
    protected int mImageThumbSpacing;	
    private boolean needsUpdate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater(savedInstanceState);
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		needsUpdate = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag is false on the first resume, so checkUpdate runs only on returns after a
		// pause, never on initial display.
		if (needsUpdate) {
			needsUpdate = false;
			checkUpdate();
		}
	}
	
	
	protected abstract void checkUpdate();
}
