/*
 * Carries an access token string alongside a BusinessBean and a UserBean. Each is stored and
 * returned by reference with no checks, so any of them may be null, and setting one leaves the
 * others untouched.
 */
package com.galrinix.aftt.model;

import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.UserBean;

import java.io.Serializable;

public class LoginResultModel implements Serializable {
	private String accessToken;
	private BusinessBean business;
	private UserBean user;
	public String getAccessToken() {
		return accessToken;
	}
	public BusinessBean getBusiness() {
		return business;
	}
	public UserBean getUser() {
		return user;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public void setBusiness(BusinessBean business) {
		this.business = business;
	}
	public void setUser(UserBean user) {
		this.user = user;
	}
	
	

}
