/*
 * Opens MainActivity against the loopback backend and checks the banner slider and the
 * current-order panel. The first test assigns an order to the logged-in driver and compares the
 * slider with the banner list the server reports. The second test starts a second server from an
 * edited seed file with one unreachable banner placed first. It points service.url at that server
 * for the duration of the test only.
 */
package com.velneren.logistics.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.velneren.logistics.driver.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import backend.BackendServer;

public class HomeTest extends AppTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void bannersFillTheSliderAndTheCurrentOrderShowsItsCities() throws Exception {
        String userId = loggedInDriver();
        // The order is created for this driver and then assigned, so the home screen has a current
        // order to show.
        int orderId = server.offerOrder(userId, 2, "嘉兴市", "苏州市", 6);
        assertTrue(server.assignOrder(orderId, userId));
        // The expected count comes from the server's own banner list, so the test follows whatever
        // the seed holds.
        int banners = post("/app/v1/banner/list", new JSONObject(), null)
                .getJSONObject("values").getJSONArray("list").length();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SliderLayout slider = main.findViewById(R.id.slider);
        waitUntil(slider::isShown);
        assertEquals(banners, slider.getSliderCount());
        // With banners loaded, the default ad view stays hidden.
        assertFalse(main.findViewById(R.id.default_ad).isShown());

        TextView start = main.findViewById(R.id.start_address);
        waitUntil(start::isShown);
        assertEquals("当前订单", ((TextView) main.findViewById(R.id.address_hint)).getText().toString());
        assertEquals("嘉兴市", start.getText().toString());
        assertEquals("苏州市", ((TextView) main.findViewById(R.id.end_address)).getText().toString());
    }

    /** A banner whose image cannot be fetched is left out; the others still fill the slider. */
    @Test
    public void aBannerThatFailsToLoadIsLeftOut() throws Exception {
        // The seed file is read relative to the working directory the tests run in.
        JSONObject seed = new JSONObject(Files.readString(Paths.get("stubs/server/seed.json")));
        JSONArray seeded = seed.getJSONArray("banners");
        int banners = seeded.length();
        // Nothing listens on closedPort(), so this banner's image fetch is refused.
        JSONArray first = new JSONArray().put(new JSONObject()
                .put("imgUrl", "http://127.0.0.1:" + closedPort() + "/banner.png").put("color", "#808080")
                .put("describe", "暂无图片").put("outerType", 1).put("outerValue", ""));
        for (int i = 0; i < banners; i++) {
            // The seeded banners follow the broken one, so the expected count is exactly the
            // seeded count.
            first.put(seeded.get(i));
        }
        Path seedFile = tmp.newFile().toPath();
        Files.writeString(seedFile, seed.put("banners", first).toString());
        // A separate server on its own free port, so the shared static server keeps its seed for
        // other tests.
        BackendServer other = new BackendServer(0, seedFile);
        other.start();
        System.setProperty("service.url", other.baseUrl());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            SliderLayout slider = main.findViewById(R.id.slider);
            waitUntil(slider::isShown);
            assertEquals(banners, slider.getSliderCount());
        } finally {
            other.stop();
            // service.url is restored to the shared server even if an assertion fails, because
            // later tests read it in startBackend.
            System.setProperty("service.url", server.baseUrl());
        }
    }
}
