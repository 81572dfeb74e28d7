/*
 * Handles the two alarm broadcasts this app schedules. A location tick asks LocationService,
 * through Mission, to start location when the GMT+8 hour is 9 to 21 and to stop it otherwise. A
 * pickup reminder looks up a stored order by its "order_id" extra, posts a notification that opens
 * that order's detail page, and then removes the stored order.
 */
package com.velneren.logistics.driver.location;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velneren.framework.utils.LogUtil;
import com.velneren.framework.utils.TimeUtil;
import com.velneren.logistics.driver.activity.OrderDetailActivity;
import com.velneren.logistics.driver.alarm.AlarmOrderHelper;
import com.velneren.logistics.driver.bean.Order;
import com.velneren.logistics.driver.push.PushHelper;

import java.util.Calendar;
import java.util.TimeZone;

public class AlarmReceiver extends BroadcastReceiver {
	
    /** location action */
    public static final String ACTION_LOCATION = "com.velneren.logistics.driver.alarm.action_location";
    /**
     * Pickup broadcasts carry the order id as a long extra named "order_id".
     */
    public static final String ACTION_PICKUP = "com.velneren.logistics.driver.alarm.action_pickup";
    
	private static final String TAG = "AlarmReceiver";

	/**
	 * 闹钟广播：定时启停定位，或发出装车提醒
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
        LogUtil.d(TAG, "");
        if (ACTION_LOCATION.equals(intent.getAction())) {
			int hour_start = 8;
			int hour_end = 22;
            // The hour is read in a fixed GMT+8 zone, so the window does not move with the
            // device's own time zone.
            Calendar tempcal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            int hour = tempcal.get(Calendar.HOUR_OF_DAY);
            // Both bounds are exclusive, so only hours 9 through 21 start location. For example,
            // 08:59 gives hour 8 and 22:00 gives hour 22, and both stop it.
            if (hour > hour_start && hour < hour_end) {
                Mission.startLocation(context);
            } else {
                Mission.stopLocation(context);
            }
        } else if (ACTION_PICKUP.equals(intent.getAction())) {
			PushHelper pushHelper = new PushHelper(context);
			Intent notificationIntent = new Intent(context, OrderDetailActivity.class);
			// A missing extra gives id 0. Whenever no stored order comes back for the id, nothing
			// is shown and nothing is deleted.
			long orderId = intent.getLongExtra("order_id", 0);
			Order order = AlarmOrderHelper.getAlarmOrder(orderId);
			if (order != null) {
				notificationIntent.putExtra("order_id", orderId);
				LogUtil.e(TAG, ACTION_PICKUP + orderId);
                String randomCode = order.getRandomCode();
				if (randomCode != null) {
					notificationIntent.putExtra("random_code", randomCode);
				}
				// The unique data URI makes each intent distinct under Intent.filterEquals, so
				// request code 1 with FLAG_UPDATE_CURRENT does not overwrite the extras of an
				// earlier notification's pending intent.
				notificationIntent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
				PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				String content = "订单[" + order.getOrderCode() + "]应在"
						+ TimeUtil.getDateTime(order.getExpectPickupTime()) + "到达" + order.getStartAddress()
						+ "装车";
				pushHelper.showNotification("装车提醒", content, contentIntent);
				// Deleting after notifying makes the reminder fire once per stored order. A later
				// alarm with the same id finds no order and does nothing.
				AlarmOrderHelper.deleteAlarmOrder(orderId);
			}
        }
	}
}
