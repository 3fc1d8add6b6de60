/*
 * Enumerates three kinds of followed item, each carrying a fixed int code from 0 to 2.
 */
package com.galrinix.aftt.bean;

public enum AttentionType {
	GOODS_TYPE(0),
	BUSINESS(1),
	USER(2);
	
	private int value = 0;
	private AttentionType(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
