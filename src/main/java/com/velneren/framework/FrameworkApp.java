/*
 * Application subclass that stores itself as a process-wide instance in onCreate, so other code,
 * such as the HTTP helper, can reach the application Context through getAppContext().
 */
package com.velneren.framework;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FrameworkApp extends Application {
	private static FrameworkApp mInstance = null;

	@Override
	public void onCreate() {
		super.onCreate();

		// Set here so later getInstance() calls return the instance that Android created.
		mInstance = this;

		FrameConfig.IsDebugEnvironment();
	}

	@SuppressWarnings("unused")
	private void initImageLoader() {
		// 配置ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2 * 1024 * 1024)).build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public void initBMapManager() {
	}

	public static FrameworkApp getInstance() {
		if (null == mInstance) {
			mInstance = new FrameworkApp();
		}

		return mInstance;
	}

	public static Context getAppContext() {
		return FrameworkApp.getInstance().getApplicationContext();
	}
}
