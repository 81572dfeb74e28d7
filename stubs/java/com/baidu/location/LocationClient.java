// Stand-in for the Baidu location SDK's LocationClient: reports the device's last known location (Android LocationManager, address by Geocoder) to its listeners.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class LocationClient {

	// 结果类型
	private static final int TYPE_GPS = 61;
	private static final int TYPE_NETWORK = 161;
	private static final int TYPE_NO_LOCATION = 62;
	/** 定位间隔小于此值时只定位一次 */
	private static final int MIN_SCAN_SPAN = 1000;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mLocate = new Runnable() {
		@Override
		public void run() {
			BDLocation location = locate();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
			if (mStarted && mOption.mScanSpan >= MIN_SCAN_SPAN) {
				mHandler.postDelayed(this, mOption.mScanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			mOption = option;
		}
	}

	/** 开始定位：经主线程马上给出一次结果，之后每个定位间隔一次 */
	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mLocate);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mLocate);
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** 各定位源最后已知位置中最新的一个 */
	private BDLocation locate() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		boolean useGps = mOption.mOpenGps || mOption.mLocationMode == LocationClientOption.LocationMode.Hight_Accuracy;
		String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
				LocationManager.PASSIVE_PROVIDER};
		Location best = null;
		for (String provider : providers) {
			if (!useGps && LocationManager.GPS_PROVIDER.equals(provider)) {
				continue;
			}
			Location last;
			try {
				// Only a cached last known fix is read and no new fix is requested, so a device
				// with none gives type 62, where the SDK would try to locate it.
				last = manager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				last = null; // 没有定位权限
			} catch (IllegalArgumentException e) {
				last = null; // 设备没有这个定位源
			}
			if (last != null && (best == null || last.getTime() > best.getTime())) {
				best = last;
			}
		}
		if (best == null) {
			return new BDLocation(TYPE_NO_LOCATION, 0, 0, 0, null, formatTime(System.currentTimeMillis()));
		}
		int type = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? TYPE_GPS : TYPE_NETWORK;
		boolean needAddress = mOption.mIsNeedAddress || "all".equals(mOption.mAddrType);
		String address = needAddress ? address(best.getLatitude(), best.getLongitude()) : null;
		return new BDLocation(type, best.getLatitude(), best.getLongitude(), best.getAccuracy(), address,
				formatTime(best.getTime()));
	}

	private String address(double latitude, double longitude) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> addresses = new Geocoder(mContext).getFromLocation(latitude, longitude, 1);
			if (addresses == null || addresses.isEmpty()) {
				return null;
			}
			Address address = addresses.get(0);
			if (address.getMaxAddressLineIndex() >= 0) {
				return address.getAddressLine(0);
			}
			StringBuilder text = new StringBuilder();
			for (String part : new String[] {address.getAdminArea(), address.getLocality(),
					address.getThoroughfare()}) {
				if (!TextUtils.isEmpty(part)) {
					text.append(part);
				}
			}
			return text.length() > 0 ? text.toString() : null;
		} catch (IOException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static String formatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
	}
}
