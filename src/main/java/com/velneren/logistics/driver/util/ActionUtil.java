/*
 * Groups static helpers: push ids kept in the "user" SharedPreferences file, a connectivity check,
 * and Activity launches by class name. The preferences object and a single Editor are created
 * lazily and then cached in static fields that every caller shares.
 */
package com.velneren.logistics.driver.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

public class ActionUtil {
	public static SharedPreferences mSp;
	public static SharedPreferences.Editor mEditor;
	
	private ActionUtil(){
		
	}
	
	/**
	 * Uses the application context so the cached instance does not hold on to the first caller's
	 * Activity.
	 */
	public static SharedPreferences getSharedPreferences(Context context){
		if (null == mSp) {
			mSp = context.getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
		}
		return mSp;
	}
	
	/**
	 * The one cached Editor is shared, so the commit in savePushInf also commits any uncommitted
	 * puts other callers left on it.
	 */
	public static SharedPreferences.Editor getEditor(Context context){
		if (null == mEditor) {
			Context appContext =  context.getApplicationContext();
			mEditor = getSharedPreferences(appContext).edit();
		}
		return mEditor;
	}

    public static void savePushInf(Context context, String userId, String channelId){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("push_userid", userId);
        editor.putString("push_channelid", channelId);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public static String getPushInfUserId(Context context){
        SharedPreferences spref = getSharedPreferences(context);
        // Default "" means a caller cannot tell an unsaved id from an empty one.
        return spref.getString("push_userid", "");
    }

    public static String getPushInfChannelId(Context context){
        SharedPreferences spref = getSharedPreferences(context);
        return spref.getString("push_channelid", "");
    }
	/**
	 * 判断网络是否可用
	 * 
	 * @param ctx
	 * @return 有网络返回true, 否则返回false
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		// 如果仅仅是用来判断网络连接则可以使用 cm.getActiveNetworkInfo().isAvailable();
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				// Any network in CONNECTED state is enough; e.g. mobile data connected with Wi-Fi
				// off returns true.
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 页面转换
	 * @param context
	 * @param pageClass pageClass表示class的路径，注意需要加“.”，示例“.base.activity.ExamenListActivity”
	 */
	public static void toLocalPage(Context context, String pageClass){
		Intent intent = new Intent();
		try {
			// Package name plus pageClass forms the full class name, so ".ui.MainActivity" becomes
			// "<package>.ui.MainActivity"; without the leading dot the two parts run together.
			Class<?> c = Class.forName(context.getPackageName() + pageClass);
			intent.setClass(context, c);
			context.startActivity(intent);
		} catch (Exception e) {
			// A missing class or an unregistered Activity is only printed; the caller gets no sign
			// that nothing opened.
			e.printStackTrace();
		}
    }
	
	/**
	 * 页面转换
	 * @param context
	 * @param bundle 附加参数，可为null
	 * @param path class的完整路径
	 */
	public static void toPageByPath(Context context,Bundle bundle, String path){
		Intent intent = new Intent();
		try {
			Class<?> c = Class.forName(path);
			intent.setClass(context, c);
			if (null != bundle) {
				intent.putExtras(bundle);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
