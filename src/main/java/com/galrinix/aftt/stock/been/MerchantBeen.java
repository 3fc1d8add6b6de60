/*
 * Serializable holder for one merchant's profile. DetailSalerActivity reads it to fill its detail
 * screen, and it travels inside ProductInfo and the event classes.
 */
package com.galrinix.aftt.stock.been;

import java.io.Serializable;

/**
 * 商铺信息
 *
 */
public class MerchantBeen implements Serializable {

	/**
	 * Fixed at 1, so instances serialized earlier still deserialize as long as this value stays
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The String fields start as empty strings, not null.
	 */
	private String salerId = "";      //id 商铺id
	private String name = ""; 	      //商铺名字
	/**
	 * This flag and confirmStatus both start at -1 until their setters are called.
	 */
	private int    userConfirm = -1;      //是否是用户关注  
	private String iconUrl = "";
	private String qq = "";              //QQ号
	/**
	 * DetailSalerActivity shows this value as underlined text and opens it in WebAccessActivity
	 * when it is tapped.
	 */
	private String photoUrl = "";     //照片网址
	private String linkName = "";   //联系人
	private String buyerKnow = "";  //买家须知
	private String salerNotice = "";  //商家公告
	private int    confirmStatus = -1;  //是否认证
	private String confirmInfo = ""; //商家认证或未认证信息
	private String linkPhone = "";   //联系方式
	
	public String getBuyerKnow() {
		return buyerKnow;
	}
	public String getConfirmInfo() {
		return confirmInfo;
	}
	public int getConfirmStatus() {
		return confirmStatus;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public String getLinkName() {
		return linkName;
	}
	public String getLinkPhone() {
		return linkPhone;
	}
	public String getName() {
		return name;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public String getQq() {
		return qq;
	}
	public String getSalerId() {
		return salerId;
	}
	public String getSalerNotice() {
		return salerNotice;
	}
	public int getUserConfirm() {
		return userConfirm;
	}
	public void setBuyerKnow(String buyerKnow) {
		this.buyerKnow = buyerKnow;
	}
	public void setConfirmInfo(String confirmInfo) {
		this.confirmInfo = confirmInfo;
	}
	public void setConfirmStatus(int confirmStatus) {
		this.confirmStatus = confirmStatus;
	}
	/**
	 * DetailSalerActivity calls equals on this value, so setting it to null makes showSalerInfo
	 * throw.
	 */
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}
	public void setLinkPhone(String linkPhone) {
		this.linkPhone = linkPhone;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public void setSalerId(String salerId) {
		this.salerId = salerId;
	}
	public void setSalerNotice(String salerNotice) {
		this.salerNotice = salerNotice;
	}
	public void setUserConfirm(int userConfirm) {
		this.userConfirm = userConfirm;
	}
}
