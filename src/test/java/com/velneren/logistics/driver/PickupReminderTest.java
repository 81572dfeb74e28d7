/*
 * A Robolectric test of the pickup reminder for a grabbed order. With the driver listening, an
 * offered order is pushed and grabbed in ListenOrderActivity, and an alarm is set two hours before
 * the order's expected pickup time. Firing that alarm posts a notification that opens
 * OrderDetailActivity and removes the stored alarm order. The alarm and notification are inspected
 * through Robolectric's shadows of AlarmManager and NotificationManager.
 */
package com.velneren.logistics.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.velneren.framework.utils.PreferenceHelper;
import com.velneren.logistics.driver.activity.ListenOrderActivity;
import com.velneren.logistics.driver.activity.OrderDetailActivity;
import com.velneren.logistics.driver.alarm.AlarmOrderHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

/** A grabbed sign order's pickup reminder, set 2 h before pickup, fired and removed. */
public class PickupReminderTest extends AppTestBase {

    @Test
    public void grabbedSignOrderRemindsTwoHoursBeforePickup() throws Exception {
        String id = loggedInDriver();
        ListenOrderActivity screen = Robolectric.buildActivity(ListenOrderActivity.class).setup().get();
        // The driver_status preference turns true once listening is on, and the offer is made only
        // after that.
        waitUntil(() -> PreferenceHelper.getInstance(app).getBoolean("driver_status", false));
        int orderId = server.offerOrder(id, 1, "杭州", "宁波", 5);
        deliverPushes(id);
        // After the pushed offer arrives, the click grabs it, and the grabbed order's info panel
        // appears.
        screen.findViewById(R.id.listening).performClick();
        waitUntil(() -> screen.findViewById(R.id.rob_order_info).isShown());

        // AlarmOrderHelper keeps the order by id from grabbing until the alarm fires.
        assertNotNull(AlarmOrderHelper.getAlarmOrder(orderId));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        long pickup = (Long) server.order(orderId, id).get("expectPickupTime");
        // 2 * 3600_000 ms is 7,200,000 ms, two hours. For example, a pickup at 10:00 gives a
        // trigger at 08:00.
        assertEquals(pickup - 2 * 3600_000L, alarm.triggerAtTime);

        alarms.fireAlarm(alarm);
        // Idling lets the alarm's work on the main looper finish before the notifications are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("装车提醒", shadowOf(reminder).getContentTitle());
        Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(OrderDetailActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(orderId, opens.getLongExtra("order_id", 0));
        // After firing, the stored entry is gone, so the same order is not reminded twice.
        assertNull(AlarmOrderHelper.getAlarmOrder(orderId));
    }
}
