/*
 * Builds driver-app requests and posts them to the server. Each static method gathers its inputs,
 * usually serializes them into a JSONObject placed in the single form field "param", adds the
 * signed-in user id from AccountHelper as field "t", and passes the relative path from Urls plus
 * the caller's handler to BaseHttp.post. No method waits for or reads a response; results reach
 * the caller only through the handler passed in. The exceptions are these: bannerList and
 * carTypeList build no fields; Regist, verify, forgetpwdnext and newpwd omit "t"; and headphotoup
 * sends its image as a bare form field. Inputs come from arguments, PreferenceHelper,
 * LocationHelper, AppUtil and DeviceUtil.
 */
package com.velneren.logistics.driver.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.velneren.framework.FrameworkApp;
import com.velneren.framework.http.BaseHttp;
import com.velneren.framework.utils.AppUtil;
import com.velneren.framework.utils.DeviceUtil;
import com.velneren.framework.utils.PreferenceHelper;
import com.velneren.logistics.driver.bean.AlwaysLine;
import com.velneren.logistics.driver.util.AccountHelper;
import com.velneren.logistics.driver.util.EncryptUtil;
import com.velneren.logistics.driver.util.LocationHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口集合
 */
public class MobileApi {

	public static void initHttpAuth(Context context) {
	}

	
	/**
	 * Latitude, longitude and address are whatever LocationHelper returns at the moment of the
	 * call; nothing is cached here between calls.
	 */
	public static void sendLoc(Context context, JsonHttpResponseHandler handler) {
		RequestParams params=new RequestParams();
		JSONObject json=new JSONObject();
		try {
			json.put("lat", LocationHelper.getLatitude(context));
			json.put("lng", LocationHelper.getLongitude(context));
			json.put("addr", LocationHelper.getAddress(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", json.toString());
		params.put("t", AccountHelper.getUserId(context));
		BaseHttp.post(context,Urls.UPDATE_LOCATION, params, handler);
	}
	/**
	 * 根据cid判断是否更新
	 * @param context
	 * @param handler
	 */
	public static void updateClientID(Context context,JsonHttpResponseHandler handler){
		// The push client id is read from preferences under "cid" with an empty default. When it
		// is empty or missing, nothing is posted and the handler is never passed on, so the caller
		// gets no onStart, onFinish or failure callback.
		String cid=PreferenceHelper.getInstance(context).getString("cid", "");
		if(!TextUtils.isEmpty(cid)){
			RequestParams params=new RequestParams();
			JSONObject json=new JSONObject();
			try {
				json.put("clientId",cid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("param", json.toString());
			params.put("t", AccountHelper.getUserId(context));
			BaseHttp.post(context,Urls.UPDATE_CLIENT_ID, params, handler);
		}
	}

	
	/**
	 * No form fields are built: null is passed in place of RequestParams, and no user id is added.
	 */
	public static void bannerList(Context context,JsonHttpResponseHandler handler){
		BaseHttp.post(context,Urls.BANNER_LIST, null, handler);
	}
	/**
	 * 请求车型列表
	 */
	public static void carTypeList(Context context,AsyncHttpResponseHandler handler) {
		// Same shape as bannerList, but it accepts any AsyncHttpResponseHandler, not only a JSON
		// one.
		BaseHttp.post(context,Urls.CAR_TYPE_LIST, null, handler);
	}
	
	
	/**
	 * 上线
	 * @param context
	 * @param handler
	 */
	public static void online(Context context,JsonHttpResponseHandler handler){
		// Only the user id is sent; online and offline send identical fields and differ only in
		// the endpoint.
		RequestParams params=new RequestParams();
		params.put("t", AccountHelper.getUserId(context));
		BaseHttp.post(context,Urls.ONLINE, params, handler);
	}
	/**
	 * 下线
	 */
	public static void offline(Context context,JsonHttpResponseHandler handler){
		RequestParams params=new RequestParams();
		params.put("t", AccountHelper.getUserId(context));
		BaseHttp.post(context,Urls.OFFLINE, params, handler);
	}
	
	/**
	 * 请求订单列表
	 * @param isCurrent true,表示请求当前订单列表
	 * 					false，表示请求历史订单列表 
	 * @param minOrderId 当前订单列表最小Id
	 * @param handler
	 */
	public static void orderList(Context context,boolean isCurrent,long minOrderId, JsonHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		JSONObject json=new JSONObject();
		try {
			// The caller's minOrderId is sent under the key "maxId".
			json.put("maxId", minOrderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", json.toString());
		params.put("t", AccountHelper.getUserId(context));
		// True selects the current-order list path and false the history path; the JSON body and
		// user id are the same in both cases.
		if(isCurrent){
			BaseHttp.post(context,Urls.CURRENT_ORDER_LIST, params, handler);
		}else{
			BaseHttp.post(context,Urls.HISTORY_ORDER_LIST, params, handler);
		}
	}
	/**
	 * 当前订单
	 * @param context
	 * @param handler
	 */
	public static void currentOrder(Context context,JsonHttpResponseHandler handler){
		RequestParams params=new RequestParams();
		params.put("t", AccountHelper.getUserId(context));
		BaseHttp.post(context,Urls.CURRENT_ORDER, params, handler);
	}
	/**
	 * 今日订单
	 */
	public static void todayOrderList(Context context,JsonHttpResponseHandler handler){
		RequestParams params=new RequestParams();
		params.put("t", AccountHelper.getUserId(context));
		BaseHttp.post(context,Urls.TODAY_ORDER, params, handler);
	}
	
	/**
	 * 常跑线路
	 * @param context
	 * @param handler
	 */
	public static void alwaysLineList(Context context,JsonHttpResponseHandler handler){
		RequestParams params=new RequestParams();
		params.put("t", AccountHelper.getUserId(context));
		BaseHttp.post(context,Urls.ALWAYS_LINE_LIST, params, handler);
	}
	
	/**
	 * 推荐
	 */
	public static void recommend(Context context,String phoneNum,JsonHttpResponseHandler handler){
		RequestParams params=new RequestParams();
		JSONObject json=new JSONObject();
		try {
			// Android's org.json removes a key whose value is null, so a null phoneNum produces
			// "{}" in "param" rather than a null phone.
			json.put("phone", phoneNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", json.toString());
		params.put("t", AccountHelper.getUserId(context));
		BaseHttp.post(context,Urls.RECOMMEND, params, handler);
	}
	/**
	 * 意见反馈
	 * @param context
	 * @param username
	 * @param userphone
	 * @param feedword
	 * @param handler
	 */
	public static void feedback(Context context,String username,String userphone,String feedword,JsonHttpResponseHandler handler){
		RequestParams param=new RequestParams();
		JSONObject json=new JSONObject();
		try {
			// The three caller strings map to the keys name, touchPhone and content; the server
			// receives only these plus the user id.
			json.put("name", username);
			json.put("touchPhone", userphone);
			json.put("content", feedword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		param.put("param", json.toString());
		param.put("t", AccountHelper.getUserId(context));
		BaseHttp.post(context,Urls.FEEDBACK, param, handler);
	}
	/**
	 * 添加常跑线路
	 * @param context
	 * @param lineInfo
	 * @param handler
	 */
	public static void addAlwaysLine(Context context,AlwaysLine lineInfo,JsonHttpResponseHandler handler){
		RequestParams params=new RequestParams();
		JSONObject json=new JSONObject();
		try {
			// lineInfo must be non-null, because its getters are called directly. The start and
			// end province and city are each sent as an id plus a name, eight keys in all.
			json.put("startProId", lineInfo.getStartProId());
			json.put("startProName", lineInfo.getStartProName());
			json.put("startCityId", lineInfo.getStartCityId());
			json.put("startCityName", lineInfo.getStartCityName());
			json.put("endProId", lineInfo.getEndProId());
			json.put("endProName", lineInfo.getEndProName());
			json.put("endCityId", lineInfo.getEndCityId());
			json.put("endCityName", lineInfo.getEndCityName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", json.toString());
		params.put("t", AccountHelper.getUserId(context));
		BaseHttp.post(context,Urls.ADD_ALWAYS_LINE, params, handler);
	}
	/**
	 * 删除线路
	 * @param lineId
	 */
	public static void deleteAlwaysLine(Context context,long lineId,JsonHttpResponseHandler handler){
		RequestParams params=new RequestParams();
		JSONObject json=new JSONObject();
		try {
			// Only the line's id is sent, put as a JSON number.
			json.put("id", lineId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", json.toString());
		params.put("t", AccountHelper.getUserId(context));
		BaseHttp.post(context,Urls.DELETE_ALWAYS_LINE, params, handler);
	}
	/**
	 * 常跑线路推送
	 * @param msgId
	 * @param handleType
	 * 1表示接受
	 * 0表示拒绝
	 * @param handler
	 */
	public static void handleLineInvite(Context context,long msgId,int handleType,JsonHttpResponseHandler handler){
		RequestParams params=new RequestParams();
		JSONObject json=new JSONObject();
		try {
			// msgId and handleType are passed through unchanged. No range check is made here, so
			// any int reaches the server, not only 1 or 0.
			json.put("msgId", msgId);
			json.put("handleType", handleType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", json.toString());
		params.put("t", AccountHelper.getUserId(context));
		BaseHttp.post(context,Urls.HANDLE_INVITE, params, handler);
	}
	

	/**
	 * 获取订单详情
	 * @param context
	 * @param orderId
	 * @param randomCode
	 * @param handler
	 */
	public static void getOrderDetail(Context context,long orderId,String randomCode,JsonHttpResponseHandler handler){
		RequestParams params=new RequestParams();
		JSONObject json=new JSONObject();
		try {
			// randomCode travels alongside orderId. handleOrder sends the same pair, and the
			// orderDetail overload below posts to this same ORDER_DETAIL path.
			json.put("orderId", orderId);
			json.put("randomCode", randomCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", json.toString());
		params.put("t", AccountHelper.getUserId(context));
		BaseHttp.post(context,Urls.ORDER_DETAIL, params, handler);
	}
	
	/**
	 * 处理订单
	 * @param context
	 * @param orderId
	 * @param randomCode
	 * @param handleType           1：抢单    2：已到发货    3：已完成
	 * @param handler
	 */
	public static void handleOrder(Context context,long orderId,String randomCode,int handleType,JsonHttpResponseHandler handler){
		RequestParams params=new RequestParams();
		JSONObject json=new JSONObject();
		try {
			json.put("orderId", orderId);
			json.put("randomCode", randomCode);
			// handleType is put without validation, so values outside those listed in the method's
			// doc are sent as given.
			json.put("handleType", handleType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", json.toString());
		params.put("t", AccountHelper.getUserId(context));
		BaseHttp.post(context,Urls.HANDLE_ORDER, params, handler);
	}
	
	/**
	 * 登录
	 * @param context
	 * @param phone
	 * @param pwd
	 * @param handler
	 */
	public static void Login(Context context,String phone,String pwd,JsonHttpResponseHandler handler){
		RequestParams params=new RequestParams();
		JSONObject json=new JSONObject();
		String clientVersion=AppUtil.getAppVersionName();
		String device=DeviceUtil.getDevice();
		String osVersion=DeviceUtil.getOsVersion();
		// Screen size is read from preferences keyed "width" and "height" through the application
		// context, falling back to 720 and 1080. With nothing stored, resolutionRatio becomes
		// "720*1080"; with 1080 and 2340 stored, it becomes "1080*2340".
		int width=PreferenceHelper.getInstance(FrameworkApp.getAppContext()).getInt("width", 720);
		int height=PreferenceHelper.getInstance(FrameworkApp.getAppContext()).getInt("height", 1080);
		String clientSize=width+"*"+height;
		// The client id is an empty string if none has been stored; it is still sent, as "".
		String clientId=PreferenceHelper.getInstance(context).getString("cid", "");
		try {
			json.put("accountPhone", phone);
			// Only the result of EncryptUtil.EncryptString is put under "password"; the raw pwd
			// string itself is not placed in the JSON.
			String enconedpwd=EncryptUtil.EncryptString(pwd);
			json.put("password", enconedpwd);
			json.put("clientId", clientId);
			json.put("deviceModel", device);
			json.put("osVersion", osVersion);
			json.put("resolutionRatio", clientSize);
			json.put("version", clientVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", json.toString());
		// Unlike Regist, login also attaches "t" with whatever AccountHelper reports as the user
		// id at this moment.
		params.put("t", AccountHelper.getUserId(context));
		BaseHttp.post(context,Urls.LOGIN, params, handler);
	}
	/**
	 * 退出登录
	 * @param context
	 * @param handler
	 */
	public static void logout(Context context,JsonHttpResponseHandler handler){
		RequestParams params=new RequestParams();
		params.put("t", AccountHelper.getUserId(context));
		BaseHttp.post(context,Urls.LOGIN_OUT, params, handler);
	}
	
	/**
	 * 注册
	 * @param registphone
	 * @param registpwd
	 * @param smscode
	 * @param handler
	 */
	public static void Regist(Context context,String registphone,String registpwd,String smscode,JsonHttpResponseHandler handler){
		RequestParams params=new RequestParams();
		JSONObject json=new JSONObject();
		// Gathers the same device fields as Login (app version, model, OS version, "width*height"
		// with 720 and 1080 defaults, and the stored client id) and adds smsCode.
		String clientVersion=AppUtil.getAppVersionName();
		String device=DeviceUtil.getDevice();
		String os=DeviceUtil.getOsVersion();
		int width=PreferenceHelper.getInstance(FrameworkApp.getAppContext()).getInt("width", 720);
		int height=PreferenceHelper.getInstance(FrameworkApp.getAppContext()).getInt("height", 1080);
		String clientSize=width+"*"+height;
		String clientId=PreferenceHelper.getInstance(context).getString("cid", "");
		try {
			json.put("accountPhone", registphone);
			String enconedpwd=EncryptUtil.EncryptString(registpwd);
			json.put("password", enconedpwd);
			json.put("smsCode",smscode);
			json.put("clientId", clientId);
			json.put("deviceModel", device);
			json.put("osVersion",os);
			json.put("resolutionRatio", clientSize);
			json.put("version", clientVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", json.toString());
		// Posted without the user id field "t".
		BaseHttp.post(context,Urls.REGIST, params, handler);
	}
	
	
	/**
	 * 恢复我的资料
	 */
	public static void recivemyprofile(Context context,JsonHttpResponseHandler handler){
		RequestParams params=new RequestParams();
		params.put("t", AccountHelper.getUserId(context));
		BaseHttp.post(context,Urls.RECIVEMYPFROFILE, params, handler);
	}
	/**
	 * 更新我的资料（公用）
	 * @param context
	 * @param dataName 字段类型
	 * @param dataValue 数据
	 * @param handler
	 */
	public static void upmyprofile(Context context,String dataName,String dataValue,JsonHttpResponseHandler handler){
		JSONObject json=new JSONObject();
		try {
			// dataName becomes the JSON key itself, so one call updates one field. For example,
			// dataName "nickName" with dataValue "abc" produces {"nickName":"abc"}.
			json.put(dataName, dataValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams param=new RequestParams();
		param.put("param", json.toString());
		param.put("t", AccountHelper.getUserId(context));
		BaseHttp.post(context,Urls.UPMYPROFILE, param, handler);
	}
	
	/**
	 * 车辆信息提交
	 * @param vehicleType
	 * @param vehicleLength
	 * @param vehicleLoad
	 */
	public static void commitVehicleInfo(Context context,String vehicleType,String vehicleLength,String vehicleLoad,JsonHttpResponseHandler handler){
		JSONObject json=new JSONObject();
		try {
			// Posts to the same UPMYPROFILE path as upmyprofile, but with three fixed keys in one
			// body; all three values are sent as strings.
			json.put("vehicleType", vehicleType);
			json.put("vehicleLength", vehicleLength);
			json.put("vehicleLoad", vehicleLoad);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams param=new RequestParams();
		param.put("param", json.toString());
		param.put("t", AccountHelper.getUserId(context));
		BaseHttp.post(context,Urls.UPMYPROFILE, param, handler);
	}
	
	
	
	
	/**
	 * 恢复车辆认证
	 * @param context
	 * @param handler
	 */
	public static void getVehicleAuth(Context context,JsonHttpResponseHandler handler){
		RequestParams params=new RequestParams();
		params.put("t", AccountHelper.getUserId(context));
		// Uses the v2 getAuth path from Urls, while getDriverAuth below uses a v1 path.
		BaseHttp.post(context,Urls.GETVEHICLEAUTH, params, handler);
	}
	
	
	/**
	 * 头像上传
	 * @param context
	 * @param byteInfo
	 * @param handler
	 */
	public static void headphotoup(Context context,byte[] byteInfo,JsonHttpResponseHandler handler){
		// The image is not wrapped in the "param" JSON. It goes as its own form field
		// "headPortrait", next to "t".
		RequestParams params=new RequestParams();
		// Base64.DEFAULT wraps lines in the encoded image.
		params.put("headPortrait",Base64.encodeToString(byteInfo,Base64.DEFAULT));
		params.put("t", AccountHelper.getUserId(context));
		BaseHttp.post(context,Urls.HEADPHOTOUP, params, handler);
	}
	
	/**
	 * 验证
	 * @param context
	 * @param registphone 
	 * @param checkPhone //1 验证注册手机号
						//2 验证身份信息
						//3 找回密码 
						//4 修改手机号 
						//5 车辆认证
						//6 个人认证 
	 * @param handler
	 */
	public static void verify(Context context,String registphone,int checkPhone,JsonHttpResponseHandler handler){
		RequestParams params=new RequestParams();
		JSONObject json=new JSONObject();
		try {
			// checkPhone picks one of the purposes listed above and touchPhone is the target
			// number; no user id is attached.
			json.put("checkPhone", checkPhone);
			json.put("touchPhone", registphone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", json.toString());
		BaseHttp.post(context,Urls.VERIFY, params, handler);
	}
	
	/**
	 * 找回密码-下一步
	 * @param forgetphones
	 * @param smsCodes
	 * @param handler
	 */ public static void forgetpwdnext(Context context,String forgetphones,String smsCodes,JsonHttpResponseHandler handler){
		RequestParams params=new RequestParams();
		JSONObject json=new JSONObject();
		try {
			// Sends the phone number and the received code as touchPhone and phoneCode, without a
			// user id.
			json.put("touchPhone", forgetphones);
			json.put("phoneCode", smsCodes);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", json.toString());
		BaseHttp.post(context,Urls.NEXT, params, handler);
	 }

	/**
	 * 找回密码-输入新密码
	 * @param newpasswords
	 * @param handler
	 */
	public static void newpwd(Context context,String newpasswords,JsonHttpResponseHandler handler){
		 RequestParams params=new RequestParams();
		 JSONObject json=new JSONObject();
		 try {
			// Only newPwd is sent, with no phone number or user id in the body.
			json.put("newPwd", newpasswords);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 params.put("param", json.toString());
		 BaseHttp.post(context,Urls.NEWPWD, params, handler);
	 }
	 /**
	 * 车辆认证
	 * @param context
	 * @param carNumber
	 * @param realName
	 * @param driverNumber
	 * @param idNumber
	 * @param vehicleImg
	 * @param vehicleTravelLicenseImg
	 * @param idCardImg
	 * @param idCardImg2
	 * @param drivingLicense
	 * @param handler
	 */
	public static void caraudit(Context context,String carNumber,String realName,String driverNumber,String idNumber,String vehicleImg,String vehicleTravelLicenseImg,String idCardImg,String idCardImg2,String  drivingLicense,JsonHttpResponseHandler handler){
		RequestParams param=new RequestParams();
		JSONObject json=new JSONObject();
		try {
			// The parameter order differs from the key order. carNumber, the first string
			// argument, is sent as vehicleNumber, and driverNumber comes before idNumber in the
			// signature. The image arguments travel as strings inside the JSON.
			json.put("name", realName);
			json.put("drivingLicenseNumber", driverNumber);
			json.put("idCard", idNumber);
			json.put("vehicleNumber", carNumber);
			json.put("vehicleImg", vehicleImg);
			json.put("vehicleTravelLicenseImg", vehicleTravelLicenseImg);
			json.put("idCardImg", idCardImg);
			json.put("idCardImg2", idCardImg2);
			json.put("drivingLicense", drivingLicense);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		param.put("param", json.toString());
		param.put("t", AccountHelper.getUserId(context));
		BaseHttp.post(context,Urls.CARAUDIT, param, handler);
	}
	
	
	
	/**
	 * 恢复我的认证
	 * @param context
	 * @param handler
	 */
	public static void getDriverAuth(Context context,JsonHttpResponseHandler handler){
		RequestParams params=new RequestParams();
		params.put("t", AccountHelper.getUserId(context));
		BaseHttp.post(context,Urls.GETDRIVERAUTH, params, handler);
	}
	
	
	/**
	 * 个人认证
	 * @param context
	 * @param realName
	 * @param idNumber
	 * @param driverNumber
	 * @param idCardImg
	 * @param idCardImg2
	 * @param drivingLicense
	 * @param handler
	 */
	public static void myaudit(Context context,String realName,String idNumber,String driverNumber,String idCardImg,String idCardImg2,String drivingLicense,JsonHttpResponseHandler handler){
		RequestParams param=new RequestParams();
		JSONObject json=new JSONObject();
		try {
			// Sends six of caraudit's keys, without the vehicle number and vehicle images. Here
			// idNumber comes before driverNumber in the signature, the reverse of caraudit's
			// order.
			json.put("name", realName);
			json.put("idCard", idNumber);
			json.put("drivingLicenseNumber", driverNumber);
			json.put("idCardImg", idCardImg);
			json.put("idCardImg2", idCardImg2);
			json.put("drivingLicense", drivingLicense);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		param.put("param", json.toString());
		param.put("t", AccountHelper.getUserId(context));
		BaseHttp.post(context,Urls.MYAUDIT, param, handler);
	}
	/**
	 * 获取服务端接口二进制数据调用此方法
	 * @param orderId 订单Id
	 */
	public  static void orderDetail(Context context,String orderId,BinaryHttpResponseHandler handler){
		RequestParams params = new RequestParams();
		JSONObject json=new JSONObject();
		try {
			// orderId is a String and is put as one, so the JSON holds a quoted value, and no
			// randomCode is sent. The response goes to a BinaryHttpResponseHandler, although the
			// path is the same ORDER_DETAIL used by getOrderDetail.
			json.put("orderId", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", json.toString());
		params.put("t", AccountHelper.getUserId(context));
		BaseHttp.post(context,Urls.ORDER_DETAIL, params, handler);
		
	}
	
	
	
	/**
	 * 停车场列表
	 * @param context
	 * @param page 页数
	 * @param handler
	 */

    public static void parksList(Context context,int page, JsonHttpResponseHandler handler){
    	RequestParams params = new RequestParams();
    	JSONObject json=new JSONObject();
    	try {
			json.put("page", page);
			// The page size is fixed at 10 and page is sent as given. The current position from
			// LocationHelper is added to every page request.
			json.put("pageSize", 10);
			json.put("lat", LocationHelper.getLatitude(context));
			json.put("lng", LocationHelper.getLongitude(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	params.put("param", json.toString());
    	params.put("t", AccountHelper.getUserId(context));
    	BaseHttp.post(context,Urls.PARK_LIST, params, handler);
    }
    
    

	/**
	 * 地图上停车场
	 * @param context
	 * @param minLat
	 * @param minLng
	 * @param maxLat
	 * @param maxLng
	 * @param handler
	 */
    public static void parksInMap(Context context,double minLat,double minLng,double maxLat,double maxLng, JsonHttpResponseHandler handler){
    	RequestParams params = new RequestParams();
    	JSONObject json=new JSONObject();
    	try {
			// Sends the driver's current position together with the caller's bounding box. The min
			// and max values are put as passed, with no check that min is below max. The post uses
			// the same PARK_LIST path as parksList.
			json.put("lat", LocationHelper.getLatitude(context));
			json.put("lng", LocationHelper.getLongitude(context));
			json.put("minLat", minLat);
			json.put("minLng", minLng);
			json.put("maxLat", maxLat);
			json.put("maxLng", maxLng);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	params.put("param", json.toString());
    	params.put("t", AccountHelper.getUserId(context));
    	BaseHttp.post(context,Urls.PARK_LIST, params, handler);
    }
}
