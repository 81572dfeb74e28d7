// Stand-in for the Baidu map SDK's MarkerOptions: position, z-index and icon of a marker to add to the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

	private LatLng mPosition;
	private int mZIndex;
	private BitmapDescriptor mIcon;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		mZIndex = zIndex;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	/** 替身地图的标记不能拖动 */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	@Override
	Overlay createOverlay() {
		Marker marker = new Marker();
		marker.mPosition = mPosition;
		marker.mZIndex = mZIndex;
		marker.mIcon = mIcon;
		return marker;
	}
}
