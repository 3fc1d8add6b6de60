/*
 * Collects one request's parameters: body key/value pairs or a JSONArray that replaces the body,
 * header values, proxy request headers and a URL query string. getUploadString assembles the
 * payload according to the style captured at construction. In head-and-body style it produces
 * {"header":…, "body":…}. In the empty style it sends the body object, or the array, on its own
 * and routes header values into the proxy header map. release drops the collected data.
 */
package com.yt.http.core;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http参数的封装类，提供对参数的添加<br>
 * 添加方式：{@code addHeader}{@code addBody.}{@code addUrlArgument}
 * 
 * @see HttpConfig
 * @see String#valueOf(Object)
 */
@SuppressWarnings("deprecation")
public final class HttpParams implements Serializable {

	private static final long serialVersionUID = 1L;
	static final String ENV_CODE = "UTF-8";

	/**
	 * 需要上传到服务端的json参数，一般是header + 私有body
	 */
	private JSONObject fullJson = null;
	/**
	 * 需要添加到body的私有参数
	 */
	private JSONObject bodyJson = null;
	/**
	 * 用于替换body的对象在fullJson中的键,json类型为jsonarray
	 */
	private JSONArray jsonArray = null;

	/**
	 * 需要添加到header的参数
	 */
	private JSONObject headerJson = null;

	/**
	 * url携带的参数，key-value的形式继续
	 */
	private StringBuffer args = null;

	/**
	 * Copied from HttpConfig.httpParamStyle at construction and never changed afterwards.
	 */
	private HttpConfig.HttpParamStyle mParamStyle = null;
	/**
	 * http代理请求时需要额外自定义的请求头参数
	 */
	private ConcurrentHashMap<String, String> httpProxyHeaderMap = null;

	public HttpParams() {
		fullJson = new JSONObject();
		this.bodyJson = new JSONObject();
		// The reference to the shared HttpConfig.header object is kept, not a copy, so addHeader
		// in head-and-body style writes into the header that every later instance also uses.
		this.headerJson = HttpConfig.header;
		this.mParamStyle = HttpConfig.httpParamStyle;
		httpProxyHeaderMap = new ConcurrentHashMap<String, String>();
	}

	@Deprecated
	protected HttpParams(boolean isS3NetWorkWrapper) {
	}

	/**
	 * bodyJson and headerJson stay null here, so addBody calls are ignored and getHeaderString
	 * returns "".
	 */
	public HttpParams(String protocolType) {
		fullJson = new JSONObject();
		this.mParamStyle = HttpConfig.httpParamStyle;
		httpProxyHeaderMap = new ConcurrentHashMap<String, String>();
	}

	/**
	 * 将header,body整合在一块，成一个JSONObject
	 */
	@Deprecated
	private JSONObject getUploadJson() {
		try {
			fullJson.put("header", headerJson);
			// The array, when set, replaces the body object under the "body" key.
			if (jsonArray != null) {
				fullJson.put("body", jsonArray);
			} else {
				fullJson.put("body", bodyJson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fullJson;
	}

	/**
	 * 添加body 到私有参数
	 * 
	 * @param key
	 * @param obj
	 *            instanceof String||Byte || Short||Integer ||Long ||Float||Double
	 * @see JSONObject#put(String, Object)
	 */
	public synchronized void addBody(String key, Object obj) {
		if (bodyJson == null) {
			return;
		}
		// Null or empty keys are skipped. In org.json, putting a null value removes the key
		// instead of storing it.
		if (key != null && !"".equals(key)) {
			try {
				bodyJson.put(key, obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加JSONArray到body私有参数
	 * 
	 * @param key
	 * @param jsonArray
	 * @see #addBody(String, Object)
	 * @see #bodyJson
	 */
	public synchronized void addBody(String key, JSONArray jsonArray) {
		if (jsonArray == null || bodyJson == null) {
			return;
		}
		try {
			// Like the Object overload, this does nothing after addBody(JSONArray) or release.
			bodyJson.put(key, jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 代替整个body的jsonobject的JSONArray对象
	 * 
	 * @param jsonArray
	 * @see #jsonArray
	 * @see #addBody(String, JSONArray)
	 * @see #bodyJson
	 */
	public synchronized void addBody(JSONArray jsonArray) {
		// Clearing bodyJson makes later addBody calls return early and makes the upload use this
		// array as the body.
		if (jsonArray != null) {
			this.jsonArray = jsonArray;
			this.bodyJson = null;
		}
	}

	public final void addDefinedHttpProxyParams(String key, String value) {
		// Null or empty keys are ignored. ConcurrentHashMap rejects null values, so the value must
		// be non-null.
		if (key == null || "".equals(key)) {
			return;
		}
		this.httpProxyHeaderMap.put(key, value);
	}

	/**
	 * 添加到头部参数中
	 * 
	 * @param key
	 * @param obj
	 *            instanceof String||Byte || Short||Integer ||Long ||Float||Double，
	 *            其他类型会取toString.
	 * @see String#valueOf(Object)
	 */
	public synchronized void addHeader(String key, Object obj) {
		try {
			// Where the header goes depends on the captured style. For example, addHeader("token",
			// 5) in the empty style stores "token"->"5" in the proxy header map.
			switch (mParamStyle) {
			case JSON_EMPTY_STYLE:
				addDefinedHttpProxyParams(key, String.valueOf(obj));
				break;

			case JSON_HEAD_AND_BODY_STYLE:
				headerJson.put(key, obj);
				break;

			default:
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加参数到Url里面
	 * 
	 * @param key
	 * @param value
	 */
	public final synchronized void addUrlArgument(String key, String value) {
		// A null or empty key, or a null value, adds nothing. Values are appended as given without
		// encoding, so ("a","1") then ("b","2") yields "?a=1&b=2".
		if (key == null || "".equals(key)) {
			return;
		}

		if (value == null) {
			return;
		}

		if (this.args == null) {
			this.args = new StringBuffer();
		}
		if (this.args.length() == 0) {
			this.args.append("?");
		} else {
			this.args.append("&");
		}
		this.args.append(key + "=" + value);

	}

	public JSONObject getBodyJson() {
		return bodyJson;
	}

	/**
	 * 只取HTTPparams中的body内容，不包含公共的信息head和url参数
	 */
	public final String getBodyString() {
		// Only the key/value body is serialized; an array set through addBody(JSONArray) is not
		// included.
		return bodyJson.toString();
	}

	public final ConcurrentHashMap<String, String> getDefinedHttpProxy() {
		return this.httpProxyHeaderMap;
	}

	public JSONObject getFullJson() {
		return fullJson;
	}

	public JSONObject getHeaderJson() {
		return headerJson;
	}

	public final String getHeaderString() {
		String header = "";
		// Empty unless the style is head-and-body and a header object exists.
		if (mParamStyle == HttpConfig.HttpParamStyle.JSON_HEAD_AND_BODY_STYLE
				&& headerJson != null) {
			header = headerJson.toString();
		}
		return header;
	}

	/**
	 * 根据设置，拼接成服务端可读可解析的字符串<br>
	 */
	public final String getUploadString() {
		try {
			if (mParamStyle == HttpConfig.HttpParamStyle.JSON_HEAD_AND_BODY_STYLE) {
				if (headerJson != null) {
					// The header is written only when present, and the array, if set, takes
					// precedence over bodyJson.
					fullJson.put("header", headerJson);
				}
				if (jsonArray != null) {
					fullJson.put("body", jsonArray);
				} else {
					fullJson.put("body", bodyJson);
				}
			} else {
				fullJson = null;
				// In the empty style fullJson becomes the body object itself. If the body was
				// replaced by an array, bodyJson is null and the array text is returned instead,
				// for example "[1,2]".
				this.fullJson = bodyJson;
				if (fullJson == null && jsonArray != null) {
					return jsonArray.toString();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fullJson.toString();
	}

	public final String getUrlArguments() {
		// null, not "", signals that no arguments were added.
		String arguments = null;
		if (args != null && args.length() > 0) {
			arguments = args.toString();
		}
		return arguments;
	}

	/**
	 * 可以提前回收内存，但如果想后面继续执行的话，相应的内容必须要添加
	 */
	public synchronized void release() {
		// headerJson is kept because it may be the shared HttpConfig.header.
		this.fullJson = null;
		this.bodyJson = null;
		this.jsonArray = null;
		this.httpProxyHeaderMap = null;
	}

	public void setBodyJson(JSONObject bodyJson) {
		this.bodyJson = bodyJson;
	}

	public void setFullJson(JSONObject fullJson) {
		this.fullJson = fullJson;
	}

	@Override
	public String toString() {
		// Builds the upload string, so in head-and-body style calling toString also writes header
		// and body into fullJson.
		return getUploadString();
	}
}
