/*
 * Builds random alphanumeric strings from one shared SecureRandom.
 */
package com.velneren.framework.utils;

import java.security.SecureRandom;

public class RandomUtil {

	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private static final SecureRandom random = new SecureRandom();

	/**
	 * 生成由数字和大小写字母组成的随机字符串
	 * @param len 长度
	 */
	public static String getRandString(int len) {
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			// Each character is drawn uniformly from the 62 entries of CHARS; len 0 gives "", and
			// a negative len throws from the StringBuilder constructor.
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
