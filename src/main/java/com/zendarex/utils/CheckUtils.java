package com.zendarex.utils;

import java.util.List;

/**
 * Empty checks for strings and lists. A string of only blanks counts as empty.
 */
public class CheckUtils {

	public static boolean isEmptyStr(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNoEmptyStr(String s) {
		return !isEmptyStr(s);
	}

	public static boolean isEmptyList(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isNoEmptyList(List<?> list) {
		return !isEmptyList(list);
	}
}
