// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map camera, either a whole MapStatus or a new centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	private final MapStatus mStatus;
	private final LatLng mTarget;

	MapStatusUpdate(MapStatus status, LatLng target) {
		mStatus = status;
		mTarget = target;
	}

	LatLng newTarget(LatLng current) {
		if (mStatus != null) {
			return mStatus.target != null ? mStatus.target : current;
		}
		return mTarget != null ? mTarget : current;
	}

	float newZoom(float current) {
		if (mStatus != null && !Float.isNaN(mStatus.zoom)) {
			return mStatus.zoom;
		}
		return current;
	}
}
