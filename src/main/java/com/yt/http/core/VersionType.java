/*
 * Two version kinds a caller can choose between: DEBUG and RELEASE.
 */
package com.yt.http.core;

/**
 * 版本类型
 */
public enum VersionType {
	DEBUG, RELEASE
}
