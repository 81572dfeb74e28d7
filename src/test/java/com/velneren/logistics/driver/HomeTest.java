package com.velneren.logistics.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.velneren.logistics.driver.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTestBase {

    @Test
    public void bannersFillTheSliderAndTheCurrentOrderShowsItsCities() throws Exception {
        String userId = loggedInDriver();
        int orderId = server.offerOrder(userId, 2, "嘉兴市", "苏州市", 6);
        assertTrue(server.assignOrder(orderId, userId));
        int banners = post("/app/v1/banner/list", new JSONObject(), null)
                .getJSONObject("values").getJSONArray("list").length();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SliderLayout slider = main.findViewById(R.id.slider);
        waitUntil(slider::isShown);
        assertEquals(banners, slider.getSliderCount());
        assertFalse(main.findViewById(R.id.default_ad).isShown());

        TextView start = main.findViewById(R.id.start_address);
        waitUntil(start::isShown);
        assertEquals("当前订单", ((TextView) main.findViewById(R.id.address_hint)).getText().toString());
        assertEquals("嘉兴市", start.getText().toString());
        assertEquals("苏州市", ((TextView) main.findViewById(R.id.end_address)).getText().toString());
    }
}
