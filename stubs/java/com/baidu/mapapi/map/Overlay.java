// Stand-in for the Baidu map SDK's Overlay: something drawn on a BaiduMap, with a z-index and an extra Bundle.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

	BaiduMap mMap;
	int mZIndex;
	private Bundle mExtraInfo;

	Overlay() {
	}

	public void setExtraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}

	void redraw() {
		if (mMap != null) {
			mMap.redraw();
		}
	}
}
