// Stand-in for the Getui push SDK's PushManager: on initialize, hands the app its client id by the broadcast the push receiver reads.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	/** 推送消息广播的action，应用的接收者按此注册 */
	private static final String ACTION_PUSH_MESSAGE = "com.igexin.sdk.action.PUSH_MESSAGE";
	/** 广播里"action"的值：取得client id */
	private static final int GET_CLIENTID = 10002;
	private static final String PREFS = "igexin_sdk";
	private static final String KEY_CLIENTID = "clientid";

	private static PushManager sInstance;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (sInstance == null) {
			sInstance = new PushManager();
		}
		return sInstance;
	}

	/** client id在第一次初始化时生成（32位十六进制）并保存，之后不变 */
	public void initialize(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String clientId = prefs.getString(KEY_CLIENTID, null);
		// The client id is made on the device and broadcast at once; the Getui SDK receives it
		// from its service after connecting.
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_CLIENTID, clientId).commit();
		}
		Intent intent = new Intent(ACTION_PUSH_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", GET_CLIENTID);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}
}
