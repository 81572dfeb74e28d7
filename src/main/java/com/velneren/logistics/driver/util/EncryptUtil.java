/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns the digest as lowercase hex text.
 */
package com.velneren.logistics.driver.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码加密：UTF-8 字节的 MD5，32 位小写十六进制。同一输入总得到同一结果，服务器按字符串比对。
 */
public class EncryptUtil {

	public static String EncryptString(String str) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// 每个 Java/Android 运行环境都必须提供 MD5
			throw new IllegalStateException(e);
		}
		byte[] digest = md5.digest(str.getBytes(Charset.forName("UTF-8")));
		StringBuilder sb = new StringBuilder(digest.length * 2);
		// Two hex digits per byte, high half first. Masking with 0x0f drops the sign, so byte -1
		// gives "ff". 16 digest bytes give 32 characters.
		for (byte b : digest) {
			sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
			sb.append(Character.forDigit(b & 0x0f, 16));
		}
		return sb.toString();
	}
}
