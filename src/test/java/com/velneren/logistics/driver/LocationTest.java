/*
 * Robolectric tests of location reporting. A fix cached as the network provider's last known
 * location reaches the driver's server record after Mission.startLocation and LocationService run.
 * A restart followed by a stop leaves no future work on the main looper. The manual location
 * screen checks its input, saves the latitude locally and sends latitude, longitude and address.
 * Each test waits on server state with waitUntil because the upload finishes asynchronously.
 */
package com.velneren.logistics.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.velneren.logistics.driver.activity.TestLocationActivity;
import com.velneren.logistics.driver.location.LocationService;
import com.velneren.logistics.driver.location.Mission;
import com.velneren.logistics.driver.util.LocationHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

public class LocationTest extends AppTestBase {

    @Test
    public void theServiceReportsTheLastKnownLocation() throws Exception {
        // The returned id keys the server's user record, which is where lat and lng show up once
        // the service reports.
        String userId = loggedInDriver();
        // Both location permissions are granted before the service is created, so the service runs
        // with them from its start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setTime(System.currentTimeMillis());
        // The test later expects exactly these coordinates on the server, so the service must
        // report this cached fix rather than wait for a new one.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        // Mission.startLocation only records a start intent with the shadow application.
        // Robolectric does not run it, so the test fetches that intent and drives onCreate and
        // onStartCommand itself with startId 1.
        Mission.startLocation(app);
        Robolectric.buildService(LocationService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        // The server holds coordinates as strings, so they are parsed back and compared with a
        // 1e-9 tolerance.
        waitUntil(() -> server.user(userId).get("lat") != null);
        Map<String, Object> user = server.user(userId);
        assertEquals(30.2741, Double.parseDouble((String) user.get("lat")), 1e-9);
        assertEquals(120.1551, Double.parseDouble((String) user.get("lng")), 1e-9);
    }

    /** A second start replaces the running client; a stop then leaves no client locating. */
    @Test
    public void stopAfterARestartLeavesNoClientRunning() {
        Mission.startLocation(app);
        // The same start intent is delivered twice, with startIds 1 and 2, to one service
        // instance; the second delivery plays a restart of a running service.
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, start)
                .create().startCommand(0, 1);
        service.withIntent(start).startCommand(0, 2);
        // Idling runs every task already due, so anything still scheduled is future work. A
        // nonzero next task time shows a later fix is still pending after the restart.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        Mission.stopLocation(app);
        // The stop goes through the intent queued by stopLocation, delivered to the same service
        // controller as startId 3.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        // Nothing is left to fire the next fix five minutes on.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void theManualLocationScreenStoresAndSendsOne() throws Exception {
        String userId = loggedInDriver();
        TestLocationActivity screen = Robolectric.buildActivity(TestLocationActivity.class).setup().get();
        // With every field empty the click must only show a toast, and the screen stays open.
        screen.findViewById(R.id.makesure).performClick();
        assertEquals("请输入经度", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.longitude)).setText("121.4737");
        ((EditText) screen.findViewById(R.id.latitude)).setText("31.2304");
        ((EditText) screen.findViewById(R.id.address)).setText("上海市黄浦区人民大道200号");
        // With all three fields filled, the second click saves: a toast, finish, and the latitude
        // readable from local storage through LocationHelper.
        screen.findViewById(R.id.makesure).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("31.2304", LocationHelper.getLatitude(app));

        // The upload can end after the screen has finished, so the server is polled. The values
        // arrive exactly as the typed strings.
        waitUntil(() -> server.user(userId).get("lat") != null);
        Map<String, Object> user = server.user(userId);
        assertEquals("31.2304", user.get("lat"));
        assertEquals("121.4737", user.get("lng"));
        assertEquals("上海市黄浦区人民大道200号", user.get("addr"));
    }
}
