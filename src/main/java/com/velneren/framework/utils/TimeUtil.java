/*
 * Formats millisecond timestamps and date parts into display strings, mostly through shared
 * SimpleDateFormat fields and the private parseTime(format, millis) helper. parseTime and
 * parseTime4Speek sort a timestamp into day buckets relative to today's midnight in GMT+08:00, and
 * differ only in the clock pattern used for today. Two formatters read their patterns from app
 * string resources while the class loads, so FrameworkApp's context must be ready before TimeUtil
 * is first used.
 */
package com.velneren.framework.utils;

import android.content.Context;

import com.eunke.burroframework.R;
import com.velneren.framework.FrameworkApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil
{
	/**
	 * 86,400,000 ms; the day buckets step back from today's midnight by this amount.
	 */
	public static final long TWENTY_FOUR_HOUR = 24 * 60 * 60 * 1000;
	public static final long ONE_HOUR = 60 * 60 * 1000;
	public static final long FIFTEEN_MINUTE = 15 * 60 * 1000;
	public static final long ONE_MINUTE = 60 * 1000;
	/**
	 * These formatters use the device's default time zone, while the day boundaries below are
	 * computed in GMT+08:00.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat dateFormatTime = new SimpleDateFormat("HH:mm");
	private static SimpleDateFormat dateFormatDate = new SimpleDateFormat(FrameworkApp.getAppContext().getString(R.string.date));
	private static SimpleDateFormat dateFormatDate1 = new SimpleDateFormat(FrameworkApp.getAppContext().getString(R.string.date1));
	private static SimpleDateFormat dateFormat2   = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	private static SimpleDateFormat dateFormatTime4Speek = new SimpleDateFormat("HH点mm分");//for speeking
	
	public static String parseTime(Context context, long timeStamp)
	{
		String showTime = "0:00";
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		// 今天零点零分零秒的毫秒数
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		// clear resets the time of day, so set leaves midnight at the start of today in GMT+08:00.
		c.clear();
		c.set(year, month, day);
		long todayMorning = c.getTimeInMillis();

		// 昨天零点零分零秒的毫秒数
		long yesterdayMorning = todayMorning - TWENTY_FOUR_HOUR;

		// 前天零点零分零秒的毫秒数
		long theDayBeforeYesterdayMorning = yesterdayMorning - TWENTY_FOUR_HOUR;

		c.clear();
		c.set(Calendar.YEAR, year);
		// After clear, setting only the year gives midnight on the first day of that year.
		long yearStart = c.getTimeInMillis();
		
		// Checks run from newest to oldest with strict comparisons, so a timestamp exactly at a
		// midnight falls in the earlier bucket; todayMorning plus 9.5 hours gives the today text
		// plus 09:30 when the device zone is also GMT+08:00, and anything past tomorrow's midnight
		// gets the plain date pattern.
		if (timeStamp - TWENTY_FOUR_HOUR> todayMorning)
		{
			showTime = TimeUtil.parseTime(dateFormatDate, timeStamp);
		}
		else if (timeStamp > todayMorning)
		{
			showTime = context.getString(R.string.today) + TimeUtil.parseTime(dateFormatTime, timeStamp);
		}
		else if (timeStamp > yesterdayMorning)
		{
			// Yesterday and the day before show only a word, with no clock time.
			showTime = context.getString(R.string.yestoday);
		}
		else if (timeStamp > theDayBeforeYesterdayMorning)
		{
			showTime = context.getString(R.string.the_day_before_yestoday);
		}
		else if(timeStamp > yearStart){
			showTime = TimeUtil.parseTime(dateFormatDate, timeStamp);
		}
		else
		{
			showTime = TimeUtil.parseTime(dateFormatDate1, timeStamp);
		}

		return showTime;
	}
	
	public static String parseDateTime(Context context, long timeStamp)
	{
		return parseTime(dateTimeFormat, timeStamp);
	}
	
	public static String parseDate(Context context, long timeStamp)
	{
		return parseTime(dateFormat2, timeStamp);
	}
	
	/**
	 * for speeking
	 * @param context
	 * @param timeStamp
	 * @return
	 */
	public static String parseTime4Speek(Context context, long timeStamp){
		String showTime = "0:00";
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		// 今天零点零分零秒的毫秒数
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		c.clear();
		c.set(year, month, day);
		long todayMorning = c.getTimeInMillis();

		// 昨天零点零分零秒的毫秒数
		long yesterdayMorning = todayMorning - TWENTY_FOUR_HOUR;

		// 前天零点零分零秒的毫秒数
		long theDayBeforeYesterdayMorning = yesterdayMorning - TWENTY_FOUR_HOUR;

		c.clear();
		c.set(Calendar.YEAR, year);
		long yearStart = c.getTimeInMillis();
		
		if (timeStamp - TWENTY_FOUR_HOUR> todayMorning)
		{
			showTime = TimeUtil.parseTime(dateFormatDate, timeStamp);
		}
		else if (timeStamp > todayMorning)
		{
			// Only this branch differs from parseTime, using the spoken HH点mm分 pattern.
			showTime = context.getString(R.string.today) + TimeUtil.parseTime(dateFormatTime4Speek, timeStamp);
		}
		else if (timeStamp > yesterdayMorning)
		{
			showTime = context.getString(R.string.yestoday);
		}
		else if (timeStamp > theDayBeforeYesterdayMorning)
		{
			showTime = context.getString(R.string.the_day_before_yestoday);
		}
		else if(timeStamp > yearStart){
			showTime = TimeUtil.parseTime(dateFormatDate, timeStamp);
		}
		else
		{
			showTime = TimeUtil.parseTime(dateFormatDate1, timeStamp);
		}

		return showTime;
		
	}

	private static String parseTime(SimpleDateFormat timeFormat, long timeMillis)
	{
		return timeFormat.format(new Date(timeMillis));
	}

	public static String getCurrentTime(long addTimeMillis)
	{
		long time = System.currentTimeMillis();
		// A new formatter is made on each call; an addTimeMillis of TWENTY_FOUR_HOUR gives
		// tomorrow's date, and a negative value gives an earlier one.
		SimpleDateFormat dateFormat_now = new SimpleDateFormat("yyyy-MM-dd");
		return parseTime(dateFormat_now, time + addTimeMillis);
	}
	
	public static String getDateTime(long timeMills)
	{
		SimpleDateFormat dateFormat_now = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return parseTime(dateFormat_now, timeMills);
	}

	public static String formatDate(int year, int month, int day)
	{
		// There is no zero padding, so month 3 and day 5 end in -3-5.
		return String.format("%d-%d-%d", year, month, day);
	}
	
	public static String formatTime(int hour, int min)
	{
		// %2d pads with a space, not a zero, so 9 and 5 give " 9: 5".
		return String.format("%2d:%2d", hour, min);
	}
	
	
	
	public static long getTimeStamp(int year, int month, int date)
	{
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		
		// 当天零点零分零秒的毫秒数
		c.clear();
		// month is zero-based as in Calendar, and the result is that day's midnight in GMT+08:00.
		c.set(year, month, date);
		
		return c.getTimeInMillis();
	}
	
	/**
	 * 将分钟转换为小时的字符串
	 * @param time 时间(分钟)
	 * @return String 不足一小时显示分钟数，否则只显示小时数
	 */
	public static String getTimeDesc(long time)
	{
		String left_time_str;//剩余时间
		if (time < 60)
		{//小于一小时
			left_time_str = String.valueOf(time) + FrameworkApp.getAppContext().getResources().getString(R.string.unit_minute);
		}
		else
		{
			// Both branches below show only whole hours, so 150 minutes gives 2 plus the hour unit
			// and the 30 leftover minutes are dropped; below 60, 45 gives 45 plus the minute unit.
			long hour = time / 60;
			long min = time % 60;
			
			if (0 == min)
			{//小时数
				left_time_str = String.valueOf(hour) + FrameworkApp.getAppContext().getResources().getString(R.string.unit_hour);
			}
			else
			{//有余下的分钟时也只显示小时数
				left_time_str = String.valueOf(hour) + FrameworkApp.getAppContext().getResources().getString(R.string.unit_hour);
			}
		}
		
		return left_time_str;
		
	}
	
}
