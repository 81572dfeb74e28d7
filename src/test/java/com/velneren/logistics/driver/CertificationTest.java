/*
 * Drives the certification screen, RenZhengActivity, under Robolectric against the loopback
 * backend, then checks the user record the server stores. filledForm opens the screen, waits for
 * its first server reply and types the four text fields. attachPhotos then answers each of the
 * five photo slots by faking a PhotoupActivity result that points at a temporary PNG file.
 * sentBefore writes an earlier submission straight to the server with post, so a test can start
 * from a rejected certification. The tests cover a full submission, a malformed ID number,
 * recreation while the server is held, and an image that fails to download.
 */
package com.velneren.logistics.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.velneren.logistics.driver.activity.PhotoupActivity;
import com.velneren.logistics.driver.activity.RenZhengActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

/** The certification screen: the form with its five photos goes to the server for review. */
public class CertificationTest extends AppTestBase {
    /**
     * Used both as the ID number and as the driving licence number, in the form and in sentBefore
     * alike.
     */
    static final String ID_NUMBER = "33010619900307457X";

    /**
     * Gives each test fresh files for the picked photos; JUnit deletes them after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The screen once the server's (empty) certification has arrived, with the form filled in. */
    private RenZhengActivity filledForm(String idNumber) {
        RenZhengActivity a = Robolectric.buildActivity(RenZhengActivity.class).setup().get();
        // waitUntil pumps the main looper until the hint view is gone, and the fields are typed
        // only after that.
        waitUntil(() -> a.findViewById(R.id.tishi).getVisibility() == View.GONE);
        ((EditText) a.findViewById(R.id.realname2)).setText("王师傅");
        ((EditText) a.findViewById(R.id.id_number2)).setText(idNumber);
        ((EditText) a.findViewById(R.id.drivercardnumber2)).setText(ID_NUMBER);
        ((EditText) a.findViewById(R.id.carnumber2)).setText("浙A12345");
        // The form is returned filled but with no photo attached, so each test chooses what to
        // attach.
        return a;
    }

    /** Picks a photo for each of the five slots, as PhotoupActivity hands them back. */
    private void attachPhotos(RenZhengActivity a) throws Exception {
        // Slot order here is also the order in which their picker requests are answered below.
        int[] slots = {R.id.id_card1, R.id.id_card2, R.id.drivercard, R.id.vehicleTravelLicense, R.id.car_head};
        for (int slot : slots) {
            a.findViewById(slot).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // the request from its own click.
            attachPhoto(a, shadowOf(a).getNextStartedActivity());
        }
    }

    private void attachPhoto(RenZhengActivity a, Intent request) throws Exception {
        assertEquals(PhotoupActivity.class.getName(), request.getComponent().getClassName());
        File photo = tmp.newFile();
        Files.write(photo.toPath(), MeTest.PNG);
        // The result echoes the request's msg extra and adds the file path under url;
        // receiveResult delivers it to the screen as an activity result.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("msg", request.getStringExtra("msg")).putExtra("url", photo.getAbsolutePath()));
    }

    /** The certification the driver sent before, as the server holds it; with or without its five images. */
    private static void sentBefore(String userId, boolean images) throws Exception {
        // With images false, all five image fields go out as empty strings.
        String png = images ? Base64.getEncoder().encodeToString(MeTest.PNG) : "";
        // The user id is passed as post's t argument, so the server files this submission under
        // that driver.
        post("/app/v2/auth/updateAuth", new JSONObject().put("name", "王师傅").put("idCard", ID_NUMBER)
                .put("drivingLicenseNumber", ID_NUMBER).put("vehicleNumber", "浙A12345").put("idCardImg", png)
                .put("idCardImg2", png).put("drivingLicense", png).put("vehicleTravelLicenseImg", png)
                .put("vehicleImg", png), userId);
    }

    @Test
    public void filledFormWithFivePhotosGoesUnderReview() throws Exception {
        String userId = loggedInDriver();
        RenZhengActivity a = filledForm(ID_NUMBER);
        attachPhotos(a);
        a.findViewById(R.id.audit).performClick();
        waitUntil(a::isFinishing);

        // The toast and the finished screen together show the upload completed in the app.
        assertEquals("上传成功,请等待审核", ShadowToast.getTextOfLatestToast());
        Map<String, Object> user = server.user(userId);
        // Both statuses read 2 after a submission; the invalid-ID test shows a driver that never
        // sent anything still at 1.
        assertEquals(2, user.get("driverAuthStatus"));
        assertEquals(2, user.get("vehicleAuthStatus"));
        assertEquals("王师傅", user.get("name"));
        assertEquals(ID_NUMBER, user.get("idCard"));
        assertEquals("浙A12345", user.get("vehicleNumber"));
        for (String image : new String[]{"idCardImg", "idCardImg2", "drivingLicense", "vehicleTravelLicenseImg",
                "vehicleImg"}) {
            // The field name is the assertion message, so a failure says which image the server
            // lacks.
            assertNotNull(image, user.get(image));
        }
    }

    @Test
    public void invalidIdNumberToastsAndSendsNothing() throws Exception {
        String userId = loggedInDriver();
        // Sixteen characters, two short of the eighteen-character number used elsewhere.
        RenZhengActivity a = filledForm("3301061990030745");
        attachPhotos(a);
        a.findViewById(R.id.audit).performClick();

        // Checked straight after the click with no waitUntil, since this refusal appears on the
        // click itself.
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        Map<String, Object> user = server.user(userId);
        assertEquals(1, user.get("driverAuthStatus"));
        // An empty name on the server shows no submission reached it.
        assertEquals("", user.get("name"));
    }

    /** The screen recreated before the server's reply: the recreated one still fetches and shows it. */
    @Test
    public void recreatedBeforeTheReplyStillShowsTheServerData() throws Exception {
        String userId = loggedInDriver();
        sentBefore(userId, false);
        // A rejected earlier submission makes the screen load the old fields and show the rejected
        // status icon.
        server.rejectAuth(userId, "照片不清晰");
        ActivityController<RenZhengActivity> screen;
        // The server answers no request while it is held, so the reply comes after the recreation.
        synchronized (server) {
            // Both setup and recreate run while the monitor is held, so the first instance's
            // request is still unanswered when it is destroyed.
            screen = Robolectric.buildActivity(RenZhengActivity.class).setup();
            screen.recreate();
        }
        // After recreate, get() returns the new instance, which is the one that must show the
        // data.
        RenZhengActivity a = screen.get();
        waitUntil(() -> "王师傅".equals(((EditText) a.findViewById(R.id.realname2)).getText().toString()));
        assertEquals(ID_NUMBER, ((EditText) a.findViewById(R.id.id_number2)).getText().toString());
        // icon_chahao on zhuangt1 is the marker this screen shows for the rejected status.
        assertEquals(R.drawable.icon_chahao,
                shadowOf(((ImageView) a.findViewById(R.id.zhuangt1)).getDrawable()).getCreatedFromResId());
        // What the server sent, the ID number among it, stays out of the system log.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> String.valueOf(log.msg).contains(ID_NUMBER)));
    }

    /** One server image fails to download: the screen still opens, and that photo is picked again. */
    @Test
    public void serverImageThatFailedIsPickedAgainBeforeSending() throws Exception {
        String userId = loggedInDriver();
        sentBefore(userId, true);
        server.rejectAuth(userId, "照片不清晰");
        // The URI the server stored for the front ID image, which the downloader below makes fail.
        String unreachable = (String) server.user(userId).get("idCardImg");
        // The loader is rebuilt so the custom downloader below takes effect; AppTestBase destroys
        // it again after the test.
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app)
                .imageDownloader(new BaseImageDownloader(app) {
                    @Override
                    public InputStream getStream(String uri, Object extra) throws IOException {
                        // Only this one URI fails; every other image is fetched as usual.
                        if (uri.equals(unreachable)) {
                            throw new IOException("connection reset");
                        }
                        return super.getStream(uri, extra);
                    }
                }).build());
        RenZhengActivity a = Robolectric.buildActivity(RenZhengActivity.class).setup().get();
        waitUntil(() -> {
            // The click is repeated on every poll until one starts an activity; peek leaves that
            // intent queued for the get below.
            a.findViewById(R.id.id_card1).performClick();
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        Intent pick = shadowOf(a).getNextStartedActivity();

        // The failed image has no copy to send, so it is asked for instead of going out empty.
        a.findViewById(R.id.audit).performClick();
        assertEquals("您还没有上传身份证正面照", ShadowToast.getTextOfLatestToast());
        // Status 4 is the one the rejection set; it stays unchanged, which shows nothing was sent.
        assertEquals(4, server.user(userId).get("driverAuthStatus"));

        // Answers the pick request captured earlier with a fresh local photo.
        attachPhoto(a, pick);
        a.findViewById(R.id.audit).performClick();
        waitUntil(a::isFinishing);
        assertEquals("上传成功,请等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.user(userId).get("driverAuthStatus"));
        // The server now holds a new image for the front ID, not the URI that failed.
        assertNotEquals(unreachable, server.user(userId).get("idCardImg"));
    }
}
