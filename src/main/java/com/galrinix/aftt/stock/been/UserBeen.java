/*
 * Serializable record of a logged-in user, filled by UserApi.Login from the login response.
 */
package com.galrinix.aftt.stock.been;

import java.io.Serializable;

/**
 * 用户实体
 *
 */
public class UserBeen implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Each field defaults to an empty string; Login sets each one from its JSON key and leaves it
	 * empty when the key is absent.
	 */
	private String userid = "";
	private String verifyCode = "";
	private String customerId = "";
	private String userName = "";
	
	public UserBeen() {}
	
	public String getCustomerId() {
		return customerId;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserid() {
		return userid;
	}
	public String getVerifyCode() {
		return verifyCode;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
