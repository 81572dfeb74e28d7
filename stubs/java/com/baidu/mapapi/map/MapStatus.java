// Stand-in for the Baidu map SDK's MapStatus: the map camera (centre, zoom level) and the visible bounds.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {

	public final float zoom;
	public final LatLng target;
	/** 可见范围；由Builder建的状态为null */
	public final LatLngBounds bound;

	MapStatus(LatLng target, float zoom, LatLngBounds bound) {
		this.target = target;
		this.zoom = zoom;
		this.bound = bound;
	}

	/** 未设置的项（中心为null、级别为NaN）在应用时保持地图当前值 */
	public static final class Builder {
		private LatLng target;
		private float zoom = Float.NaN;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		/** 平面替身地图不旋转 */
		public Builder rotate(float rotate) {
			return this;
		}

		/** 平面替身地图不俯视 */
		public Builder overlook(float overlook) {
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom, null);
		}
	}
}
