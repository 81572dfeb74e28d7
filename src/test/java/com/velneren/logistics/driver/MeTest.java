/*
 * Robolectric tests of the driver's own screens. The Me tab in MainActivity shows the phone,
 * certification state and its entries. MyProfileActivity sends a picked vehicle type, length and
 * load, and an uploaded head photo, to the test server. EditMyFrofileActivity returns the typed
 * value as its result. Each test waits with waitUntil for the asynchronous load or update before
 * asserting. The helpers meTab, text and pick open the tab, read a label and drive the popup wheel
 * picker.
 */
package com.velneren.logistics.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.external.yh.picker.ScrollerNumberPicker;
import com.velneren.logistics.driver.activity.AlwaysLineActivity;
import com.velneren.logistics.driver.activity.EditMyFrofileActivity;
import com.velneren.logistics.driver.activity.FeedBackActivity;
import com.velneren.logistics.driver.activity.MainActivity;
import com.velneren.logistics.driver.activity.MyProfileActivity;
import com.velneren.logistics.driver.activity.PhotoupActivity;
import com.velneren.logistics.driver.activity.RecommendFriendsActivity;
import com.velneren.logistics.driver.activity.RenZhengActivity;
import com.velneren.logistics.driver.activity.SetUpActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

/** The Me tab, My profile and the edit field screen. */
public class MeTest extends AppTestBase {
    /** A 2x2 red PNG. */
    static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElE"
            + "QVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==");

    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards; it holds the head
     * photo file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Opens MainActivity on the Me tab and returns only once the title shows the user's phone.
     * That marks the profile as loaded, so callers can read the other labels at once.
     */
    private ActivityController<MainActivity> meTab(String userId) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tab_name", "tab_me")).setup();
        String phone = (String) server.user(userId).get("phone");
        waitUntil(() -> phone.equals(text(main.get(), R.id.tv_me_title)));
        return main;
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not in the activity's layout.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabShowsProfileAndCertificationState() throws Exception {
        String userId = loggedInDriver();
        ActivityController<MainActivity> main = meTab(userId);
        Activity a = main.get();
        assertEquals("未认证", text(a, R.id.sfztv1));
        assertEquals("未认证", text(a, R.id.xsztv1));
        assertEquals("请及时完善认证信息", text(a, R.id.renzheng2));

        // approveAuth changes only the server. Pausing and resuming makes the tab load again, and
        // the test waits on the summary label before checking the three document labels directly.
        server.approveAuth(userId);
        main.pause().resume();
        waitUntil(() -> "已认证".equals(text(a, R.id.renzheng2)));
        assertEquals("认证成功", text(a, R.id.sfztv1));
        assertEquals("认证成功", text(a, R.id.jsztv1));
        assertEquals("认证成功", text(a, R.id.xsztv1));
        // A passed document no longer leads to the certification screen.
        a.findViewById(R.id.sfz).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void meTabOpensEachEntry() throws Exception {
        Activity a = meTab(loggedInDriver()).get();
        // Each pair holds a clickable row id and the activity class its click must start. The
        // three document rows lead to RenZhengActivity while the driver is still uncertified.
        Object[][] entries = {
                {R.id.myprofileon1, MyProfileActivity.class}, {R.id.renzheng, RenZhengActivity.class},
                {R.id.alwaysreod, AlwaysLineActivity.class}, {R.id.tellfriend, RecommendFriendsActivity.class},
                {R.id.feedback, FeedBackActivity.class}, {R.id.shezhi, SetUpActivity.class},
                {R.id.sfz, RenZhengActivity.class}, {R.id.jsz, RenZhengActivity.class},
                {R.id.xsz, RenZhengActivity.class}};
        for (Object[] entry : entries) {
            a.findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the activity started by its own click.
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void pickingVehicleTypeLengthAndLoadUpdatesServer() throws Exception {
        String userId = loggedInDriver();
        MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        String phone = (String) server.user(userId).get("phone");
        // Waiting for the phone label ensures the profile has loaded before any picker changes it.
        waitUntil(() -> phone.equals(text(a, R.id.phone1)));

        // Each pick waits for its server update before the next one starts. Length and load are
        // stored on the server as Float values, hence the Float.valueOf comparisons.
        pick(a, R.id.carshape, 3);
        waitUntil(() -> "高栏车".equals(server.user(userId).get("vehicleType")));
        pick(a, R.id.carlength, 1);
        waitUntil(() -> Float.valueOf(5.2f).equals(server.user(userId).get("vehicleLength")));
        pick(a, R.id.carheat, 2);
        waitUntil(() -> Float.valueOf(2.5f).equals(server.user(userId).get("vehicleLoad")));
        // After the updates, the row labels show the picked values as text.
        assertEquals("高栏车", text(a, R.id.carshape1));
        assertEquals("5.2", text(a, R.id.carlength1));
        assertEquals("2.5", text(a, R.id.carheat1));
    }

    /** Opens the picker from the row, turns its wheel to the index and confirms. */
    private void pick(Activity a, int row, int index) {
        // The row click opens a PopupWindow, taken as the application's latest. setDefault moves
        // the wheel to the index, and the confirm button applies that entry.
        a.findViewById(row).performClick();
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        ((ScrollerNumberPicker) window.getContentView().findViewById(R.id.string_picker)).setDefault(index);
        window.getContentView().findViewById(R.id.picker_confirm).performClick();
    }

    @Test
    public void headPhotoFromPhotoupIsUploaded() throws Exception {
        String userId = loggedInDriver();
        MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // The click starts PhotoupActivity for a result, tagged headphoto in msg. The test then
        // plays that screen's part through receiveResult.
        a.findViewById(R.id.head1).performClick();
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoupActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("headphoto", request.getStringExtra("msg"));

        // The image is written to a temporary file, and its absolute path is returned in the url
        // extra as the picked photo.
        File photo = tmp.newFile("head.png");
        Files.write(photo.toPath(), PNG);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("msg", "headphoto").putExtra("url", photo.getAbsolutePath()));
        // Once the server has a headPortrait URL, the bytes are read back from it to check the
        // upload matches the file byte for byte.
        waitUntil(() -> server.user(userId).get("headPortrait") != null);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        try (InputStream in = new URL((String) server.user(userId).get("headPortrait")).openStream()) {
            assertArrayEquals(PNG, in.readAllBytes());
        }
    }

    @Test
    public void editFieldReturnsTypedValue() {
        // The extras set the screen's title, unit, field name and starting value. The starting
        // value "4" is then replaced by the typed "13".
        Intent start = new Intent(app, EditMyFrofileActivity.class).putExtra("title", "车长")
                .putExtra("danwei", "米").putExtra("dataname", "vehicleLength").putExtra("data", "4");
        EditMyFrofileActivity a = Robolectric.buildActivity(EditMyFrofileActivity.class, start).setup().get();
        ((EditText) a.findViewById(R.id.data)).setText("13");
        // Saving returns RESULT_OK with the typed text in datas and the field name echoed in
        // dataname1, then finishes.
        a.findViewById(R.id.baocun).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("13", result.getStringExtra("datas"));
        assertEquals("vehicleLength", result.getStringExtra("dataname1"));
        assertEquals(true, a.isFinishing());
    }
}
