/*
 * Reads and resets the last stored address and coordinates in PreferenceHelper, and asks MobileApi
 * to report the driver's location, where the outcome is only logged.
 */
package com.velneren.logistics.driver.util;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.velneren.framework.utils.LogUtil;
import com.velneren.framework.utils.PreferenceHelper;
import com.velneren.logistics.driver.bean.CommonResult;
import com.velneren.logistics.driver.http.MobileApi;

import org.apache.http.Header;
import org.json.JSONObject;

public class LocationHelper {

	public static String getLatitude(Context context){
		// Coordinates are stored as strings with "0" as default, so a missing value reads as "0",
		// never null.
		return PreferenceHelper.getInstance(context).getString("latitude","0");
	}
	
	public static String getLongitude(Context context){
		return PreferenceHelper.getInstance(context).getString("longitude","0");
	}
	
	public static String getAddress(Context context){
		return PreferenceHelper.getInstance(context).getString("address","");
	}
	
	/**
	 * Writes the same defaults the getters use, so reads after clearing look like a never-stored
	 * state; the keys themselves stay.
	 */
	public static void clearLocationInfo(Context context){
		PreferenceHelper.getInstance(context).storePref("address","");
		PreferenceHelper.getInstance(context).storePref("latitude","0");
		PreferenceHelper.getInstance(context).storePref("longitude","0");
	}
	
	public static void sendDriverLoc(Context context) {

		MobileApi.sendLoc(context, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				CommonResult result = CommonResult.parseFrom(response);
				// A null parse or a code other than CommonResult.OK is dropped silently; only the
				// OK case logs.
				if (result != null && result.getCode() == CommonResult.OK) {
					LogUtil.d("sendDriverLoc", "sendDriverLoc success");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.e("sendDriverLoc", "sendDriverLoc failed");
			}
		});

	}
}
