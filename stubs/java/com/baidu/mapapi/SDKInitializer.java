// Stand-in for the Baidu map SDK's SDKInitializer: the map engine's start-up call; the plain map stand-in needs no engine.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/** 替身地图没有引擎和授权要初始化 */
	public static void initialize(Context context) {
	}
}
