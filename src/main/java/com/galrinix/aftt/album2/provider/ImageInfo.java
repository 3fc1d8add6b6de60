/*
 * Pairs one image's content URI with its file path, as returned by a folder listing.
 */
package com.galrinix.aftt.album2.provider;

import android.net.Uri;

public class ImageInfo {
	private Uri imageUri;
	private String imagePath;

	public String getImagePath() {
		return imagePath;
	}

	public Uri getImageUri() {
		return imageUri;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}
	
}
