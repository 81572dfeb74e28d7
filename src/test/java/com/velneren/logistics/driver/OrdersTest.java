/*
 * Robolectric tests of the orders tab and the order detail screen against the test server. Orders
 * are created and assigned through server helpers, openTab opens MainActivity on a tab, and lists
 * are read row by row through the XListViewDriver adapter. The static helpers rows, row, text,
 * texts and loadMore are shared with ParksTest. They skip the list's header and footer views, and
 * loadMore waits until a paging request has fully finished. The main field keeps the activity
 * openTab built, so tests can click its tabs and read the intents it started.
 */
package com.velneren.logistics.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velneren.logistics.driver.activity.MainActivity;
import com.velneren.logistics.driver.activity.OrderDetailActivity;
import com.velneren.logistics.driver.widget.XListViewDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The orders tab (current and history lists, paging, the row action, the detail) and the order detail screen. */
public class OrdersTest extends AppTestBase {

    /**
     * Set by openTab and replaced on each call; null until a test opens a tab.
     */
    private Activity main;

    @Test
    public void listsComeFromServerAndLoadMoreEndsOnEmptyPage() throws Exception {
        String driver = loggedInDriver();
        List<Integer> current = new ArrayList<>();
        // Each new order is inserted at index 0, so the list ends up newest first like the screen.
        // Twelve orders give a first page of 10 and a second page of 2.
        for (int i = 0; i < 12; i++) {
            current.add(0, assigned(driver));
        }
        int done = assigned(driver);
        // handleType values 3, 4 and 5 are posted in that order through the app API, moving this
        // order out of the current list and into history.
        for (int type = 3; type <= 5; type++) {
            post("/app/v1/order/handleOrder", new JSONObject().put("orderId", done).put("handleType", type), driver);
        }
        int trashed = assigned(driver);
        // The trashed order also lands in history, as the later assertion on the history list
        // shows.
        server.trashOrder(trashed);

        XListViewDriver list = openTab("tab_order");
        waitUntil(() -> rows(list) == 10);
        assertEquals(codes(driver, current.subList(0, 10)), texts(list, R.id.order_code));
        // One load adds the remaining 2 orders after the first 10, giving all 12.
        loadMore(list);
        assertEquals(codes(driver, current), texts(list, R.id.order_code));
        // After the last page the next load gets an empty list and the list stays as it was.
        loadMore(list);
        assertEquals(codes(driver, current), texts(list, R.id.order_code));

        // The history tab reuses the same list view and shows the trashed order before the done
        // one, newest first.
        main.findViewById(R.id.tab_history_order).performClick();
        waitUntil(() -> rows(list) == 2);
        assertEquals(codes(driver, List.of(trashed, done)), texts(list, R.id.order_code));
    }

    @Test
    public void firstRowActionMovesOrderOnUntilItLeavesTheList() throws Exception {
        String driver = loggedInDriver();
        int older = assigned(driver);
        int first = assigned(driver);
        XListViewDriver list = openTab("tab_order");
        waitUntil(() -> rows(list) == 2);
        // Only the first row offers an action; the second row's action layout is hidden.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.order_action_layout).getVisibility());

        // Actions and statuses pair up by index. After confirming action i, the first order's
        // server status must be statuses[i], starting from the assigned status 3.
        String[] actions = {"到达调度地", "发车", "到达"};
        int[] statuses = {5, 6, 7};
        for (int i = 0; i < actions.length; i++) {
            assertEquals(actions[i], text(row(list, 0), R.id.order_action_text));
            row(list, 0).findViewById(R.id.order_action_layout).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertEquals("您确认修改此订单状态吗", text(confirm.getWindow().getDecorView(), R.id.dialog_message));
            // Only the dialog's positive button sends the status change; the row text changes
            // after the server replies.
            confirm.findViewById(R.id.dialog_positive).performClick();
            // next is the label expected after this step, or null on the last step, when the order
            // has left the list.
            String next = i + 1 < actions.length ? actions[i + 1] : null;
            // The last step completes the order, which leaves the current list.
            waitUntil(() -> next == null ? rows(list) == 1 : next.equals(text(row(list, 0), R.id.order_action_text)));
            assertEquals(statuses[i], server.order(first, driver).get("statusCode"));
        }
        assertEquals(codes(driver, List.of(older)), texts(list, R.id.order_code));
        // The other order stays at status 3, so each action touched only the first row's order.
        assertEquals(3, server.order(older, driver).get("statusCode"));
    }

    @Test
    public void rowOpensItsDetail() throws Exception {
        String driver = loggedInDriver();
        int order = assigned(driver);
        XListViewDriver list = openTab("tab_order");
        waitUntil(() -> rows(list) == 1);
        // Position 1 is passed because the list's header takes position 0; that maps to data row
        // 0.
        list.performItemClick(row(list, 0), 1, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail gets the id as a long extra and the server's random code for that order.
        assertEquals(order, detail.getLongExtra("order_id", 0));
        assertEquals(server.order(order, driver).get("randomCode"), detail.getStringExtra("random_code"));
    }

    @Test
    public void detailShowsTheOrderGivenByIdAndCode() throws Exception {
        loggedInDriver();
        // The order belongs to a second driver, not the logged-in one, so access rests on the
        // random code alone.
        String other = registerDriver(newPhone());
        int id = server.offerOrder(other, 1, "杭州市", "南京市", 5);
        server.drainOutbox(other);
        Map<String, Object> order = server.order(id, other);

        // With the order's own random code, the panel becomes visible even though the viewer is
        // another driver.
        Activity detail = detail(id, (String) order.get("randomCode"));
        View panel = detail.findViewById(R.id.order_detail);
        waitUntil(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("任务编号:" + order.get("orderCode"), text(panel, R.id.order_codeid));
        assertEquals("测试物流有限公司", text(panel, R.id.order_company_name));
        assertEquals("起运地:杭州市货运中心", text(panel, R.id.order_start_address));
        assertEquals("目的地:南京市物流园", text(panel, R.id.order_end_address));
        // The expected time is formatted as yyyy-MM-dd HH:mm in the JVM's default time zone and
        // locale.
        assertEquals("装车时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(new Date((Long) order.get("expectPickupTime"))), text(panel, R.id.order_pickup_time));
        assertEquals("所需车型：厢式车", text(panel, R.id.order_car_type));
        assertEquals("价格：￥1000", text(panel, R.id.order_price));
        assertEquals("到付：￥0", text(panel, R.id.order_topay));

        // Another driver's order with a wrong code is refused, and the panel stays hidden.
        Activity refused = detail(id, "WRONG");
        waitUntil(() -> "无权查看该订单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, refused.findViewById(R.id.order_detail).getVisibility());
    }

    private Activity detail(int id, String randomCode) {
        Intent intent = new Intent(app, OrderDetailActivity.class).putExtra("order_id", (long) id)
                .putExtra("random_code", randomCode);
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    /** An order offered to the driver and assigned to them (status 3). */
    private static int assigned(String driver) throws Exception {
        // Offer and assignment happen on the server alone. The driver's outbox is drained before
        // the id is returned.
        int id = server.offerOrder(driver, 1, "杭州市", "上海市", 5);
        server.assignOrder(id, driver);
        server.drainOutbox(driver);
        return id;
    }

    /**
     * Builds the text each row shows, a prefix plus the server's orderCode, in the order of ids.
     * The prefix uses a full-width colon, unlike the detail screen's label.
     */
    private static List<String> codes(String driver, List<Integer> ids) {
        List<String> codes = new ArrayList<>();
        for (int id : ids) {
            codes.add("任务编号：" + server.order(id, driver).get("orderCode"));
        }
        return codes;
    }

    /** Opens MainActivity on the tab; returns that tab's list. */
    XListViewDriver openTab(String tab) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("tab_name", tab);
        // setup runs create, start and resume so the tab's list exists and its first load has
        // begun.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return main.findViewById(R.id.list);
    }

    static int rows(XListViewDriver list) {
        // Counts data rows only. For example, one header and one footer around 10 orders give an
        // adapter count of 12, so this returns 10.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The data row as the list draws it (after its header). */
    static View row(XListViewDriver list, int index) {
        // getView is called with a null convertView, so each call builds a fresh view from the
        // adapter's current data. Clicks on that view run the listeners the adapter attached.
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * rows(list) is evaluated on every pass, so the texts match the list at the time they are
     * read.
     */
    static List<String> texts(XListViewDriver list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    /** Taps the list's footer and waits until the reply has been handled. */
    static void loadMore(XListViewDriver list) {
        ListAdapter adapter = list.getAdapter();
        // The footer is the adapter's last item and is built fresh, so its hint text reflects the
        // list's current footer state.
        View footer = adapter.getView(adapter.getCount() - 1, null, list);
        // The footer must be idle before the click, or the click would not start a new load.
        waitUntil(() -> "查看更多".equals(text(footer, R.id.xlistview_footer_hint_textview)));
        // Snapshot of the live threads before the click, so only threads started by this load are
        // waited on.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        footer.performClick();
        // loopj runs onFinish (the footer back to normal) before the JSON body, parsed on a thread of
        // its own, reaches onSuccess; so the load is over once that thread has ended too.
        waitUntil(() -> "查看更多".equals(text(footer, R.id.xlistview_footer_hint_textview))
                && Thread.getAllStackTraces().keySet().stream()
                        .noneMatch(t -> !before.contains(t) && t.getName().startsWith("Thread-")));
    }
}
