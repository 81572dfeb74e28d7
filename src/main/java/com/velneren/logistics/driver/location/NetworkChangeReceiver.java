/*
 * On each broadcast it receives, checks whether Wi-Fi or mobile data is connected. With a
 * connection and a GMT+8 hour from 9 to 21, it asks LocationService to start location. With no
 * connection, it asks it to stop.
 */
package com.velneren.logistics.driver.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velneren.framework.utils.LogUtil;

import java.util.Calendar;
import java.util.TimeZone;

public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		onNetworkChange(context);

	}

	private void onNetworkChange(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// If no connectivity service is returned, the broadcast is ignored.
		if (connMgr != null) {

			NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			String network = null;

			// Wi-Fi is checked first. The resulting string only serves as a connected flag and for
			// logging.
			if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
				network = "wifi";
			} else if (mobile != null
					&& mobile.getState() == NetworkInfo.State.CONNECTED) {
				network = "mobile";
			}
			LogUtil.d("CONNECTIVITY_CHANGE", "network: " + network);
			if (network != null) {
				LogUtil.d("start mission -- ", "network:" + network);
				int hour_start = 8;
				int hour_end = 22;
				Calendar tempcal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
				int hour = tempcal.get(Calendar.HOUR_OF_DAY);
                // A connection outside the window sends nothing. For example, reconnecting at
                // 23:00 neither starts nor stops location.
                if (hour > hour_start && hour < hour_end) {
                    Mission.startLocation(context);
                }
			} else {
				LogUtil.d("stop mission -- ", "network:" + network);
				// The service may skip this stop if another stop ran within the last ten seconds.
				Mission.stopLocation(context);
			}
		}

	}
}
