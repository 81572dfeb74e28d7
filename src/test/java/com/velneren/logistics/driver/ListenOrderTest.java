/*
 * Tests the order-listening screen, ListenOrderActivity, against the loopback backend. listen()
 * opens the screen and waits until both the server and the app's preferences show the driver
 * online. Orders come from the server's offerOrder and reach the app as push broadcasts, or are
 * assigned directly by assignedOrder. Other drivers act through handle, which posts handleOrder
 * under their own id. The tests cover going offline, grabbing, flinging the popup to refuse an
 * order, losing a grab, advancing the current order, and a stale status that forces a refetch.
 */
package com.velneren.logistics.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velneren.framework.utils.PreferenceHelper;
import com.velneren.logistics.driver.activity.ListenOrderActivity;
import com.velneren.logistics.driver.widget.CustomDialog;
import com.velneren.logistics.driver.widget.NewOrderPopLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** Listening for orders on ListenOrderActivity, and its CANNOT_ACCEPT_ORDER / CRASH_ORDER paths. */
public class ListenOrderTest extends AppTestBase {
    /**
     * Order types passed to offerOrder: SIGN orders are assigned directly, and REALTIME orders pop
     * up to be grabbed.
     */
    static final int SIGN = 1, REALTIME = 2;

    @Test
    public void goesOnlineThenOffline() throws Exception {
        String id = loggedInDriver();
        ListenOrderActivity screen = listen(id);

        screen.findViewById(R.id.pause).performClick();
        confirm();
        waitUntil(() -> Boolean.FALSE.equals(server.user(id).get("online")));
        // Both waits are needed: the server flag and the toast each arrive only after the reply is
        // handled on the looper.
        waitUntil(() -> "已修改为休息模式".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newOrderPopsUpIsSpokenAndGrabbed() throws Exception {
        String id = loggedInDriver();
        ListenOrderActivity screen = listen(id);
        NewOrderPopLayout popup = screen.findViewById(R.id.new_order_info);
        // Offering the order queues a push for this driver on the server; it is delivered by hand
        // below.
        int orderId = server.offerOrder(id, REALTIME, "杭州", "上海", 5);

        // The receiver fills the popup and starts speaking in one turn of the main looper; the
        // stand-in engine finishes on its next turns.
        for (String payload : server.drainOutbox(id)) {
            // deliverPush is not used here because it idles the looper after each broadcast, which
            // would let speaking finish before it could be checked.
            app.sendBroadcast(push(payload));
        }
        while (!"测试物流有限公司".equals(text(popup, R.id.title))) {
            // One task at a time, so the loop stops right after the turn that filled the popup.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(popup.getTTSEngine().isSpeaking());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isShown());
        // While the popup shows, the main button offers to accept the order.
        assertEquals("接受", text(screen, R.id.listening));

        screen.findViewById(R.id.listening).performClick();
        waitUntil(() -> "已抢单".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful grab the order reads statusCode 3 and vehicleStatus 2.
        assertEquals(3, server.order(orderId, id).get("statusCode"));
        assertEquals(2, server.order(orderId, id).get("vehicleStatus"));
        assertFalse(popup.isShown());

        // The grab queued a result push; delivering it shows the result panel.
        deliverPushes(id);
        assertTrue(screen.findViewById(R.id.rob_order_info).isShown());
        assertEquals("抢单成功", text(screen.findViewById(R.id.rob_order_info), R.id.title));
    }

    @Test
    public void flingingThePopupUpRefusesTheOrder() throws Exception {
        String id = loggedInDriver();
        ListenOrderActivity screen = listen(id);
        int orderId = server.offerOrder(id, REALTIME, "杭州", "苏州", 5);
        deliverPushes(id);
        NewOrderPopLayout popup = screen.findViewById(R.id.new_order_info);
        assertTrue(popup.isShown());

        // A quick upward swipe on the cancel area: from y 400 to 200 within 40 ms.
        flingUp(popup.findViewById(R.id.cancel));
        waitUntil(() -> app.getString(R.string.order_status_cancelled).equals(ShadowToast.getTextOfLatestToast()));
        // vehicleStatus 3 is what the server records for the refused order.
        assertEquals(3, server.order(orderId, id).get("vehicleStatus"));
        assertFalse(popup.isShown());
    }

    @Test
    public void robFailedPushShowsTheResult() throws Exception {
        String id = loggedInDriver();
        ListenOrderActivity screen = listen(id);
        String other = registerDriver(newPhone());
        int orderId = server.offerOrder(id, REALTIME, "杭州", "南京", 5);
        // The offer push is dropped so that only the grab result remains in the outbox for
        // deliverPushes below.
        server.drainOutbox(id);
        // With dispatcher picks on, both grabs are held for resolveGrab; the finally block turns
        // it off so other tests on the shared server see the normal mode.
        server.setDispatcherPicks(true);
        try {
            handle(orderId, 1, id);
            handle(orderId, 1, other);
            server.resolveGrab(orderId, other);
        } finally {
            server.setDispatcherPicks(false);
        }

        deliverPushes(id);
        assertTrue(screen.findViewById(R.id.rob_order_info).isShown());
        assertEquals("抢单失败", text(screen.findViewById(R.id.rob_order_info), R.id.title));
    }

    @Test
    public void actionButtonAdvancesTheCurrentOrder() throws Exception {
        String id = loggedInDriver();
        // The order is assigned before the screen opens, so the screen loads it as the current
        // order.
        int orderId = assignedOrder(id);
        ListenOrderActivity screen = listen(id);
        waitUntil(() -> "到达调度地".equals(text(screen, R.id.listening)));
        assertTrue(screen.findViewById(R.id.current_order_layout).isShown());

        screen.findViewById(R.id.listening).performClick();
        confirm();
        waitUntil(() -> "发车".equals(text(screen, R.id.listening)));
        // Status 5 after one press of the action button.
        assertEquals(5, server.order(orderId, id).get("statusCode"));
    }

    @Test
    public void orderWonByAnotherDriverClosesThePopup() throws Exception {
        String id = loggedInDriver();
        ListenOrderActivity screen = listen(id);
        int orderId = server.offerOrder(id, REALTIME, "杭州", "合肥", 5);
        deliverPushes(id);
        String other = registerDriver(newPhone());
        // The other driver grabs first, so this driver's accept below must fail.
        handle(orderId, 1, other);

        screen.findViewById(R.id.listening).performClick();
        waitUntil(() -> !screen.findViewById(R.id.new_order_info).isShown());
        assertEquals("订单已被抢或已失效", ShadowToast.getTextOfLatestToast());
        // The server kept the other driver on the order.
        assertEquals(other, server.order(orderId, id).get("driverId"));
    }

    @Test
    public void staleStatusMakesTheScreenRefetch() throws Exception {
        String id = loggedInDriver();
        int orderId = assignedOrder(id);
        ListenOrderActivity screen = listen(id);
        waitUntil(() -> "到达调度地".equals(text(screen, R.id.listening)));
        handle(orderId, 3, id); // advanced elsewhere: the screen still holds status 3

        screen.findViewById(R.id.listening).performClick();
        confirm();
        waitUntil(() -> "发车".equals(text(screen, R.id.listening)));
        assertEquals("订单状态已变化，请刷新", ShadowToast.getTextOfLatestToast());
        // The 5 comes only from the handle call above: the app's request was refused, and the
        // screen then refetched and shows the next step.
        assertEquals(5, server.order(orderId, id).get("statusCode"));
    }

    /** Opens the listening screen and waits until it is online and has asked for the current order. */
    private ListenOrderActivity listen(String id) {
        ListenOrderActivity screen = Robolectric.buildActivity(ListenOrderActivity.class).setup().get();
        // The online flag is set by the app's request, and driver_status by the app after the
        // reply; both are needed before the screen is ready.
        waitUntil(() -> Boolean.TRUE.equals(server.user(id).get("online")));
        waitUntil(() -> PreferenceHelper.getInstance(app).getBoolean("driver_status", false));
        return screen;
    }

    private int assignedOrder(String id) throws Exception {
        int orderId = server.offerOrder(id, SIGN, "杭州", "宁波", 5);
        // Dropping the offer push keeps the new-order popup from showing for an order that is
        // assigned directly.
        server.drainOutbox(id);
        server.assignOrder(orderId, id);
        return orderId;
    }

    private static void handle(int orderId, int handleType, String userId) throws Exception {
        // These tests send handleType 1 to grab an order and 3 to advance an assigned one.
        post("/app/v1/order/handleOrder", new JSONObject().put("orderId", orderId).put("handleType", handleType), userId);
    }

    /**
     * The same broadcast deliverPush sends, returned unsent so the caller decides how far the
     * looper runs.
     */
    private Intent push(String payload) {
        Intent intent = new Intent("com.igexin.sdk.action.PUSH_MESSAGE");
        intent.setPackage(app.getPackageName());
        intent.putExtra("action", 10001);
        intent.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
        return intent;
    }

    /** Presses 确定 on the CustomDialog shown last. */
    private static void confirm() {
        Dialog dialog = null;
        // The last matching dialog in the shown list that is still showing wins; if there is none,
        // the click below throws.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CustomDialog && d.isShowing()) {
                dialog = d;
            }
        }
        dialog.findViewById(R.id.dialog_positive).performClick();
        // Idling lets the request and dialog teardown triggered by the click run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void flingUp(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, 200, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes either a view or an activity, so one helper serves popups, panels and whole screens.
     */
    private static String text(Object root, int id) {
        View view = root instanceof View ? ((View) root).findViewById(id)
                : ((android.app.Activity) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
