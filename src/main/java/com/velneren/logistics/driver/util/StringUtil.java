package com.velneren.logistics.driver.util;

/**
 * 字符串判空。
 */
public class StringUtil {

	/**
	 * 非 null 且非空串时为 true。
	 */
	public static boolean StrNotNull(String str) {
		// A string of only spaces still counts as not null.
		return str != null && str.length() > 0;
	}

	/**
	 * null 或空串时为 true。
	 */
	public static boolean StrisNull(String str) {
		return str == null || str.length() == 0;
	}
}
