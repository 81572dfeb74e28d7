// Stand-in for the Baidu location SDK's BDLocation: one location result (point, accuracy radius, address, result type, time).
package com.baidu.location;

public class BDLocation {

	private final int mLocType;
	private final double mLatitude;
	private final double mLongitude;
	private final float mRadius;
	private final String mAddrStr;
	private final String mTime;

	BDLocation(int locType, double latitude, double longitude, float radius, String addrStr, String time) {
		mLocType = locType;
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
		mAddrStr = addrStr;
		mTime = time;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** 精度半径，米 */
	public float getRadius() {
		return mRadius;
	}

	/** 地址；没有请求地址或反查不到时为null */
	public String getAddrStr() {
		return mAddrStr;
	}

	/** 结果类型：61 GPS定位，161 网络定位，62 无法定位 */
	public int getLocType() {
		return mLocType;
	}

	@Override
	public String toString() {
		return "BDLocation[locType=" + mLocType + ", latitude=" + mLatitude + ", longitude=" + mLongitude
				+ ", radius=" + mRadius + ", addr=" + mAddrStr + ", time=" + mTime + "]";
	}
}
