/*
 * Holds three IMUserBean references, an id, an unread-message count and a last message, each set
 * and read through its own accessor pair; nothing derives one from another.
 */
package com.galrinix.aftt.model;

import com.galrinix.aftt.bean.IMUserBean;
import com.galrinix.aftt.bean.ImMessageBeen;

import java.io.Serializable;

public class IMUserModel implements Serializable{
	private IMUserBean loginUser;
	private IMUserBean targetUser;
	private IMUserBean imUser;
	private long id;
	/**
	 * A primitive long, so it reads 0 before any setter runs, and nothing here bounds its value.
	 */
	private long unReadMessageCount;
	private ImMessageBeen lastMessage;
	
	public long getId() {
		return id;
	}
	public IMUserBean getImUser() {
		return imUser;
	}
	public ImMessageBeen getLastMessage() {
		return lastMessage;
	}
	public IMUserBean getLoginUser() {
		return loginUser;
	}
	public IMUserBean getTargetUser() {
		return targetUser;
	}
	public long getUnReadMessageCount() {
		return unReadMessageCount;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setImUser(IMUserBean imUser) {
		this.imUser = imUser;
	}
	public void setLastMessage(ImMessageBeen lastMessage) {
		this.lastMessage = lastMessage;
	}
	public void setLoginUser(IMUserBean loginUser) {
		this.loginUser = loginUser;
	}
	public void setTargetUser(IMUserBean targetUser) {
		this.targetUser = targetUser;
	}
	public void setUnReadMessageCount(long unReadMessageCount) {
		this.unReadMessageCount = unReadMessageCount;
	}
	@Override
	public String toString() {
		return "IMUserModel{" +
				"loginUser=" + loginUser +
				", targetUser=" + targetUser +
				", imUser=" + imUser +
				", id=" + id +
				", unReadMessageCount=" + unReadMessageCount +
				'}';
	}
}
