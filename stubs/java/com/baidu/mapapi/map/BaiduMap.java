// Stand-in for the Baidu map SDK's BaiduMap: the map's camera (centre, zoom), its overlays and my-location point, and its listeners.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 21f;
	/** 不带时长的animateMapStatus所用的动画时长，毫秒 */
	private static final int DEFAULT_ANIMATION_MS = 300;
	/** 一块256dp的瓦片在0级时覆盖360度经度 */
	private static final double TILE_DP = 256.0;

	private final MapView mMapView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final UiSettings mUiSettings = new UiSettings();
	private final ArrayList<Overlay> mOverlays = new ArrayList<Overlay>();

	// 初始视野：北京，12级
	private LatLng mTarget = new LatLng(39.915, 116.404);
	private float mZoom = 12f;

	private OnMapClickListener mMapClickListener;
	private OnMarkerClickListener mMarkerClickListener;
	OnMapTouchListener mMapTouchListener;
	private OnMapStatusChangeListener mStatusChangeListener;
	private OnMapLoadedCallback mLoadedCallback;
	private boolean mLoaded;

	boolean mMyLocationEnabled;
	MyLocationConfiguration mMyLocationConfiguration;
	MyLocationData mMyLocationData;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	/**
	 * The stub never calls onMapPoiClick because it draws no points of interest, while the real
	 * map calls it when a labelled place on the map is tapped.
	 */
	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mMapTouchListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mStatusChangeListener = listener;
	}

	/** 地图第一次布局完成后回调一次；已完成则马上（经主线程）回调 */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mLoadedCallback = callback;
		if (mLoaded) {
			postLoaded();
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
		redraw();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		mMyLocationConfiguration = configuration;
		redraw();
	}

	public void setMyLocationData(MyLocationData data) {
		mMyLocationData = data;
		redraw();
	}

	public MapStatus getMapStatus() {
		return new MapStatus(mTarget, mZoom, new LatLngBounds(fromScreen(0, height()), fromScreen(width(), 0)));
	}

	public void animateMapStatus(MapStatusUpdate update) {
		animateMapStatus(update, DEFAULT_ANIMATION_MS);
	}

	/** 立即换到新状态（开始、变化回调），动画时长过后回调结束 */
	public void animateMapStatus(MapStatusUpdate update, int durationMs) {
		// Unlike the real SDK, which moves the camera gradually over durationMs, the stub jumps to
		// the new centre and zoom at once, and only the finish callback waits for the duration.
		gestureStart();
		moveTo(update.newTarget(mTarget), update.newZoom(mZoom));
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				gestureFinish();
			}
		}, durationMs);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.mMap = this;
		mOverlays.add(overlay);
		redraw();
		return overlay;
	}

	/** 清除地图上的所有覆盖物 */
	public void clear() {
		for (Overlay overlay : mOverlays) {
			overlay.mMap = null;
		}
		mOverlays.clear();
		redraw();
	}

	// ---- 以下供MapView使用 ----

	void onLaidOut() {
		if (!mLoaded) {
			mLoaded = true;
			if (mLoadedCallback != null) {
				postLoaded();
			}
		}
	}

	void destroy() {
		mHandler.removeCallbacksAndMessages(null);
		clear();
	}

	void redraw() {
		mMapView.invalidate();
	}

	void gestureStart() {
		if (mStatusChangeListener != null) {
			mStatusChangeListener.onMapStatusChangeStart(getMapStatus());
		}
	}

	void gestureFinish() {
		if (mStatusChangeListener != null) {
			mStatusChangeListener.onMapStatusChangeFinish(getMapStatus());
		}
	}

	LatLng target() {
		return mTarget;
	}

	/** 从拖动开始时的中心start起，按手指移动的像素平移 */
	void dragFrom(LatLng start, float dx, float dy) {
		double d = degreesPerPixel();
		moveTo(new LatLng(start.latitude + dy * d, start.longitude - dx * d), mZoom);
	}

	void zoomIn() {
		animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(mZoom + 1).build()));
	}

	/** 点在标记上交给标记监听，否则作为地图点击 */
	void tap(float x, float y) {
		Marker marker = markerAt(x, y);
		if (marker != null) {
			if (mMarkerClickListener != null) {
				mMarkerClickListener.onMarkerClick(marker);
			}
		} else if (mMapClickListener != null) {
			mMapClickListener.onMapClick(fromScreen(x, y));
		}
	}

	/** 按绘制顺序（z-index从低到高，同级按添加先后）排好的标记 */
	List<Marker> markers() {
		ArrayList<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : mOverlays) {
			if (overlay instanceof Marker && ((Marker) overlay).mPosition != null) {
				markers.add((Marker) overlay);
			}
		}
		Collections.sort(markers, new Comparator<Marker>() {
			@Override
			public int compare(Marker a, Marker b) {
				return a.mZIndex < b.mZIndex ? -1 : (a.mZIndex == b.mZIndex ? 0 : 1);
			}
		});
		return markers;
	}

	PointF toScreen(LatLng point) {
		double d = degreesPerPixel();
		return new PointF((float) (width() / 2.0 + (point.longitude - mTarget.longitude) / d),
				(float) (height() / 2.0 - (point.latitude - mTarget.latitude) / d));
	}

	/**
	 * Latitude and longitude share this single linear scale, whereas the real map uses a Mercator
	 * projection, where the vertical scale grows away from the equator.
	 */
	double degreesPerPixel() {
		float density = mMapView.getResources().getDisplayMetrics().density;
		return 360.0 / (TILE_DP * density * Math.pow(2, mZoom));
	}

	private LatLng fromScreen(float x, float y) {
		double d = degreesPerPixel();
		return new LatLng(mTarget.latitude - (y - height() / 2.0) * d,
				mTarget.longitude + (x - width() / 2.0) * d);
	}

	private void moveTo(LatLng target, float zoom) {
		mTarget = target;
		mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		redraw();
		if (mStatusChangeListener != null) {
			mStatusChangeListener.onMapStatusChange(getMapStatus());
		}
	}

	/** 最上面的标记先命中：图标以其底边中点立在标记位置上 */
	private Marker markerAt(float x, float y) {
		List<Marker> markers = markers();
		float density = mMapView.getResources().getDisplayMetrics().density;
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			PointF p = toScreen(marker.mPosition);
			Bitmap icon = marker.mIcon != null ? marker.mIcon.getBitmap(mMapView.getContext()) : null;
			float halfWidth = icon != null ? icon.getWidth() / 2f : MapView.DOT_RADIUS_DP * density;
			float height = icon != null ? icon.getHeight() : MapView.DOT_RADIUS_DP * density * 2;
			float top = icon != null ? p.y - height : p.y - height / 2;
			if (x >= p.x - halfWidth && x <= p.x + halfWidth && y >= top && y <= top + height) {
				return marker;
			}
		}
		return null;
	}

	private int width() {
		int w = mMapView.getWidth();
		return w > 0 ? w : mMapView.getResources().getDisplayMetrics().widthPixels;
	}

	private int height() {
		int h = mMapView.getHeight();
		return h > 0 ? h : mMapView.getResources().getDisplayMetrics().heightPixels;
	}

	private void postLoaded() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mLoadedCallback != null) {
					mLoadedCallback.onMapLoaded();
				}
			}
		});
	}
}
