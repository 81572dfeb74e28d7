// Stand-in for the Baidu map SDK's Marker: an icon drawn at a position on the map; tapping it reaches OnMarkerClickListener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	LatLng mPosition;
	BitmapDescriptor mIcon;
	private String mTitle;

	Marker() {
	}

	public void setPosition(LatLng position) {
		mPosition = position;
		redraw();
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setTitle(String title) {
		mTitle = title;
	}
}
