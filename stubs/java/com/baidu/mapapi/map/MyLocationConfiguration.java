// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the my-location point is shown (icon, turned by direction or not).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	final boolean enableDirection;
	final BitmapDescriptor customMarker;

	/** NORMAL：地图不跟随定位点移动 */
	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
