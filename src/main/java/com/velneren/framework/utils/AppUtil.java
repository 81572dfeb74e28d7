/*
 * Reads details of the running app and device from the package manager, Build and preferences,
 * each through the shared app context from FrameworkApp, and returns them as strings. Each package
 * lookup catches its own failure and falls back to a default: "1" for the version code, null for
 * the version name and channel, and "1.0" and "Unknown" for the agent parts. getAppAgentInfo
 * builds on getAppPhoneInfo.
 */
package com.velneren.framework.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.velneren.framework.FrameworkApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil
{
	public static final String CLIENTVERSION = "clientversion";
	public static final String CHANNEL = "channel";
	
	public static String getAppVersionCode()
	{
		// Stays 1 if the package lookup throws, so callers get "1" rather than an exception.
		int versionCode = 1;
		
		try
		{
			PackageInfo info = FrameworkApp.getAppContext().getPackageManager()
									.getPackageInfo(FrameworkApp.getAppContext().getPackageName(),0);
			versionCode = info.versionCode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return versionCode + "";
	}
	
	public static String getAppVersionName()
	{
		String versionName = null;
		try
		{
			PackageInfo info = FrameworkApp.getAppContext().getPackageManager()
							.getPackageInfo(FrameworkApp.getAppContext().getPackageName(),0);
			
			versionName = info.versionName;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return versionName;
	}
	
	// return [手机型号,android版本号]
	public static String getAppPhoneInfo()
	{
		return Build.MODEL +"," +Build.VERSION.RELEASE;
	}
	
	// return [手机类型信息]/[版本]/[包名最后一段]
	public static String getAppAgentInfo()
	{
		String versionName = "1.0";
		String packageName = "Unknown";
		try
		{
			PackageInfo info = FrameworkApp.getAppContext().getPackageManager()
							.getPackageInfo(FrameworkApp.getAppContext().getPackageName(),0);
			
			versionName = info.versionName;
			packageName = info.packageName;
			// 取得最后一个.后面的字符串
			int last_dot = packageName.lastIndexOf(".");
			// For a package name such as com.example.app_demo, the last dot leaves app_demo and
			// the last underscore then leaves demo; a name with no dot, or whose only dot comes
			// first, is kept whole.
			if(last_dot > 0){
				packageName = packageName.substring(last_dot+1);
				
				int lastUnderscore = packageName.lastIndexOf("_");
				if(lastUnderscore > 0){
					packageName = packageName.substring(lastUnderscore+1);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return getAppPhoneInfo()+"/"+versionName+"/"+packageName;
	}
	
	public static String getAppChannel()
	{
		String channel = null;
		try 
		{
			ApplicationInfo appInfo = FrameworkApp.getAppContext()
							.getPackageManager().getApplicationInfo(FrameworkApp.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
		
			// A missing meta-data bundle throws here and is caught below, so the result is then
			// null, as it is when the key is absent.
			channel = appInfo.metaData.getString("UMENG_CHANNEL");
			
		} 
		catch(Exception e) 
		{
		  e.printStackTrace();
		}
		return channel;
	}
	
	//从字符串中提取验证码(必须是四位)
	public static String getDynamicPassword(String str)
	{
		Pattern continuousNumberPattern = Pattern.compile("[0-9]+");
		Matcher m = continuousNumberPattern.matcher(str);
		String dynamicPassword = "";
		while (m.find()) 
		{
			// Only runs of exactly four digits count, and a later one replaces an earlier one, so
			// "12345 then 6789" gives "6789"; with no such run the result is the empty string.
			if(m.group().length()==4)
			{
				System.out.print(m.group());
				dynamicPassword = m.group();
				
			}
		}
		return dynamicPassword;
	}
	
	public static String getGlobalKey(){
		PreferenceHelper prefHelper = PreferenceHelper.getInstance(FrameworkApp.getAppContext());
		
		String globalKey = prefHelper.getString("global_key",null);
		// A key is made and stored only when none is saved yet, so later calls return the same
		// 32-character value.
		if(TextUtils.isEmpty(globalKey)){
			globalKey = RandomUtil.getRandString(32);
			prefHelper.storePref("global_key",globalKey);
		}
		return globalKey;
	}
	
}
