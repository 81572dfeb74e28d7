// Stand-in for the Baidu map SDK's MapView: a plain view that draws the map's markers and my-location point, and turns touches into taps and drags.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

	/** 没有图标的标记画成的圆点半径 */
	static final float DOT_RADIUS_DP = 8f;
	/** 一度纬度约合的米数，用于画定位精度圈 */
	private static final double METERS_PER_DEGREE = 111320.0;

	private final BaiduMap mMap;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mTouchSlop;
	private final int mDoubleTapSlop;

	private float mDownX;
	private float mDownY;
	private LatLng mDragStart;
	private boolean mMoved;
	private boolean mDragging;
	private long mLastTapTime;
	private float mLastTapX;
	private float mLastTapY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMap = new BaiduMap(this);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mDoubleTapSlop = configuration.getScaledDoubleTapSlop();
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/** 替身没有渲染线程要恢复 */
	public void onResume() {
	}

	/** 替身没有渲染线程要暂停 */
	public void onPause() {
	}

	public void onDestroy() {
		mMap.destroy();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mMap.onLaidOut();
	}

	/** 每个触摸事件先交给OnMapTouchListener */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (mMap.mMapTouchListener != null) {
			mMap.mMapTouchListener.onTouch(event);
		}
		return super.dispatchTouchEvent(event);
	}

	/** 不动抬起为点击（双击放大），移动超过触摸阈值为拖动平移 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mDragStart = mMap.target();
			mMoved = false;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mMoved && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
				mMoved = true;
				if (mMap.getUiSettings().mScrollGesturesEnabled) {
					mDragging = true;
					mMap.gestureStart();
				}
			}
			if (mDragging) {
				mMap.dragFrom(mDragStart, x - mDownX, y - mDownY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				mMap.gestureFinish();
			} else if (!mMoved) {
				onTap(x, y, event.getEventTime());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				mMap.gestureFinish();
			}
			break;
		}
		return true;
	}

	private void onTap(float x, float y, long time) {
		boolean doubleTap = time - mLastTapTime <= ViewConfiguration.getDoubleTapTimeout()
				&& Math.hypot(x - mLastTapX, y - mLastTapY) <= mDoubleTapSlop;
		if (doubleTap && mMap.getUiSettings().mZoomGesturesEnabled) {
			mLastTapTime = 0;
			mMap.zoomIn();
			return;
		}
		mLastTapTime = time;
		mLastTapX = x;
		mLastTapY = y;
		mMap.tap(x, y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// No map tiles are drawn, unlike the real MapView, so only this flat background, the
		// markers and the my-location point appear.
		canvas.drawColor(0xFFEDEAE2);
		float density = getResources().getDisplayMetrics().density;
		for (Marker marker : mMap.markers()) {
			PointF p = mMap.toScreen(marker.mPosition);
			Bitmap icon = marker.mIcon != null ? marker.mIcon.getBitmap(getContext()) : null;
			if (icon != null) {
				canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
			} else {
				mPaint.setColor(Color.RED);
				canvas.drawCircle(p.x, p.y, DOT_RADIUS_DP * density, mPaint);
			}
		}
		MyLocationData data = mMap.mMyLocationData;
		if (mMap.mMyLocationEnabled && data != null) {
			PointF p = mMap.toScreen(new LatLng(data.latitude, data.longitude));
			float accuracyPx = (float) (data.accuracy / METERS_PER_DEGREE / mMap.degreesPerPixel());
			mPaint.setColor(0x332F7FE0);
			canvas.drawCircle(p.x, p.y, accuracyPx, mPaint);
			MyLocationConfiguration configuration = mMap.mMyLocationConfiguration;
			Bitmap icon = configuration != null && configuration.customMarker != null
					? configuration.customMarker.getBitmap(getContext()) : null;
			canvas.save();
			if (configuration != null && configuration.enableDirection) {
				canvas.rotate(data.direction, p.x, p.y);
			}
			if (icon != null) {
				canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
			} else {
				mPaint.setColor(0xFF2F7FE0);
				canvas.drawCircle(p.x, p.y, DOT_RADIUS_DP * density, mPaint);
			}
			canvas.restore();
		}
	}
}
