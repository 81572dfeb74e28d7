/*
 * Runs the Baidu location client and turns each usable fix into stored preferences, an optional
 * server report and an EventBus post. Mission intents decide whether it starts or stops. On
 * creation it schedules a repeating 30-minute alarm to AlarmReceiver, which sends those start and
 * stop missions back here. Stop requests are throttled by a static timestamp that survives across
 * service instances in the process.
 */
package com.velneren.logistics.driver.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velneren.framework.utils.LogUtil;
import com.velneren.framework.utils.PreferenceHelper;
import com.velneren.logistics.driver.util.AccountHelper;
import com.velneren.logistics.driver.util.LocationHelper;

import de.greenrobot.event.EventBus;

public class LocationService extends Service {

    private static final String TAG = "LocationService";

    /**
     * Wall-clock time in milliseconds of the last stop that actually ran. A value of 0 lets the
     * next stop run at once.
     */
    private static long lastTime;

    /**
     * Non-null only while a client is running. stopLocation and the start branch clear it after
     * stopping.
     */
    private LocationClient mLocationClient;

    PreferenceHelper pref;

    @Override
    public void onCreate() {
        super.onCreate();
        setRepeatTask(this);
        // The preferences helper is set here because receiveLocation writes through it on every
        // fix.
        pref = PreferenceHelper.getInstance(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, as when the system restarts the service, leaves the location state
        // unchanged.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        LogUtil.e(TAG, "onStartCommand");
        // Only START_LOCATION starts location. A missing "mission" extra reads as 0 and falls
        // through to stop.
        if (intent.getIntExtra("mission", 0) == Mission.START_LOCATION) {
            // 停止定位
            if (mLocationClient != null && listener != null) {
                // The old client is detached and stopped before a new one is built so two
                // listeners never report at once and no client is left running.
                mLocationClient.unRegisterLocationListener(listener);
                mLocationClient.stop();
                mLocationClient = null;
            }
            // A stop after this start is always carried out, however soon it follows the last.
            lastTime = 0;
            // 启动定位
            initLocation();
        } else {
            // This covers STOP_LOCATION and any other value. It is still subject to the ten-second
            // guard in stopLocation.
            stopLocation();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 定位
     */
    private void initLocation() {
        // 定位初始化
        LogUtil.d(TAG, "initLocation");
        // A fresh client is built on each call, so the previous one must already be stopped and
        // cleared, as the start branch does first.
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // The scan span is 5 * 60 * 1000 = 300000 ms, so fixes arrive about every five minutes
        // while running.
        option.setScanSpan(5 * 60 * 1000);
        option.setIsNeedAddress(true);
        option.setAddrType("all");
        option.setNeedDeviceDirect(true);
        mLocationClient.setLocOption(option);
        listener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation mLocation) {
                //Receive Location
                receiveLocation(mLocation);
            }
        };
        mLocationClient.registerLocationListener(listener);
        mLocationClient.start();
    }

    /**
     * Held as a field so the same listener instance can be unregistered from the client it was
     * registered on.
     */
    private BDLocationListener listener;

    /**
     * Public so the listener can forward fixes here. Null fixes are dropped.
     */
    public void receiveLocation(BDLocation mLocation) {
        if (null == mLocation) {
            return;
        }
        // Both coordinates must be strictly positive. A fix with 0.0 latitude or longitude, or one
        // south of the equator or west of Greenwich, is dropped without storing, sending or
        // posting.
        if (mLocation.getLatitude() > 0 && mLocation.getLongitude() > 0) {
            // on success

            LogUtil.e("dizhi", "onLocationChanged, location ===  longitude:"
                    + mLocation.getLongitude() + ", latitude:"
                    + mLocation.getLatitude() + ", address:"
                    + mLocation.getAddrStr() + ", LocType:"
                    + mLocation.getLocType());

			// Coordinates are kept as strings under the "longitude", "latitude" and "address"
			// keys, overwriting the previous fix.
			pref.storePref("longitude", String.valueOf(mLocation.getLongitude()));
			pref.storePref("latitude", String.valueOf(mLocation.getLatitude()));
            pref.storePref("address", mLocation.getAddrStr());
			// The server report is made only for a logged-in account. Storing and the EventBus
			// post happen either way.
			if (AccountHelper.isLogin(getApplicationContext())) {
                LocationHelper.sendDriverLoc(this);
            }
			// Subscribers on the default EventBus receive the raw BDLocation object.
			EventBus.getDefault().post(mLocation);
        }
    }

    double absDouble = 0.0000001;

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        stopLocation();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        LogUtil.d(TAG, "stopLocation");
        long currentTimeMillis = System.currentTimeMillis();
        // Calls within 10 seconds of the last accepted stop are skipped, including stops from
        // onDestroy, unless a start came in between.
        if (currentTimeMillis - lastTime < 10 * 1000) {
            LogUtil.d(TAG, "stopLocation not execute");
            return;
        }
        // The timestamp is recorded before teardown. For example, a stop at t=0 runs, one at t=5 s
        // is skipped, and one at t=12 s runs.
        lastTime = currentTimeMillis;

        // The null check makes a stop with nothing running do nothing beyond updating the
        // timestamp.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(listener);
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    /**
     * 设置定时定位报活
     *
     * @param context
     */
    private void setRepeatTask(Context context) {
        // 设置每30分钟获取位置的闹钟
        LogUtil.d(TAG, "setRepeatTask --- alarm interval 30 minutes");
        AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(AlarmReceiver.ACTION_LOCATION);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier matching pending intent, so
        // repeated service creation keeps one alarm and restarts its countdown.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // 30 * 60 * 1000 = 1800000 ms. The first tick comes one interval after creation, not
        // immediately.
        int interval = 30 * 60 * 1000;
        long triggerTime = System.currentTimeMillis() + interval;
        // RTC_WAKEUP uses wall-clock time and wakes the device to deliver the broadcast.
        am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, interval, sender);
    }

}
