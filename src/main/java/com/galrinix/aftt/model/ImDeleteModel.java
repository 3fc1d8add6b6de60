/*
 * Holds three primitive long values, from_uid, to_uid and id, each defaulting to 0 until its
 * setter runs.
 */
package com.galrinix.aftt.model;

import java.io.Serializable;

public class ImDeleteModel implements Serializable {
	private long from_uid;
	private long id;
	private long to_uid;
	public long getFrom_uid() {
		return from_uid;
	}
	public long getId() {
		return id;
	}
	public long getTo_uid() {
		return to_uid;
	}
	public void setFrom_uid(long from_uid) {
		this.from_uid = from_uid;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setTo_uid(long to_uid) {
		this.to_uid = to_uid;
	}
	

}
