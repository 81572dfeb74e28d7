/*
 * Exercises the frequent-lines screen, AlwaysLineActivity, and the invite flow started by a push.
 * The pick and turn helpers work the city picker popup by sending touch events to its wheels, one
 * row-height drag per step. addOnServer posts lines straight to the server, so a test can change
 * the driver's lines without the screen knowing. One test adds a line through the picker and
 * deletes it with a swipe. Another covers the duplicate and five-line limits, both local and on
 * the server, and the third answers two invites from their notifications.
 */
package com.velneren.logistics.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.external.yh.picker.ScrollerNumberPicker;
import com.velneren.logistics.driver.activity.AlwaysLineActivity;
import com.velneren.logistics.driver.activity.LineInviteActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Frequent lines (AlwaysLineActivity with the city picker) and the line invite a push names. */
public class LinesTest extends AppTestBase {

    @Test
    public void addLineThroughCityPickerThenSwipeDeleteIt() throws Exception {
        String userId = loggedInDriver();
        Activity screen = Robolectric.buildActivity(AlwaysLineActivity.class).setup().get();
        // With no lines the add form opens by itself.
        waitUntil(() -> screen.findViewById(R.id.add_layout).isShown());
        // Rows are wheel positions, not ids; the assertions below show which province and city
        // each pair selects.
        pick(screen, R.id.start_address, 2, 1);
        pick(screen, R.id.end_address, 3, 0);
        assertEquals("广东省 深圳市", text(screen, R.id.start_address));
        assertEquals("浙江省 杭州市", text(screen, R.id.end_address));
        screen.findViewById(R.id.makesure).performClick();

        ListView list = screen.findViewById(R.id.list);
        waitUntil(() -> list.getChildCount() == 1);
        Map<String, Object> line = server.lines(userId).get(0);
        // The eight stored fields are joined into one string so one assertion covers them all; the
        // start side, for example, reads province id 3 with its name, then city id 4 with its
        // name.
        assertEquals("3广东省4深圳市 4浙江省6杭州市", "" + line.get("startProId") + line.get("startProName")
                + line.get("startCityId") + line.get("startCityName") + " " + line.get("endProId")
                + line.get("endProName") + line.get("endCityId") + line.get("endCityName"));
        View row = list.getChildAt(0);
        // The list row shows province and city with no space, unlike the form fields.
        assertEquals("广东省深圳市", text(row, R.id.start_address));
        assertEquals("浙江省杭州市", text(row, R.id.end_address));
        assertFalse(screen.findViewById(R.id.add_layout).isShown());

        // Swipe the row left: its delete button shows; tapping it asks, and confirming deletes.
        View delete = row.findViewById(R.id.tv_item_swipe_delete);
        // Vertical middle of the row in list coordinates, so every touch stays on this row.
        float y = row.getTop() + row.getHeight() / 2f;
        // The finger goes down near the right edge, moves left in 20-pixel steps while x stays
        // positive, and lifts at x = 1.
        touch(list, MotionEvent.ACTION_DOWN, row.getWidth() - 10, y);
        for (int x = row.getWidth() - 30; x > 0; x -= 20) {
            touch(list, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(list, MotionEvent.ACTION_UP, 1, y);
        // Half a second of looper time lets the row's slide animation finish before its position
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(delete.isShown());
        // The row's second child should be shifted left by exactly the delete button's width,
        // within half a pixel.
        assertEquals(-delete.getWidth(), ((ViewGroup) row).getChildAt(1).getTranslationX(), 0.5f);
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // Both the server and the adapter must be empty, so the app's request and its list refresh
        // have both completed.
        waitUntil(() -> server.lines(userId).isEmpty() && list.getAdapter().getCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // The next add starts from no selections: a start city alone is not enough.
        waitUntil(() -> screen.findViewById(R.id.add_layout).isShown());
        // Only the start is chosen; the end field is empty because the form was reset after the
        // add.
        pick(screen, R.id.start_address, 0, 0);
        screen.findViewById(R.id.makesure).performClick();
        assertEquals("请设定结束地址", ShadowToast.getTextOfLatestToast());
        // The refusal came before any request, so the server still holds no line.
        assertTrue(server.lines(userId).isEmpty());
    }

    @Test
    public void linesAreAtMostFiveWithoutDuplicates() throws Exception {
        String userId = loggedInDriver();
        for (String city : new String[]{"上海市", "广州市", "深圳市"}) {
            // Three lines from the same start city, added behind the app's back before the screen
            // loads.
            addOnServer(userId, city);
        }
        Activity screen = Robolectric.buildActivity(AlwaysLineActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        screen.findViewById(R.id.add).performClick();
        // With three lines, fewer than five, the add button opens the form.
        assertTrue(screen.findViewById(R.id.add_layout).isShown());

        // A line already in the list is refused before asking the server.
        pick(screen, R.id.start_address, 0, 0);
        // These rows choose a pair that is already in the loaded list, so the app's own duplicate
        // check refuses it.
        pick(screen, R.id.end_address, 1, 0);
        screen.findViewById(R.id.makesure).performClick();
        assertEquals("该条线路已存在，请勿重复添加！", ShadowToast.getTextOfLatestToast());
        // The button stays clickable after a refusal, so the driver can change a field and try
        // again.
        assertTrue(screen.findViewById(R.id.makesure).isClickable());

        // Lines added elsewhere since the list loaded: the server refuses, the app shows why.
        addOnServer(userId, "杭州市");
        // Only the end wheel changes; this pair matches the line just added on the server, which
        // the loaded list does not hold, so the server refuses it.
        pick(screen, R.id.end_address, 3, 0);
        screen.findViewById(R.id.makesure).performClick();
        waitUntil(() -> "该线路已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.findViewById(R.id.makesure).isClickable());
        addOnServer(userId, "宁波市");
        // The server now holds five lines, so this new pair is refused by the limit, not as a
        // duplicate.
        pick(screen, R.id.end_address, 4, 0);
        screen.findViewById(R.id.makesure).performClick();
        waitUntil(() -> "最多添加5条常跑线路".equals(ShadowToast.getTextOfLatestToast()));
        // Three seeded lines plus two added on the server; nothing from the app was stored.
        assertEquals(5, server.lines(userId).size());

        // Five lines loaded: the add button no longer opens the form.
        Activity full = Robolectric.buildActivity(AlwaysLineActivity.class).setup().get();
        waitUntil(() -> ((ListView) full.findViewById(R.id.list)).getAdapter().getCount() == 5);
        full.findViewById(R.id.add).performClick();
        // The wording differs from the server's refusal above, which tells the two checks apart.
        assertEquals("最多添加5条常跑路线", ShadowToast.getTextOfLatestToast());
        assertFalse(full.findViewById(R.id.add_layout).isShown());
    }

    @Test
    public void acceptOrRejectTheInviteAPushNames() throws Exception {
        String userId = loggedInDriver();
        answer(userId, "顺达物流", R.id.dialog_positive, "accepted");
        // Accepting stores the inviting company as the driver's company.
        assertEquals("顺达物流", server.user(userId).get("companyName"));
        answer(userId, "通远运输", R.id.dialog_negative, "rejected");
    }

    /** A company invites the driver; the push's notification opens the invite screen, a dialog button answers it. */
    private void answer(String userId, String company, int button, String status) throws Exception {
        long msgId = server.createInvite(userId, company);
        deliverPushes(userId);
        // The notification is found by its text; get() throws if the push posted none for this
        // company.
        Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().stream().filter(n -> (company + "邀请您加入车队").equals(
                        n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())).findFirst().get();
        // Launching with the notification's saved intent opens the screen as tapping the
        // notification would.
        Intent intent = shadowOf(note.contentIntent).getSavedIntent();
        Activity screen = Robolectric.buildActivity(LineInviteActivity.class, intent).setup().get();
        // The invite screen shows its question dialog as soon as it is created.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(company + "邀请您加入！请问是否接受？", text(dialog.getWindow().getDecorView(), R.id.dialog_message));
        dialog.findViewById(button).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(status, server.inviteStatus(msgId));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the city picker from an address field, turns its wheels to the rows given and confirms. */
    private void pick(Activity screen, int field, int province, int city) {
        screen.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the popup show; the latest popup window is the city picker just
        // opened.
        View picker = shadowOf(app).getLatestPopupWindow().getContentView();
        turn(picker.findViewById(R.id.province), province);
        turn(picker.findViewById(R.id.city), city);
        picker.findViewById(R.id.picker_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a wheel up or down one row height per step until the row is in the middle, then lets go. */
    private static void turn(ScrollerNumberPicker wheel, int row) {
        // One fifth of the wheel's height is taken as one row, the distance a single move must
        // cover.
        int step = wheel.getHeight() / 5;
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        touch(wheel, MotionEvent.ACTION_DOWN, x, y);
        // Steps from the current selection toward the target, one row at a time; from 0 to 2, for
        // example, there are two moves and y ends 2 steps above the middle.
        for (int i = wheel.getSelected(); i != row; i += Integer.signum(row - i)) {
            // Moving the finger up advances to later rows and moving it down goes back, hence the
            // minus sign.
            y -= Integer.signum(row - i) * step;
            touch(wheel, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(wheel, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event times are both 0, which is enough for the plain drags these helpers send.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // recycle returns the event to the platform pool once the view has handled it.
        event.recycle();
    }

    private static void addOnServer(String userId, String endCity) throws Exception {
        // Every server-side line starts from the same city, so only the end city tells them apart.
        post("/app/v1/line/add", new JSONObject().put("startCityName", "北京市").put("endCityName", endCity), userId);
    }

    private static String text(Activity screen, int id) {
        // Looks the view up through the decor view, so any view in the window can be found.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
