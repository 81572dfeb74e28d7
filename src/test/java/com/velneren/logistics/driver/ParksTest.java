/*
 * Robolectric tests of the parks tab. With a stored driver location, the list shows the five
 * seeded parks nearest first and stops paging on an empty page. The map shows markers for exactly
 * the parks inside its current bounds after loading, after a drag and after zooming in. A park row
 * starts RoutePlanActivity with that park's coordinates. It reuses OrdersTest's list helpers and
 * adds markers, read by reflection from the map, and parksIn, which filters a fixed table of park
 * positions by the bounds.
 */
package com.velneren.logistics.driver;

import static com.velneren.logistics.driver.OrdersTest.loadMore;
import static com.velneren.logistics.driver.OrdersTest.row;
import static com.velneren.logistics.driver.OrdersTest.rows;
import static com.velneren.logistics.driver.OrdersTest.text;
import static com.velneren.logistics.driver.OrdersTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLngBounds;
import com.velneren.framework.utils.PreferenceHelper;
import com.velneren.logistics.driver.activity.MainActivity;
import com.velneren.logistics.driver.activity.RoutePlanActivity;
import com.velneren.logistics.driver.widget.XListViewDriver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** The parks tab: the list by distance, the map's markers for the parks in view, the route screen. */
public class ParksTest extends AppTestBase {

    /**
     * Set by openParks on each call and read by the tests for tab, map and started intents.
     */
    private Activity main;

    @Before
    public void storedLocation() throws Exception {
        loggedInDriver();
        // The position is stored as strings under the latitude and longitude keys. The distance
        // order and the 4.82 figure are measured from this point.
        PreferenceHelper.getInstance(app).storePref("latitude", "30.25");
        PreferenceHelper.getInstance(app).storePref("longitude", "120.25");
    }

    @Test
    public void listPagesByDistanceUntilEmptyPage() {
        XListViewDriver list = openParks();
        waitUntil(() -> rows(list) == 5);
        List<String> nearestFirst = List.of("滨江物流基地", "九堡公路港", "下沙货运中心", "城北物流园", "西湖配货站");
        assertEquals(nearestFirst, texts(list, R.id.park_name));
        assertEquals("4.82千米", text(row(list, 0), R.id.park_distance));
        // The seed has 5 parks, so page 2 is empty and the list stays as it was.
        loadMore(list);
        assertEquals(nearestFirst, texts(list, R.id.park_name));
    }

    @Test
    public void mapShowsMarkersOfParksInViewAndReloadsAfterDrag() {
        // openParks also sets main. Waiting for five rows makes sure the list has loaded before
        // the map button is clicked.
        waitUntil(() -> rows(openParks()) == 5);
        main.findViewById(R.id.park_map).performClick();
        MapView mapView = main.findViewById(R.id.map);
        BaiduMap map = mapView.getMap();
        // The map loads, moves to the stored location and asks for the parks in its bounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Both sides are TreeSets of "lat,lng" strings, so equality ignores order but needs
        // identical number formatting.
        waitUntil(() -> markers(map).equals(parksIn(map.getMapStatus().bound)));
        Set<String> before = markers(map);
        assertFalse(before.isEmpty());

        // The drag starts down at (200, 200) and moves five times, 20 ms apart, by -30 x and +12
        // y, ending at (50, 260). It is released there at 120 ms, a shift of 150 px left and 60 px
        // down.
        long down = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 200, 0));
        for (int step = 1; step <= 5; step++) {
            mapView.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE,
                    200 - step * 30, 200 + step * 12, 0));
        }
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 50, 260, 0));
        // The bounds are read right after the gesture. They must differ from before, or the reload
        // check would prove nothing.
        Set<String> inView = parksIn(map.getMapStatus().bound);
        assertNotEquals(before, inView);
        waitUntil(() -> markers(map).equals(inView));

        // Zoomed in close to the driver, no park is in view and no marker is left on the map.
        main.findViewById(R.id.locate).performClick();
        for (int zoom = 0; zoom < 4; zoom++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            main.findViewById(R.id.zoom_in).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // No seeded park lies in the final bounds, so the markers from earlier views must have
        // been removed.
        assertEquals(Set.of(), parksIn(map.getMapStatus().bound));
        waitUntil(() -> markers(map).isEmpty());
    }

    @Test
    public void parkOpensRouteScreen() {
        XListViewDriver list = openParks();
        waitUntil(() -> rows(list) == 5);
        // Row 1 is the second nearest park. Its end coordinates must equal one of the seeded
        // positions listed in parksIn.
        row(list, 1).findViewById(R.id.arrive_here_layout).performClick();
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals(RoutePlanActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(30.3068, route.getDoubleExtra("end_latitude", 0), 1e-9);
        assertEquals(120.2857, route.getDoubleExtra("end_longitude", 0), 1e-9);
        // The route screen is built from the same intent the tab started and shows its distance
        // label.
        Activity screen = Robolectric.buildActivity(RoutePlanActivity.class, route).setup().get();
        assertEquals("约 7.2 千米", text(screen.getWindow().getDecorView(), R.id.route_distance));
    }

    private XListViewDriver openParks() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("tab_name", "tab_park");
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return main.findViewById(R.id.list);
    }

    /** Positions of the markers on the map stand-in. */
    @SuppressWarnings("unchecked")
    private static Set<String> markers(BaiduMap map) {
        try {
            // Calls the map's declared, non-public no-argument markers method by reflection and
            // expects a List of Marker back. A reflection failure becomes an AssertionError, so
            // callers need no throws clause.
            Method markers = BaiduMap.class.getDeclaredMethod("markers");
            markers.setAccessible(true);
            Set<String> positions = new TreeSet<>();
            for (Marker marker : (List<Marker>) markers.invoke(map)) {
                // Positions are joined with Double.toString, which must yield the same digits as
                // parksIn's table. For example, 30.3265 prints as "30.3265".
                positions.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
            }
            return positions;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Positions of the seeded parks (stubs/server/seed.json) inside the bounds. */
    private static Set<String> parksIn(LatLngBounds bounds) {
        Set<String> positions = new TreeSet<>();
        for (String park : new String[]{"30.3265,120.1478", "30.3152,120.3432", "30.3068,120.2857",
                "30.2865,120.0901", "30.2149,120.2206"}) {
            double lat = Double.parseDouble(park.split(",")[0]);
            double lng = Double.parseDouble(park.split(",")[1]);
            // Both bounds are inclusive and assume the southwest corner is below and left of the
            // northeast corner.
            if (lat >= bounds.southwest.latitude && lat <= bounds.northeast.latitude
                    && lng >= bounds.southwest.longitude && lng <= bounds.northeast.longitude) {
                // The table string itself is added, so it must match the format markers produces.
                positions.add(park);
            }
        }
        return positions;
    }
}
