/*
 * Keeps orders that need a pickup reminder in a local greenDAO table and schedules a wake-up
 * broadcast two hours before each order's expected pickup time. Storing, reading and deleting all
 * go through the DAO from DataHelper. They match rows by the order id column rather than the
 * primary key. setAlarmManager reads the order back from that table, so an order has to be stored
 * before its alarm is set. setAllAlarmManager schedules every stored order the same way, and
 * RestartReceiver calls it after boot.
 */
package com.velneren.logistics.driver.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velneren.framework.utils.LogUtil;
import com.velneren.logistics.driver.bean.Order;

import java.util.Calendar;
import java.util.List;

/**
 * @Description: 订单相关操作辅助类
 */
public class AlarmOrderHelper {

    public static String TAG = "AlarmOrderHelper";

    //存储数据库
    public static void storeAlarmOrder(Order order) {
        // Id 0 means an order is never stored. A negative id passes this check but is always
        // inserted, because getAlarmOrder returns null for any id that is not positive.
        if (null == order || order.getOrderId() == 0) {
            return;
        }
        AlarmOrderDao dao = DataHelper.getInstance().getAlarmOrderDao();
        Order oldData = getAlarmOrder(order.getOrderId());
        if (null != oldData && oldData.getOrderId() == order.getOrderId()) {
            // Copying the stored row's primary key makes update overwrite that row, so repeated
            // calls for one order id keep one row instead of adding duplicates.
            order.setId(oldData.getId());
            dao.update(order);
        } else {
            dao.insert(order);
        }
    }

    /**
     * Returns the single row whose order id column matches, or null when there is none or the id
     * is not positive.
     */
    public static Order getAlarmOrder(long orderId){
        if (orderId > 0) {
            AlarmOrderDao dao = DataHelper.getInstance().getAlarmOrderDao();
            return dao.queryBuilder().where(AlarmOrderDao.Properties.OrderId.eq(orderId)).unique();
        } else {
            return null;
        }
    }

    public static void deleteAllAlarmOrder() {
        AlarmOrderDao dao = DataHelper.getInstance().getAlarmOrderDao();
        dao.deleteAll();
    }

    public static void deleteAlarmOrder(long orderId) {
        if (orderId > 0) {
            LogUtil.e("TAG","deleteAlarmOrder");
            AlarmOrderDao dao = DataHelper.getInstance().getAlarmOrderDao();
            // The row is found by its order id column, whatever its primary key is.
            Order order = getAlarmOrder(orderId);
            if (order != null) {
                dao.delete(order);
            }
        }
    }

    /**
     * Reminder lead in milliseconds: 1000 * 60 * 60 * 2 = 7,200,000, which is two hours. A pickup
     * expected at 14:00 gets its alarm at 12:00.
     */
    public static long  pickupReminderLead=1000 * 60 * 60 * 2;

    public static void setAlarmManager(Context context,Long orderId) {
        LogUtil.e("TAG","setAlarmManager");
        if(orderId>0){
            Calendar calendar= Calendar.getInstance();
            AlarmManager alarm=(AlarmManager)context.getSystemService(
                    context.ALARM_SERVICE
            );
            AlarmOrderDao dao=DataHelper.getInstance().getAlarmOrderDao();
            // The pickup time comes from the stored row, meaning storeAlarmOrder's last write, not
            // from any order object the caller holds.
            Order order=dao.queryBuilder().where(AlarmOrderDao.Properties.OrderId.eq(orderId)).unique();

            long alarmTime= order.getExpectPickupTime()-pickupReminderLead;
            // Alarms whose time has already passed are skipped, so an order whose pickup is less
            // than two hours away gets no reminder.
            if(alarmTime>System.currentTimeMillis()){
                calendar.setTimeInMillis(alarmTime);
                Intent intent = new Intent("com.velneren.logistics.driver.alarm.action_pickup");
                intent.putExtra("order_id",order.getOrderId());
                intent.putExtra("random_code", order.getRandomCode());
                // The order id is the request code, so each order has its own PendingIntent and
                // FLAG_CANCEL_CURRENT replaces an earlier alarm for the same order. An id beyond
                // the int range keeps its low 32 bits.
                PendingIntent sender = PendingIntent.getBroadcast(
                        context,
                        (int) order.getOrderId(),
                        intent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                );
                    /* 使用AlamrManager 设置定时服务
                    ELAPSED_REALTIME：闹钟类型，指定时间，闹铃在系统休眠时不可用
                    ELAPSED_REALTIME_WAKEUP：闹钟类型，指定时间，闹铃在系统休眠时会唤醒系统
                    RTC：闹钟类型，指定时间，只是作为一次性闹钟，不带唤醒功能，并且使用UTC标准的绝对时间，它受时区的影响
                    RTC_WAKEUP：闹钟类型，指定时间，能够唤醒系统*/
                alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

            }
        }

    }
    public static void setAllAlarmManager(Context context) {
        LogUtil.e("TAG","setAllAlarmManager");
        AlarmOrderDao dao=DataHelper.getInstance().getAlarmOrderDao();
        // Loads every stored order, including ones whose alarm time is already past; those rows
        // stay in the table and are only skipped below.
        List<Order> orders=dao.queryBuilder().list();
        Calendar calendar= Calendar.getInstance();
        AlarmManager alarm=(AlarmManager)context.getSystemService(
                context.ALARM_SERVICE
        );
        for(Order order:orders){
            long alarmTime= order.getExpectPickupTime()-pickupReminderLead;
            if(alarmTime>System.currentTimeMillis()){
                calendar.setTimeInMillis(alarmTime);
                Intent intent = new Intent("com.velneren.logistics.driver.alarm.action_pickup");
                intent.putExtra("order_id",order.getOrderId());
                intent.putExtra("random_code", order.getRandomCode());
                // Uses the same request code and FLAG_CANCEL_CURRENT as setAlarmManager, so
                // rescheduling an order replaces its pending alarm instead of adding a second one.
                PendingIntent sender = PendingIntent.getBroadcast(
                        context,
                        (int) order.getOrderId(),
                        intent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                );
                    /*
                    ELAPSED_REALTIME：闹钟类型，指定时间，闹铃在系统休眠时不可用
                    ELAPSED_REALTIME_WAKEUP：闹钟类型，指定时间，闹铃在系统休眠时会唤醒系统
                    RTC：闹钟类型，指定时间，只是作为一次性闹钟，不带唤醒功能，并且使用UTC标准的绝对时间，它受时区的影响
                    RTC_WAKEUP：闹钟类型，指定时间，能够唤醒系统*/
                alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

            }
        }

    }
}
