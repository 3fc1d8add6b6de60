/*
 * Holds one ArrayList of image strings; the setter keeps the caller's list, so both sides share
 * later changes.
 */
package com.galrinix.aftt.model;

import java.util.ArrayList;

public class ProductImagesModel {
	private ArrayList<String> largeImages;

	public ArrayList<String> getLargeImages() {
		return largeImages;
	}

	public void setLargeImages(ArrayList<String> largeImages) {
		this.largeImages = largeImages;
	}

	

}
