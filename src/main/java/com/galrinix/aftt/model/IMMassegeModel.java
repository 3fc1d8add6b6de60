/*
 * Wraps a single text string with a getter and setter, and is not Serializable.
 */
package com.galrinix.aftt.model;

public class IMMassegeModel {
	private String txt;

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

}
