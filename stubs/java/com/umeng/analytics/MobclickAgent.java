// Stand-in for Umeng analytics' MobclickAgent: page and event statistics; the stand-in reports nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void openActivityDurationTrack(boolean open) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
