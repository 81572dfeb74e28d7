/*
 * Wraps android.util.Log with six levels and a default tag, passing every call through log, which
 * drops all output when debug mode is off. Debug mode is read from FrameConfig once, when the
 * class loads, so later changes to that setting are not seen here.
 */
package com.velneren.framework.utils;

import android.util.Log;

import com.velneren.framework.FrameConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 日志用工具类
 *
 */
public class LogUtil {

	private static final int LEVEL_VERBOSE = 1;
	private static final int LEVEL_DEBUG = 2;
	private static final int LEVEL_INFO = 3;
	private static final int LEVEL_WARN = 4;
	private static final int LEVEL_ERROR = 5;
	private static final int LEVEL_ASSERT = 6;

	/**
	 * Used by each one-argument method; the two-argument forms take their own tag.
	 */
	private static String TAG = "BURRO";
	/**
	 * The true value lasts only until the static block below replaces it with the FrameConfig
	 * setting.
	 */
	private static boolean debugMode = true;
	
	static {
		debugMode = FrameConfig.isDebugMode();
		
	}

	public static void v(String msg) {
		log(TAG, msg, LEVEL_VERBOSE);
	}
	
	public static void v(String tag, String msg) {
		log(tag, msg, LEVEL_VERBOSE);
	}

	public static void d(String msg) {
		log(TAG, msg, LEVEL_DEBUG);
	}
	
	public static void d(String tag, String msg) {
		log(tag, msg, LEVEL_DEBUG);
	}
	
	public static void i(String msg) {
		log(TAG, msg, LEVEL_INFO);
	}
	
	public static void i(String tag, String msg) {
		log(tag, msg, LEVEL_INFO);
	}

	public static void w(String msg) {
		log(TAG, msg, LEVEL_WARN);
	}
	
	public static void w(String tag, String msg) {
		log(tag, msg, LEVEL_WARN);
	}

	public static void e(String msg) {
		log(TAG, msg, LEVEL_ERROR);
	}
	
	public static void e(String tag, String msg) {
		log(tag, msg, LEVEL_ERROR);
	}

	public static void a(String msg) {
		log(TAG, msg, LEVEL_ASSERT);
	}
	
	public static void a(String tag, String msg) {
		log(tag, msg, LEVEL_ASSERT);
	}

	// 打印
	private static void log(String tag, String msg, int level) {
		if (!debugMode) {
			return;
		}

		switch (level) {
		case LEVEL_VERBOSE:
			Log.v(tag, msg);
			break;
		case LEVEL_DEBUG:
			
			Log.d(tag, msg);
			break;
		case LEVEL_INFO:
			Log.i(tag, msg);
			break;
		case LEVEL_WARN:
			Log.w(tag, msg);
			break;
		case LEVEL_ERROR:
			Log.e(tag, msg);
			break;
		case LEVEL_ASSERT:
			// The assert level is written through Log.println at WARN priority, so it shows as a
			// warning rather than an assert entry.
			Log.println(Log.WARN, tag, msg);
			break;
		// Levels outside 1 to 6 cannot come from the public methods and are ignored.
		default:
			break;
		}
	}
	
	/**
	 * 写入日志
	 * @param tag
	 * @param msg
	 */
	private static void writeLog(String tag, String msg) {
		File f=new File("/sdcard/burro_log.txt");
		BufferedWriter bw;
		if(f!=null) {
			try {
				if(!f.exists()) {
					f.createNewFile();
				}
				
				bw= new BufferedWriter(new FileWriter(f));
				bw.write(tag);
				bw.write("\n");
				bw.write(msg);
				bw.write("------------------------------------------------------------------------------:");
				bw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
	}
}
