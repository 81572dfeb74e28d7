/*
 * Sends start or stop requests to LocationService through startService, which creates the service
 * if needed. Each request carries a "mission" int extra that onStartCommand reads.
 */
package com.velneren.logistics.driver.location;

import android.content.Context;
import android.content.Intent;

public class Mission {

    public static final int START_LOCATION = 301;
    /**
     * The service tests only for START_LOCATION, so any other value also acts as stop.
     */
    public static final int STOP_LOCATION = 302;

	/**
	 * 通知定位服务启动定位
	 */
    public static void startLocation(Context context) {
        // 启动定位
        Intent serviceIntent = new Intent(context, LocationService.class);
        serviceIntent.putExtra("mission", START_LOCATION);
        context.startService(serviceIntent);
    }

    public static void stopLocation(Context context) {
        // 停止定位
        Intent serviceIntent = new Intent(context, LocationService.class);
        serviceIntent.putExtra("mission", STOP_LOCATION);
        context.startService(serviceIntent);
    }
}
