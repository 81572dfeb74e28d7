// Stand-in for the Baidu map SDK's UiSettings: switches for the map's touch gestures.
package com.baidu.mapapi.map;

public final class UiSettings {

	boolean mScrollGesturesEnabled = true;
	boolean mZoomGesturesEnabled = true;

	UiSettings() {
	}

	/** 替身地图没有旋转手势 */
	public void setRotateGesturesEnabled(boolean enabled) {
	}

	/** 双击放大 */
	public void setZoomGesturesEnabled(boolean enabled) {
		mZoomGesturesEnabled = enabled;
	}

	/** 拖动平移 */
	public void setScrollGesturesEnabled(boolean enabled) {
		mScrollGesturesEnabled = enabled;
	}
}
