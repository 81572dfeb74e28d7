/*
 * Turns a distance and a duration in seconds into short text with unit strings from resources,
 * choosing coarser units as values grow.
 */
package com.velneren.framework.utils;

import android.content.Context;

import com.eunke.burroframework.R;

import java.text.DecimalFormat;

public class UnitTool {
	private static DecimalFormat df = new DecimalFormat(".0");
	
	/**
	 * format meter to custom
	 * @param distance
	 * @param context
	 * @return
	 */
	public static final String formatDistance(float distance,Context context){
		String result = null;
		
		// From 20000, distance/1000 is truncated, so 25600 gives 25; from 1000 one decimal is
		// kept, so 1530 gives 1.5; below 1000 the raw float is shown, so 850 gives 850.0.
		if(distance>=20000){
			result = (int)(distance/1000) + context.getString(R.string.unit_km);
		} else if(distance >=1000){
			result = df.format(distance/1000)+context.getString(R.string.unit_km);
		} else {
			result = distance+context.getString(R.string.unit_mi);
		}
		
		return result;
	}
	
	/**
	 * format second to custom
	 * @param duration
	 * @param context
	 * @return
	 */
	public static final String formatDuration(long duration,Context context){
		String result = null;
		
		// 3725 gives 1 hour and 2 minutes with the seconds dropped; from 300 to 3599, 330 gives 5
		// minutes and 30 seconds; below 300 only seconds are shown.
		if(duration>=3600){
			result = duration/3600  + context.getString(R.string.unit_hour);
			int restMinutes = (int)(duration%3600/60);
			if(restMinutes>0){
				result += restMinutes + context.getString(R.string.unit_minute);
			}
		} else if(duration>=300){
			result = duration/60  + context.getString(R.string.unit_minute);
			int restSeconds = (int)(duration%60);
			if(restSeconds>0){
				result += restSeconds + context.getString(R.string.unit_second);
			}
		} else {
			result = duration+ context.getString(R.string.unit_second);
		}
		
		return result;
	}
}
