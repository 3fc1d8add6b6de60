/*
 * Holds an int code, an error string and a String-to-String map with plain accessors, and is not
 * Serializable.
 */
package com.galrinix.aftt.model;

import java.util.Map;

public class PrivilegeModel {
	private int code;
	private String error;
	private Map<String,String> giveMeLight;
	public int getCode() {
		return code;
	}
	public String getError() {
		return error;
	}
	public Map<String, String> getGiveMeLight() {
		return giveMeLight;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setError(String error) {
		this.error = error;
	}
	/**
	 * Stores the caller's map itself, so later changes to that map show through getGiveMeLight.
	 */
	public void setGiveMeLight(Map<String, String> giveMeLight) {
		this.giveMeLight = giveMeLight;
	}
	
	

}
