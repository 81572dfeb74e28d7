// Stand-in for Umeng update's UmengUpdateAgent: the app update check; the stand-in has no update server and always answers "no update".
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener sListener;

	public static void setUpdateCheckConfig(boolean check) {
	}

	/**
	 * Ignored here, while the Umeng agent answers status 2 when no Wi-Fi is available.
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	/** 没有新版本，自动弹窗也就无从弹起 */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	/** 经主线程回调监听者：没有更新 */
	public static void update(Context context) {
		final UmengUpdateListener listener = sListener;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onUpdateReturned(STATUS_NO_UPDATE, null);
				}
			});
		}
	}

	/** 替身不会给出更新信息，没有对话框可显示 */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
