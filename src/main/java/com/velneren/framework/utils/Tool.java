/*
 * Static UI helpers: hiding the soft keyboard, and opening the dialer for a user or for customer
 * service after passing an event to StatisUtil.
 */
package com.velneren.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velneren.framework.event.StatisEvent;

import java.util.HashMap;

public class Tool {

	/**
	 * 收起当前页面的软键盘
	 */
	public static void hideKeyboard(Activity activity) {
		// With nothing focused, the decor view's window token is used, which still identifies the
		// activity's window.
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 用户拨打电话：打开拨号界面并填好号码，同时记录统计事件
	 * @param phone 对方电话
	 * @param userId 当前用户id
	 */
	public static void dialByUser(Context context, String phone, String userId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("userId", userId);
		// The event is sent before the dialer opens, so it is recorded even if starting the dialer
		// then fails.
		StatisUtil.onEvent(context, StatisEvent.CallUserEvent, map);

		// ACTION_DIAL only fills in the number and the user still presses call, so no call
		// permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		startDial(context, intent);
	}

	/**
	 * 联系客服：客服号码未知，只打开拨号界面，由用户输入号码
	 */
	public static void callService(Context context) {
		HashMap<String, String> map = new HashMap<String, String>();
		// An empty map is still passed with this event.
		StatisUtil.onEvent(context, StatisEvent.CallService, map);

		Intent intent = new Intent(Intent.ACTION_DIAL);
		startDial(context, intent);
	}

	private static void startDial(Context context, Intent intent) {
		// 非Activity的context启动页面需要新任务
		if (!(context instanceof Activity)) {
			// Without NEW_TASK, startActivity from an application or service context throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
