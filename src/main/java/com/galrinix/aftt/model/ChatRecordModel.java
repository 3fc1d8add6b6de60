/*
 * Serializable chat record holding a numeric id, the message text and an associated IMUserBean,
 * with plain accessors.
 */
package com.galrinix.aftt.model;

import com.galrinix.aftt.bean.IMUserBean;

import java.io.Serializable;

public class ChatRecordModel implements Serializable{
	private long id;
	private String message;
	private IMUserBean imUser;
	
	public long getId() {
		return id;
	}
	public String getMessage() {
		return message;
	}
	public IMUserBean getImUser() {
		return imUser;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setImUser(IMUserBean imUser) {
		this.imUser = imUser;
	}
}
