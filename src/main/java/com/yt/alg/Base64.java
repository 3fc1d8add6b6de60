/*
 * Passes each call with its flags to android.util.Base64, so that class's flag constants and
 * exceptions apply.
 */
package com.yt.alg;

/**
 * Base64编解码，由android.util.Base64完成
 */
public final class Base64 {

	private Base64() {
	}

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}

	public static byte[] decode(byte[] input, int flags) {
		return android.util.Base64.decode(input, flags);
	}
}
