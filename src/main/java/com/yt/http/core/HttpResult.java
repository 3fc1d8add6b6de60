/*
 * Holds a parsed server reply. JSONUtil fills code, message and value, and toString returns the
 * raw JSON text the result was built from. The key names are public and non-final, so reassigning
 * them changes which fields JSONUtil reads.
 */
package com.yt.http.core;

import java.io.Serializable;

public final class HttpResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public static String KEY_MESSAGE = "message";
	public static String KEY_CODE = "code";
	public static String KEY_VALUE = "value";
	public String value;
	public int code;
	public String message;
	/**
	 * Stays "" until setJsonString is called, so toString returns "" for a hand-built result.
	 */
	private String jsonString = "";

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	@Override
	public String toString() {
		return jsonString;
	}
}
