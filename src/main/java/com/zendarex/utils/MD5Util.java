package com.zendarex.utils;

import java.security.MessageDigest;

/**
 * MD5 digest of a UTF-8 string as 32 upper-case hex digits.
 */
public class MD5Util {

	public static String MD5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			MLog.printStackTrace(e);
			return null;
		}
	}
}
