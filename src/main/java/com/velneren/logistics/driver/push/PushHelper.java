/*
 * Posts a notification with a title, a text and a tap action. The system NotificationManager is
 * looked up once per helper. On Android 8.0 and later, each call makes sure the channel exists and
 * builds the notification for it; older versions use the builder without a channel. The id counter
 * is static, so ids stay distinct across all helper instances.
 */
package com.velneren.logistics.driver.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.velneren.logistics.driver.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 在通知栏显示推送和提醒。每条通知用不同的 id，可以同时存在多条，点击后自动消失。
 */
public class PushHelper {

    private static final String CHANNEL_ID = "driver_push";
    private static final String CHANNEL_NAME = "订单与消息通知";

    /**
     * Notification ids start from the current time in seconds, so ids from an earlier process do
     * not collide with new ones; each call takes the next id.
     */
    private static final AtomicInteger NOTIFY_ID = new AtomicInteger((int) (System.currentTimeMillis() / 1000));

    private Context mContext;
    private NotificationManager mNotificationManager;

    public PushHelper(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification(String title, String content, PendingIntent contentIntent) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 起通知必须属于一个渠道；重复创建同一渠道不会有副作用
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Default importance lets the notification make sound but not pop up on screen.
            mNotificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // A fresh id on each call means a new notification never replaces an earlier one; two
        // pushes get start+1 and then start+2.
        mNotificationManager.notify(NOTIFY_ID.incrementAndGet(), builder.build());
    }
}
