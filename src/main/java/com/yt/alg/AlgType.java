/*
 * Names two DES modes: raw bytes, or Base64 text.
 */
package com.yt.alg;

/**
 * 请求/响应数据的加密方式
 */
public enum AlgType {
	DES_ONLY, DES_WITH_BASE_64
}
