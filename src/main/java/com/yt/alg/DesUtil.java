/*
 * Every encryption and decryption goes through doFinal, which builds a DES key from the key string
 * and runs one cipher pass. The 64 variants wrap that in Base64: encrypt64 gives Base64 text as
 * bytes, and decrypt64 takes Base64 text. The public methods catch their own failures and print
 * them.
 */
package com.yt.alg;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密(DES/ECB/PKCS5Padding, UTF-8文本)。失败时返回null。
 */
public final class DesUtil {

	private DesUtil() {
	}

	private static byte[] doFinal(int mode, byte[] data, String key)
			throws GeneralSecurityException, UnsupportedEncodingException {
		// DESKeySpec takes the first 8 bytes of the key's UTF-8 form and throws
		// InvalidKeyException, which is a GeneralSecurityException, if there are fewer.
		SecretKey secretKey = SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, secretKey);
		return cipher.doFinal(data);
	}

	/**
	 * 加密
	 */
	public static byte[] encrypt(String data, String key) {
		try {
			return doFinal(Cipher.ENCRYPT_MODE, data.getBytes("UTF-8"), key);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 加密后再base64编码
	 */
	public static byte[] encrypt64(String data, String key) {
		byte[] encrypted = encrypt(data, key);
		if (encrypted == null) {
			return null;
		}
		// The DEFAULT flag breaks lines every 76 characters and ends with a newline; the text
		// becomes bytes in the platform's default charset.
		return Base64.encodeToString(encrypted, android.util.Base64.DEFAULT).getBytes();
	}

	/**
	 * 解密
	 */
	public static String decrypt(byte[] data, String key) {
		// A wrong key or damaged data usually fails the padding check with a
		// GeneralSecurityException, which gives null here.
		try {
			return new String(doFinal(Cipher.DECRYPT_MODE, data, key), "UTF-8");
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 先base64解码，再解密
	 */
	public static String decrypt64(String data, String key) {
		byte[] decoded;
		try {
			// android.util.Base64 throws IllegalArgumentException on bad Base64, which gives null
			// here.
			decoded = Base64.decode(data.getBytes(), android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
		return decrypt(decoded, key);
	}
}
