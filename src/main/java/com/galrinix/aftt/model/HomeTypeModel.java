/*
 * Holds four independent boolean flags with getters and setters; a new instance starts with BOTH
 * true and the other three false.
 */
package com.galrinix.aftt.model;

import java.io.Serializable;

public class HomeTypeModel implements Serializable {

	/**
	 * Nothing keeps the flags exclusive: setting one leaves the others as they were, so callers
	 * must clear them themselves.
	 */
	private boolean PUBLISH_TYPE_BUY = false;
	private boolean PUBLISH_TYPE_SALE = false;
	private boolean BOTH = true;
	private boolean CHANGE = false;
	public boolean isBOTH() {
		return BOTH;
	}
	public boolean isCHANGE() {
		return CHANGE;
	}
	public boolean isPUBLISH_TYPE_BUY() {
		return PUBLISH_TYPE_BUY;
	}
	public boolean isPUBLISH_TYPE_SALE() {
		return PUBLISH_TYPE_SALE;
	}
	public void setBOTH(boolean bOTH) {
		BOTH = bOTH;
	}
	public void setCHANGE(boolean cHANGE) {
		CHANGE = cHANGE;
	}
	public void setPUBLISH_TYPE_BUY(boolean pUBLISH_TYPE_BUY) {
		PUBLISH_TYPE_BUY = pUBLISH_TYPE_BUY;
	}
	public void setPUBLISH_TYPE_SALE(boolean pUBLISH_TYPE_SALE) {
		PUBLISH_TYPE_SALE = pUBLISH_TYPE_SALE;
	}

}
