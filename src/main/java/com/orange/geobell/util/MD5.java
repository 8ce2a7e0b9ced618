/*
 * Hashes the UTF-8 bytes of text with MD5 and writes the 16-byte digest as 32 lower-case hex
 * characters.
 */
package com.orange.geobell.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest as lower-case hex, used as a cache file name.
 */
public class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String getMD5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// High nibble first; the mask drops the sign bits the shift carries in from a
				// negative byte, e.g. byte 0xA5 gives 'a' then '5'.
				out[2 * i] = HEX[(digest[i] >> 4) & 0x0f];
				out[2 * i + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so reaching either catch means a
			// broken runtime.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
