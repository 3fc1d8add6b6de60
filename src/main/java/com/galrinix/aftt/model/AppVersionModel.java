/*
 * Serializable holder of an app version record: package URL, id, enforce flag, platform, version
 * name and code, update date and message. All accessors are plain getters and setters with no
 * checks.
 */
package com.galrinix.aftt.model;

import java.io.Serializable;

/**
 * 版本model类
 */
public class AppVersionModel implements Serializable {

	private String bagUrl;							//apkurl
	private int		  id;							//id
	/**
	 * Stored as an int, not a boolean; no specific values are given a meaning here.
	 */
	private int isEnforce;							//是否强制更新
	private int platform;							//平台
	private String version;							//版本号
	/**
	 * An int, so two codes compare numerically, unlike the String version.
	 */
	private int  versionCode;						//版本编码
	/**
	 * The date is kept as an unparsed String.
	 */
	private String  uDate;							//更新日期
	private String  uMsg;							//更新信息
	
	public String getBagUrl() {
		return bagUrl;
	}
	public int getId() {
		return id;
	}
	public int getIsEnforce() {
		return isEnforce;
	}
	public int getPlatform() {
		return platform;
	}
	public String getVersion() {
		return version;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public String getuDate() {
		return uDate;
	}
	public String getuMsg() {
		return uMsg;
	}
	public void setBagUrl(String bagUrl) {
		this.bagUrl = bagUrl;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIsEnforce(int isEnforce) {
		this.isEnforce = isEnforce;
	}
	public void setPlatform(int platform) {
		this.platform = platform;
	}
	public void setVersion(String version) {
		this.version = version;
	} 
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public void setuDate(String uDate) {
		this.uDate = uDate;
	}
	public void setuMsg(String uMsg) {
		this.uMsg = uMsg;
	}
}
