package com.velneren.logistics.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.velneren.logistics.driver.activity.PhotoupActivity;
import com.velneren.logistics.driver.activity.RenZhengActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** The certification screen: the form with its five photos goes to the server for review. */
public class CertificationTest extends AppTestBase {
    static final String ID_NUMBER = "33010619900307457X";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The screen once the server's (empty) certification has arrived, with the form filled in. */
    private RenZhengActivity filledForm(String idNumber) {
        RenZhengActivity a = Robolectric.buildActivity(RenZhengActivity.class).setup().get();
        waitUntil(() -> a.findViewById(R.id.tishi).getVisibility() == View.GONE);
        ((EditText) a.findViewById(R.id.realname2)).setText("王师傅");
        ((EditText) a.findViewById(R.id.id_number2)).setText(idNumber);
        ((EditText) a.findViewById(R.id.drivercardnumber2)).setText(ID_NUMBER);
        ((EditText) a.findViewById(R.id.carnumber2)).setText("浙A12345");
        return a;
    }

    /** Picks a photo for each of the five slots, as PhotoupActivity hands them back. */
    private void attachPhotos(RenZhengActivity a) throws Exception {
        int[] slots = {R.id.id_card1, R.id.id_card2, R.id.drivercard, R.id.vehicleTravelLicense, R.id.car_head};
        for (int slot : slots) {
            a.findViewById(slot).performClick();
            Intent request = shadowOf(a).getNextStartedActivity();
            assertEquals(PhotoupActivity.class.getName(), request.getComponent().getClassName());
            File photo = tmp.newFile();
            Files.write(photo.toPath(), MeTest.PNG);
            shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra("msg", request.getStringExtra("msg")).putExtra("url", photo.getAbsolutePath()));
        }
    }

    @Test
    public void filledFormWithFivePhotosGoesUnderReview() throws Exception {
        String userId = loggedInDriver();
        RenZhengActivity a = filledForm(ID_NUMBER);
        attachPhotos(a);
        a.findViewById(R.id.audit).performClick();
        waitUntil(a::isFinishing);

        assertEquals("上传成功,请等待审核", ShadowToast.getTextOfLatestToast());
        Map<String, Object> user = server.user(userId);
        assertEquals(2, user.get("driverAuthStatus"));
        assertEquals(2, user.get("vehicleAuthStatus"));
        assertEquals("王师傅", user.get("name"));
        assertEquals(ID_NUMBER, user.get("idCard"));
        assertEquals("浙A12345", user.get("vehicleNumber"));
        for (String image : new String[]{"idCardImg", "idCardImg2", "drivingLicense", "vehicleTravelLicenseImg",
                "vehicleImg"}) {
            assertNotNull(image, user.get(image));
        }
    }

    @Test
    public void invalidIdNumberToastsAndSendsNothing() throws Exception {
        String userId = loggedInDriver();
        RenZhengActivity a = filledForm("3301061990030745");
        attachPhotos(a);
        a.findViewById(R.id.audit).performClick();

        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        Map<String, Object> user = server.user(userId);
        assertEquals(1, user.get("driverAuthStatus"));
        assertEquals("", user.get("name"));
    }
}
