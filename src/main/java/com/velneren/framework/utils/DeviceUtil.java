/*
 * Reads device identifiers and build details: telephony values from TelephonyManager, model and OS
 * release from Build, and the MAC address from the current Wi-Fi connection info. Each method that
 * takes a context fetches its system service anew on every call.
 */
package com.velneren.framework.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceUtil {
	/**
	 * 获得设备的imei号，唯一识别号
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// No exception is caught here, so a failure such as a missing phone-state permission
		// reaches the caller, unlike in getMacAddress.
		return tm.getDeviceId();
	}
	/**
	 * 获得设备电话号
	 * <p>可能返回为空
	 * @param context
	 * @return
	 */
	public static String getPhoneNumber(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}
	
	public static String getIMSI(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}
	/**
	 * 获得设备硬件型号
	 * @return   like  "GT-P7500", "GT-I9100"
	 */
	public static String getDevice(){
		return Build.MODEL;
	}
	/**
	 * 获得android系统版本号, 如2.4.4
	 * @return
	 */
	public static String getOsVersion(){
		return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * 根据wifi信息获取本地mac
	 * @param context
	 * @return mac
	 */
	public static String getMacAddress(Context context){
		String macAddress = null;
		try {
			WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE); 
			WifiInfo info = wifiMgr.getConnectionInfo();
			// The result stays null when there is no connection info or when the lookup throws.
			if(info != null){
				macAddress = info.getMacAddress();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return macAddress;
	}
	
}
