/*
 * Keeps the signed-in user's id, name and two photo values in PreferenceHelper under fixed keys,
 * and treats a non-empty stored id as being logged in. The store methods skip null or empty input,
 * so a value can only be cleared through the matching remove method.
 */
package com.velneren.logistics.driver.util;

import android.content.Context;
import android.text.TextUtils;

import com.velneren.framework.utils.PreferenceHelper;

public class AccountHelper {

	/**
	 * Reads with default "", so a missing key and an empty stored value both give false.
	 */
	public static boolean isLogin(Context context){
		String userId = PreferenceHelper.getInstance(context).getString("userid_2.0.0", "");
		return userId != null && !TextUtils.isEmpty(userId);
	}
	
	/**
	 * Returns the same answer as isLogin but also shows the login dialog when it is false, so
	 * callers can simply stop on false without prompting again.
	 */
	public static boolean loginValidate(Context context){
		boolean valid = isLogin(context);
		if(!valid){
			DialogUtil.showLoginAlertDialog(context);
		}
		
		return valid;
	}
	
	/**
	 * Default is null here, unlike isLogin, so a missing id reaches callers as null.
	 */
	public static String getUserId(Context context){
		return PreferenceHelper.getInstance(context).getString("userid_2.0.0", null);
	}
	public static String getUserName(Context context){
		return PreferenceHelper.getInstance(context).getString("nihao", null);
	}
	public static String getUserPhoto(Context context){
		return PreferenceHelper.getInstance(context).getString("touxiang", null);
	}
	public static String getUserPhotoSer(Context context){
		return PreferenceHelper.getInstance(context).getString("servicetouxiang", null);
	}
	/**
	 * Null or empty input is ignored, so storeUserId(context, "") leaves any earlier id in place
	 * and the user stays logged in.
	 */
	public static void storeUserId(Context context, String userId){
		if(userId != null && !TextUtils.isEmpty(userId)){
			PreferenceHelper.getInstance(context).storePref("userid_2.0.0", userId);
		}
	}
	public static void storeUserName(Context context, String username){
		if(username != null && !TextUtils.isEmpty(username)){
			PreferenceHelper.getInstance(context).storePref("nihao", username);
		}
	}
	public static void storeUserPhoto(Context context, String userphoto){
		if(userphoto != null && !TextUtils.isEmpty(userphoto)){
			PreferenceHelper.getInstance(context).storePref("touxiang", userphoto);
		}
	}
	public static void storeUserPhotoSer(Context context, String userphotoser){
		if(userphotoser != null && !TextUtils.isEmpty(userphotoser)){
			PreferenceHelper.getInstance(context).storePref("servicetouxiang", userphotoser);
		}
	}
	public static void removeUserId(Context context){
		PreferenceHelper.getInstance(context).removePref("userid_2.0.0");
	}
	public static void removeUserName(Context context){
		PreferenceHelper.getInstance(context).removePref("nihao");
	}
	public static void removeUserPhoto(Context context){
		PreferenceHelper.getInstance(context).removePref("touxiang");
	}
	public static void removeUserPhotoSer(Context context){
		PreferenceHelper.getInstance(context).removePref("servicetouxiang");
	}
}
