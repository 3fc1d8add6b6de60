/*
 * Two MD5 digest helpers that turn the 16 digest bytes into hex text and return null on any
 * failure. MD5 hashes a string and returns 32 uppercase hex characters, while encryptPassword
 * hashes the salt followed by the password and returns lowercase hex, so the same input bytes give
 * outputs differing in case.
 */
package com.galrinix.aftt.utils;

import java.security.MessageDigest;

/**
 * MD5加密器
 */
public abstract class Md5Util {

    /**
     * MD5加密
     *
     * @param s 字符串
     * @return String MD5
     */
    public static final String MD5(final String s) {

        final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

        try {
            // getBytes uses the platform default charset, so non-ASCII text can hash differently
            // between platforms.
            byte[] stringBytes = s.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(stringBytes);

            byte[] digestBytes = messageDigest.digest();

            char charDigits[] = new char[32];
            int k = 0;

            // Each of the 16 digest bytes gives two hex digits, high nibble first; >>> on a
            // negative byte sign-extends to int, but & 0xf keeps just the four wanted bits, so
            // byte 0xAB gives 'a' then 'b'.
            for (int i = 0; i < 16; i++) {
                byte byte0 = digestBytes[i];
                charDigits[k++] = hexDigits[byte0 >>> 4 & 0xf];
                charDigits[k++] = hexDigits[byte0 & 0xf];
            }

            // to upper-case string
            return (new String(charDigits)).toUpperCase();

        } catch (Exception e) {
            // A null input throws in getBytes and ends up here as null.
            return null;
        }
    }

    /**
     * MD5 + salt 加密
     *
     * @param password 密码
     * @param salt     盐值
     * @return String MD5 + salt
     */
    public final static String encryptPassword(final String password, final String salt) {
        try {
            byte[] passwordBytes = password.getBytes();
            byte[] saltBytes = salt.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5".toUpperCase());

            // edit salt to digest
            messageDigest.update(saltBytes);

            // digest
            if (!password.equals("")) {
                // Salt bytes go in first, then the password; an empty password leaves a digest of
                // the salt alone.
                messageDigest.update(passwordBytes);
            }

            // to byte[]
            byte bResult[] = messageDigest.digest();
            StringBuffer resultBuffer = new StringBuffer("");
            String stmp = "";

            // to String
            for (int i = 0; i < bResult.length; i++) {
                // & 0xFF maps the signed byte to 0..255; values under 16 give one digit and get a
                // leading "0", so 0x0A becomes "0a".
                stmp = Integer.toString(bResult[i] & 0xFF, 16);
                if (stmp.length() < 2) {
                    resultBuffer.append("0");
                }
                resultBuffer.append("" + stmp);
            }

            return resultBuffer.toString();

        } catch (Exception e) {
            // A null password or salt throws in getBytes and ends up here as null.
            return null;
        }
    }
}
