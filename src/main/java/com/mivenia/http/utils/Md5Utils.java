/*
 * Computes MD5 digests and renders byte arrays as two-digit hex, in lower or upper case, with a
 * separator appended after each byte.
 */
package com.mivenia.http.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {

	private Md5Utils() {
	}

	public static String toMd5(final byte[] bytes, boolean isUpsize) {
		String strMd5 = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(bytes);
			// Returns the empty string if MD5 is unavailable; otherwise the 16-byte digest becomes
			// 32 hex characters, since the separator is empty.
			strMd5 = toHexString(digest.digest(), "", isUpsize);
		} catch (NoSuchAlgorithmException e) {
		}
		return strMd5;
	}

	public static String toHexString(byte[] b, String separator, boolean isUpsize) {
		StringBuilder strbuilder = new StringBuilder();
		for (byte bb : b) {
			// Masking with 0xFF maps negative bytes into 0..255, e.g. -1 gives "ff" rather than
			// "ffffffff"; single digits get a leading zero below.
			String s = Integer.toHexString(bb & 0xFF);
			if (isUpsize) {
				s = s.toUpperCase();
			}
			if (s.length() == 1) {
				strbuilder.append("0");
			}
			// The separator follows every byte, including the last.
			strbuilder.append(s).append(separator);
		}
		return strbuilder.toString();
	}
}
