/*
 * Wraps one shared AsyncHttpClient for the app. A static initializer turns on logging, sets a
 * 30-second timeout and adds a Device-Info header, and the post helpers then prefix relative paths
 * with FrameConfig.serviceUrl() before sending. Because the client is static, headers set through
 * setUserAgent or setAuthHeader stay on every later request, and cancelRequest stops the requests
 * tied to a given Context. The initializer reads FrameworkApp.getAppContext(), so this class
 * should first be used after the application has started.
 */
package com.velneren.framework.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.velneren.framework.FrameConfig;
import com.velneren.framework.FrameworkApp;
import com.velneren.framework.utils.AppUtil;
import com.velneren.framework.utils.DeviceUtil;
import com.velneren.framework.utils.LogUtil;
import com.velneren.framework.utils.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求相关配置
 */
public class BaseHttp {

	private static final String TAG = "BaseHttp";

	/**
	 * Single client shared by all callers, so its headers and settings apply to every request.
	 */
	private static AsyncHttpClient mHttpClient = new AsyncHttpClient();

	/**
	 * In milliseconds for setTimeout: 30 * 1000 = 30000, that is 30 seconds.
	 */
	private final static int TIME_OUT = 30 * 1000;

	private static final String BOUNDARY = "----------HV2ymHFg03ehbqgZCaKO6jyH";

	private static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
	private static final String CONTENT_TYPE_MULTIPART = "multipart/form-data; boundary=" + BOUNDARY;

	/**
	 * 渠道
	 */
	public static final String CHANNEL = "channel";
	/**
	 * 主版本号
	 */
	public static final String CLIENTVERSION = "clientversion";
	/**
	 * 设备型号
	 */
	public static final String DEVICE = "device";
	/**
	 * 设备唯一标识符
	 */
	public static final String IMEI = "imei";
	/**
	 * 手机、平板唯一标识
	 */
	public static final String IMSI = "imsi";
	/**
	 * 操作系统版本号
	 */
	public static final String OSVERSION = "osversion";
	/**
	 * 手机号码(可空)
	 */
	public static final String PHONE = "phone";
	/**
	 * 屏幕宽度
	 */
	public static final String SCREENWIDTH = "width";
	/**
	 * 屏幕高度
	 */
	public static final String SCREENHEIGHT = "height";
	/**
	 * mac地址
	 */
	public static final String MACADDRESS = "mac";
	/**
	 * globalKey
	 */
	public static final String GLOBALKEY = "globalkey";

	static {
		// isDebugMode() currently returns true, so request logging is on.
		if (FrameConfig.isDebugMode()) {
			mHttpClient.setLoggingEnabled(true);
		}
		mHttpClient.setTimeout(TIME_OUT);
		// Runs once when the class loads, so Device-Info reflects the device state at that moment
		// unless addCommonHeader is called again.
		addCommonHeader();
	}

	// 添加默认的公共头部
	public static void addCommonHeader() {
		String channel = AppUtil.getAppChannel();
		String clientVersion = AppUtil.getAppVersionName();
		String device = DeviceUtil.getDevice();
		String imei = DeviceUtil.getIMEI(FrameworkApp.getAppContext());
		String imsi = DeviceUtil.getIMSI(FrameworkApp.getAppContext());
		String phone = DeviceUtil.getPhoneNumber(FrameworkApp.getAppContext());
		String osVersion = DeviceUtil.getOsVersion();
		PreferenceHelper helper = PreferenceHelper.getInstance(FrameworkApp.getAppContext());
		// Width and height come from stored preferences under the same keys used in the JSON,
		// falling back to 720 x 1080 when nothing was stored.
		final int screenWidth = helper.getInt(SCREENWIDTH, 720);
		final int screenHeight = helper.getInt(SCREENHEIGHT, 1080);
		final String macAddress = DeviceUtil.getMacAddress(FrameworkApp.getAppContext());
		final String globalKey = AppUtil.getGlobalKey();

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put(CHANNEL, channel);
			jsonObj.put(CLIENTVERSION, clientVersion);
			jsonObj.put(DEVICE, device);
			jsonObj.put(IMEI, imei);
			jsonObj.put(IMSI, imsi);
			jsonObj.put(OSVERSION, osVersion);
			jsonObj.put(PHONE, phone);
			jsonObj.put(SCREENWIDTH, screenWidth);
			jsonObj.put(SCREENHEIGHT, screenHeight);
			jsonObj.put(MACADDRESS, macAddress);
			jsonObj.put(GLOBALKEY, globalKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		LogUtil.d(TAG,
				"common http header === " 
		+ "\n-> channel:" + channel
		+ "\n-> clientVersion:" + clientVersion
				+ "\n-> device:" + device + "\n-> imei:" + imei 
				+ "\n-> imsi:" + imsi + "\n-> osVersion:" + osVersion
				+ "\n-> phone:" + phone + "\n-> width:" + screenWidth
				+ "\n-> height:" + screenHeight 
				+ "\n-> macAddress:" + macAddress + "\n-> globalKey:"
				+ globalKey);

		String deviceInfoStr = jsonObj.toString();

		LogUtil.d(TAG, "common http header === device info json-string:"
		+ deviceInfoStr);

		// All device fields travel as one JSON string in a single header named Device-Info.
		mHttpClient.addHeader("Device-Info", deviceInfoStr);
	}

	/** 设置User-Agent */
	public static void setUserAgent(String str) {
		mHttpClient.setUserAgent(str);
	}

	public static void setAuthHeader(String authKey, String authValue, long uid) {
		// If either value is null, no header is added, including UID.
		if (null == authKey || null == authValue) {
			return;
		}

		LogUtil.e(TAG, "authKey:" + authKey);

		mHttpClient.addHeader(authKey, authValue);
		mHttpClient.addHeader("UID", String.valueOf(uid));
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		// The base URL is read twice, once for the log and once for the result, and relativeUrl is
		// appended with no separator, so callers supply any leading slash.
		LogUtil.e(FrameConfig.serviceUrl() + (relativeUrl));
		return FrameConfig.serviceUrl() + (relativeUrl);
	}

	public static void post(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// Sends params url-encoded with no extra per-request headers, and the Context lets
		// cancelRequest find the request later.
		mHttpClient.post(context, getAbsoluteUrl(url), null, params, CONTENT_TYPE_FORM, responseHandler);
	}

	/** No content type is passed, so the header carries the boundary that the multipart body uses. */
	public static void post_multi(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		mHttpClient.post(context, getAbsoluteUrl(url), null, params, null, responseHandler);
	}

	/** 在指定Context范围内取消请求 */
	public static void cancelRequest(Context context) {
		// Passing true lets requests that are already running be interrupted.
		mHttpClient.cancelRequests(context, true);
	}

}
