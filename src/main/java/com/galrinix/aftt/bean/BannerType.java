/*
 * Enumerates three banner placements, each carrying a fixed int code from 1 to 3.
 */
package com.galrinix.aftt.bean;

public enum BannerType {
	START_UP(1),
	MAIN_PAGE(2),
	PRODUCT_PAGE(3);
	
	private int value = 0;
	private BannerType(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
