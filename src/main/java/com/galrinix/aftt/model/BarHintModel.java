/*
 * Serializable pair of a hint text and a Uid string with plain accessors; setUid assigns the
 * capitalized Uid field directly.
 */
package com.galrinix.aftt.model;

import java.io.Serializable;

public class BarHintModel implements Serializable {
     private String hintContent;
     private String Uid;
     
	public String getHintContent() {
		return hintContent;
	}
	public String getUid() {
		return Uid;
	}
	public void setHintContent(String hintContent) {
		this.hintContent = hintContent;
	}
	public void setUid(String uid) {
		Uid = uid;
	}
}
