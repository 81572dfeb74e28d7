/*
 * Process-wide wrapper around the default SharedPreferences. The first getInstance call builds it
 * from that caller's application context. Every later call returns the same object and ignores its
 * argument.
 */
package com.velneren.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 全局的SharedPreferences读写，单例，持有application context
 */
public class PreferenceHelper {

	private static PreferenceHelper instance;

	private SharedPreferences mPref;

	private PreferenceHelper(Context context) {
		// Using the application context keeps the singleton from holding on to an Activity.
		mPref = PreferenceManager.getDefaultSharedPreferences(context
				.getApplicationContext());
	}

	public static synchronized PreferenceHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceHelper(context);
		}
		return instance;
	}

	public void storePref(String key, String value) {
		// commit writes synchronously on the calling thread, and its success result is dropped;
		// the other setters and removePref work the same way.
		mPref.edit().putString(key, value).commit();
	}

	public void storePref(String key, int value) {
		mPref.edit().putInt(key, value).commit();
	}

	public void storePref(String key, boolean value) {
		mPref.edit().putBoolean(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return mPref.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return mPref.getInt(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPref.getBoolean(key, defValue);
	}

	public void removePref(String key) {
		mPref.edit().remove(key).commit();
	}
}
