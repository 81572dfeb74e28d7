// Stand-in for the Baidu location SDK's LocationClientOption: what a LocationClient asks for (providers, period, address).
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	boolean mOpenGps;
	LocationMode mLocationMode;
	int mScanSpan;
	boolean mIsNeedAddress;
	String mAddrType;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	/** 高精度模式也使用GPS */
	public void setLocationMode(LocationMode mode) {
		mLocationMode = mode;
	}

	/** 定位间隔，毫秒；小于1000只定位一次 */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}

	/** "all"表示需要地址 */
	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	/** 替身的结果不带方向 */
	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}
}
