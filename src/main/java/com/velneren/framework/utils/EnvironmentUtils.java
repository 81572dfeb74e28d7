/*
 * Reads one application meta-data value from the manifest and returns it as text.
 */
package com.velneren.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class EnvironmentUtils {

	/**
	 * 读取manifest中application的meta-data。数字值以Integer保存，所以统一转成字符串；
	 * 查找失败时返回null。
	 */
	public static String getMetadata(Context context, String key) {
		String value = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// A failure here, such as an unknown package name or no meta-data block, is caught
			// below and leaves value null.
			value = String.valueOf(appInfo.metaData.get(key));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
}
