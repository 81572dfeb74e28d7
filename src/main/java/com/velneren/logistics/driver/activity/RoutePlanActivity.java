/*
 * Shows a map with a destination marker and, when a saved location exists, a second marker at the
 * driver's position. In that case it also shows the great-circle distance and centres the camera
 * between the two points, at a zoom derived from that distance. The end point comes from Intent
 * extras and the start from LocationHelper strings. The map view's lifecycle is forwarded from the
 * activity.
 */
package com.velneren.logistics.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.velneren.framework.activity.BaseActivity;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.util.LocationHelper;

import java.util.Locale;

/**
 * 从司机当前位置到停车场的路线：两端各一个标记，地图居中于两点之间，并显示直线距离。
 * 终点由 "end_latitude"/"end_longitude" 传入，起点取 LocationHelper 保存的位置。
 */
public class RoutePlanActivity extends BaseActivity implements View.OnClickListener {

	/** 地球平均半径（千米） */
	private static final double EARTH_RADIUS_KM = 6371.0;

	/**
	 * Kept as a field so onResume, onPause and onDestroy can forward the lifecycle to the map
	 * view.
	 */
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_plan);
		findViewById(R.id.back).setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.map);
		TextView distanceTv = (TextView) findViewById(R.id.route_distance);

		// Missing extras default to 0, which puts the end marker at latitude 0, longitude 0.
		double endLat = getIntent().getDoubleExtra("end_latitude", 0);
		double endLng = getIntent().getDoubleExtra("end_longitude", 0);
		double startLat = parseCoordinate(LocationHelper.getLatitude(mContext));
		double startLng = parseCoordinate(LocationHelper.getLongitude(mContext));

		BaiduMap baiduMap = mapView.getMap();
		BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_park);
		LatLng end = new LatLng(endLat, endLng);
		baiduMap.addOverlay(new MarkerOptions().position(end).icon(icon));

		// 位置保存为 "0" 表示还没定位过，只能显示终点
		if (startLat == 0 && startLng == 0) {
			distanceTv.setText("未获取到当前位置");
			moveMap(baiduMap, end, 15f);
			return;
		}

		LatLng start = new LatLng(startLat, startLng);
		// The start marker uses the same icon as the end marker.
		baiduMap.addOverlay(new MarkerOptions().position(start).icon(icon));

		double distanceKm = distanceKm(startLat, startLng, endLat, endLng);
		// Locale.US keeps the decimal point as '.' whatever the device locale; 12.345 km shows as
		// 约 12.3 千米.
		distanceTv.setText(String.format(Locale.US, "约 %.1f 千米", distanceKm));

		// Arithmetic midpoint of the two coordinates, not a point on the great circle.
		LatLng center = new LatLng((startLat + endLat) / 2, (startLng + endLng) / 2);
		moveMap(baiduMap, center, zoomFor(distanceKm * 1000));
	}

	/**
	 * 保存的坐标是字符串（测试页可手填），不是数字时按未定位处理
	 */
	private static double parseCoordinate(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			// Returning 0 makes text that is not a number fall into the not-located branch in
			// onCreate.
			return 0;
		}
	}

	private void moveMap(BaiduMap baiduMap, LatLng center, float zoom) {
		// Rotation and overlook are reset to 0 so the map is flat and north-up; animateMapStatus
		// moves the camera with animation rather than jumping.
		MapStatus mapStatus = new MapStatus.Builder().target(center).zoom(zoom).rotate(0f).overlook(0f).build();
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
	}

	/**
	 * 让两点间距离约占屏幕宽度一半的缩放级别。百度地图 18 级时 1 像素约 1 米，每小一级比例尺翻倍。
	 */
	private float zoomFor(double distanceMeters) {
		int widthPx = getResources().getDisplayMetrics().widthPixels;
		if (distanceMeters <= 0 || widthPx <= 0) {
			// A zero distance (the same point) or an unknown width falls back to the closest zoom,
			// 19.
			return 19f;
		}
		// Example: 5000 m on a 1080 px screen gives log2(2*5000/1080) ≈ 3.21 and zoom 14.79,
		// floored to 14. Flooring picks the wider view so both markers stay on screen, and the
		// result is clamped to 3..19.
		double zoom = 18 - Math.log(2 * distanceMeters / widthPx) / Math.log(2);
		return (float) Math.max(3, Math.min(19, Math.floor(zoom)));
	}

	/**
	 * 两经纬度点间的球面直线距离（千米）
	 */
	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// Haversine form: two points one degree of latitude apart on a meridian come out at about
		// 111.2 km.
		return 2 * EARTH_RADIUS_KM * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView receives the activity's resume, pause and destroy calls here and in the two
		// methods below.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
