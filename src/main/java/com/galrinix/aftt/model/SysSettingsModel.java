/*
 * Holds four settings as Strings, oss_r, oss_u, qq and time, each read and written unchanged
 * through its own accessor; time is a String, so no date parsing happens here.
 */
package com.galrinix.aftt.model;

import java.io.Serializable;

public class SysSettingsModel implements Serializable {
	private String oss_r;
	private String oss_u;
	private String qq;
	private String time;
	public String getOss_r() {
		return oss_r;
	}
	public String getOss_u() {
		return oss_u;
	}
	public String getQq() {
		return qq;
	}
	public String getTime() {
		return time;
	}
	public void setOss_r(String oss_r) {
		this.oss_r = oss_r;
	}
	public void setOss_u(String oss_u) {
		this.oss_u = oss_u;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public void setTime(String time) {
		this.time = time;
	}
	

}
