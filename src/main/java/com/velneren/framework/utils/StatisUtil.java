/*
 * Sets up Umeng analytics and its update check at startup, with analytics debug output following
 * FrameConfig's debug mode, and forwards custom events with their parameter map to MobclickAgent.
 */
package com.velneren.framework.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.velneren.framework.FrameConfig;

import java.util.Map;

public class StatisUtil 
{
	public static void statisInit(Context context)
	{
		if(FrameConfig.isDebugMode()) 
		{
			MobclickAgent.setDebugMode(true);
		}
		else
		{
			MobclickAgent.setDebugMode(false);
		}
		
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(context);
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// Update checks are allowed over any network, not only Wi-Fi, because of the setting just
		// above.
		UmengUpdateAgent.update(context);
	}
	
	/**
	 * 记录统计的事件发生
	 * @param context
	 * @param event 事件
	 * @param map 事件发生时的参数
	 */
	public static void onEvent(Context context,String event,Map<String,String> map)
	{
		MobclickAgent.onEvent(context,event,map);
	}
}
