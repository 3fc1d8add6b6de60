/*
 * Carries an int flag plus either a BusinessBean or a UserBean, depending on the constructor used;
 * the other bean stays null until its setter is called.
 */
package com.galrinix.aftt.events;

import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.UserBean;

/**
 * [描述信息]关注个人店铺事件<br/>
 * 
 */
public class RefreshAttentionBusinessEvent {

	private int is_add;
	private BusinessBean bean;
	private UserBean userBean ;
	public RefreshAttentionBusinessEvent(int is_add, BusinessBean businessBean) {
		this.setBean(businessBean);
		this.setIs_add(is_add);
	}
	
	/**
	 * A bare null second argument matches both constructors, so the call is ambiguous and needs a
	 * cast to compile.
	 */
	public RefreshAttentionBusinessEvent(int is_add, UserBean userBean){
		this.setUserBean(userBean);
		this.setIs_add(is_add);
	}
	
	
	
	public BusinessBean getBean() {
		return bean;
	}

	public int getIs_add() {
		return is_add;
	}

	public UserBean getUserBean() {
		return userBean;
	}
	public void setBean(BusinessBean bean) {
		this.bean = bean;
	}
	public void setIs_add(int is_add) {
		this.is_add = is_add;
	}
	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}

}
