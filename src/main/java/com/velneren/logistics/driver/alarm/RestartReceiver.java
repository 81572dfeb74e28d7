/*
 * Reschedules every stored pickup reminder when the device finishes booting, since alarms set
 * through AlarmManager do not survive a reboot. Other actions are only logged.
 */
package com.velneren.logistics.driver.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velneren.framework.utils.LogUtil;

public class RestartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.e("RestartReceiver", intent.getAction());
        //判断收到的是不是系统启动的广播，重制定时器
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
            AlarmOrderHelper.setAllAlarmManager(context);
        }
    }
}
