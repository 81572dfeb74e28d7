/*
 * Checks that each push type opens the right screen with the right extras. The server is first
 * driven into every event for the logged-in driver: a new order, a won and a lost grab settled
 * while dispatcher picks is on, the won order trashed, auth approved then rejected, and a company
 * invite. deliverEach feeds the queued payloads to the app one by one and maps each notification
 * title to the intent it opens. The rob-success push is also checked for its stored order and its
 * pickup alarm.
 */
package com.velneren.logistics.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.velneren.framework.utils.PreferenceHelper;
import com.velneren.logistics.driver.activity.LineInviteActivity;
import com.velneren.logistics.driver.activity.ListenOrderActivity;
import com.velneren.logistics.driver.activity.MainActivity;
import com.velneren.logistics.driver.activity.OrderDetailActivity;
import com.velneren.logistics.driver.activity.RenZhengActivity;
import com.velneren.logistics.driver.alarm.AlarmOrderHelper;
import com.velneren.logistics.driver.event.UpdateOrderEvent;
import com.velneren.logistics.driver.fragment.TabsFragment;
import com.velneren.logistics.driver.location.AlarmReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.HashMap;
import java.util.Map;

public class PushMessageTest extends AppTestBase {

    @Test
    public void eachPushTypeReachesItsNotificationAndScreen() throws Exception {
        String me = loggedInDriver();
        String other = registerDriver(newPhone());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The push SDK hands the client id on start; the server then holds it for the driver.
        waitUntil(() -> server.user(me).get("clientId") != null);
        // The id the app kept in its preferences under "cid" must be the very one the server
        // recorded.
        assertEquals(PreferenceHelper.getInstance(app).getString("cid", ""), server.user(me).get("clientId"));

        // lost goes to the other driver. Both drivers grab it below, and resolveGrab gives it to
        // the other one, which yields this driver's rob failure.
        int robbed = server.offerOrder(me, 2, "杭州市", "上海市", 5);
        int lost = server.offerOrder(other, 2, "杭州市", "宁波市", 5);
        server.setDispatcherPicks(true);
        // The finally turns dispatcher picks off even if a grab throws.
        try {
            grab(me, robbed);
            grab(me, lost);
            grab(other, lost);
            server.resolveGrab(robbed, me);
            server.resolveGrab(lost, other);
        } finally {
            server.setDispatcherPicks(false);
        }
        server.trashOrder(robbed);
        server.approveAuth(me);
        server.rejectAuth(me, "照片不清晰");
        long invite = server.createInvite(me, "顺丰车队");

        Map<String, Intent> opens = deliverEach(me);
        // Result codes 1, 2 and 3 mark the new-order, rob-success and rob-failure events, and each
        // event carries its order.
        assertOrderEvent(opens.get("新订单"), 1, robbed);
        assertOrderEvent(opens.get("抢单成功"), 2, robbed);
        assertOrderEvent(opens.get("抢单失败"), 3, lost);
        // Rob success stores the order and sets its pickup alarm, two hours before pickup.
        assertNotNull(AlarmOrderHelper.getAlarmOrder(robbed));
        // Picks, among all alarms the app scheduled, the one whose PendingIntent carries
        // ACTION_PICKUP; get() fails the test if there is none.
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .filter(a -> AlarmReceiver.ACTION_PICKUP.equals(shadowOf(a.operation).getSavedIntent().getAction()))
                .findFirst().get();
        // The trigger time is pickup minus 7,200,000 ms, so a pickup at 1,000,000,000 ms gives an
        // alarm at 992,800,000 ms.
        assertEquals(((Number) server.order(robbed, me).get("expectPickupTime")).longValue() - 2 * 3600_000L,
                alarm.getTriggerAtMs());
        assertEquals(robbed, shadowOf(alarm.operation).getSavedIntent().getLongExtra("order_id", 0));

        Intent trashed = opens.get("订单已取消");
        assertEquals(OrderDetailActivity.class.getName(), trashed.getComponent().getClassName());
        assertEquals(robbed, trashed.getLongExtra("order_id", 0));

        Intent passed = opens.get("认证通过");
        assertEquals(MainActivity.class.getName(), passed.getComponent().getClassName());
        // Handing the auth-passed intent to the running MainActivity must switch it to the Me tab.
        main.newIntent(passed);
        assertEquals(TabsFragment.TAB_ME, ((TabsFragment) main.get().getSupportFragmentManager()
                .findFragmentById(R.id.tabs_fragment)).getCurTab());

        Intent failed = opens.get("认证未通过");
        assertEquals(RenZhengActivity.class.getName(), failed.getComponent().getClassName());
        assertEquals("照片不清晰", failed.getStringExtra("property_value"));

        Intent invited = opens.get("公司邀请");
        assertEquals(LineInviteActivity.class.getName(), invited.getComponent().getClassName());
        assertEquals(invite, invited.getLongExtra("msg_id", 0));
        assertEquals("顺丰车队", invited.getStringExtra("company_name"));
    }

    private static void grab(String userId, int orderId) throws Exception {
        post("/app/v1/order/handleOrder", new JSONObject().put("orderId", orderId).put("handleType", 1), userId);
    }

    private static void assertOrderEvent(Intent intent, int resultCode, int orderId) {
        assertEquals(ListenOrderActivity.class.getName(), intent.getComponent().getClassName());
        // The event rides in the "start_from" extra as a Serializable; the cast fails the test if
        // something else is there.
        UpdateOrderEvent event = (UpdateOrderEvent) intent.getSerializableExtra("start_from");
        assertEquals(resultCode, event.getResultCode());
        assertEquals(orderId, event.getOrder().getOrderId());
    }

    /** Delivers the driver's pushes one at a time; what each notification opens, by its title. */
    private Map<String, Intent> deliverEach(String userId) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Map<String, Intent> opens = new HashMap<>();
        for (String payload : server.drainOutbox(userId)) {
            deliverPush(payload);
            // getAllNotifications returns all notifications posted so far, so earlier ones recur
            // on each pass; putIfAbsent keeps the first intent seen per title.
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                opens.putIfAbsent(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString(),
                        new Intent(shadowOf(n.contentIntent).getSavedIntent()));
            }
        }
        // Seven titles are expected, one per event made above; a push that posts nothing, or two
        // that share a title, makes this fail.
        assertEquals(7, opens.size());
        return opens;
    }
}
