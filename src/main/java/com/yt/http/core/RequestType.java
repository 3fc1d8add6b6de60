/*
 * Names the two request protocols, HTTP and HTTPS.
 */
package com.yt.http.core;

/**
 * 请求协议类型
 */
public enum RequestType {
	HTTP, HTTPS
}
