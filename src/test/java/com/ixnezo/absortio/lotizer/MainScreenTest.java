/*
 * Drives MainActivity under Robolectric: its three pages, the buttons that start other screens,
 * and marking a zone by tapping points on the zone page's Google map. Helpers find the zone page,
 * its map view and the GoogleMap through getMapAsync, feed a GPS fix through the shadow
 * LocationManager, and send down-up touch pairs as taps. A zone is marked by tapping vertices,
 * pressing generate once to measure it, tapping an entry point, then pressing the same button
 * again, which starts ConfigureZoneActivity; the test reads the extras it carries.
 */
package com.ixnezo.absortio.lotizer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.ixnezo.absortio.lotizer.viewcontrollers.MainActivity;
import com.ixnezo.absortio.lotizer.viewcontrollers.createZone.ConfigureZoneActivity;
import com.ixnezo.absortio.lotizer.viewcontrollers.createZone.CreateZoneFragment;
import com.ixnezo.absortio.lotizer.viewcontrollers.dailyResult.DisplayDailyResultActivity;
import com.ixnezo.absortio.lotizer.viewcontrollers.favorites.FavoriteFragment;
import com.ixnezo.absortio.lotizer.viewcontrollers.gallery.GalleryFragment;
import com.ixnezo.absortio.lotizer.viewcontrollers.language.LanguageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen and marking a zone on its map.
 */
public class MainScreenTest extends AppTest {

    /**
     * The simulated device fix; the map is expected to centre on it, and the origin handed to
     * ConfigureZoneActivity is expected to carry its latitude.
     */
    private static final double LATITUDE = -6.7924, LONGITUDE = 39.2083;

    @Test
    public void mainScreenHoldsThePagesOpensItsScreensAndSetsTheMapUpOnceLocationIsGranted() throws Exception {
        logIn(1, "ana");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The pages are added after setup, so the wait is needed before the fragment list is read
        // by index.
        waitUntil(() -> main.getSupportFragmentManager().getFragments().size() == 3);
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        assertTrue(pages.get(0) instanceof CreateZoneFragment);
        assertTrue(pages.get(1) instanceof GalleryFragment);
        assertTrue(pages.get(2) instanceof FavoriteFragment);

        // Location is granted after the start, in answer to the zone page's own request: the
        // answer handed on sets the map up.
        GoogleMap map = map(main);
        // The map is fetched before location is granted; the zone page's own request is then read
        // back so its request code can be answered.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The shadow only records the request, so the grant is made in the shadow application and
        // the result is delivered by hand with the same code.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        location(LATITUDE, LONGITUDE);
        // The camera follows the fix only if the granted answer set the map up.
        assertEquals(LATITUDE, map.getCameraPosition().target.latitude, 1e-9);

        main.findViewById(R.id.b_daily_results).performClick();
        waitForStart(main, DisplayDailyResultActivity.class);
        main.findViewById(R.id.b_language).performClick();
        Intent language = waitForStart(main, LanguageActivity.class);
        assertTrue(language.getBooleanExtra("bundle_from_notification", false));
    }

    @Test
    public void markingAZoneMeasuresItPutsTheEntryOnItsBorderAndPassesItOn() throws Exception {
        MainActivity main = mainWithLocation();
        GoogleMap map = map(main);
        View mapView = mapView(main);
        Point center = new Point(mapView.getWidth() / 2, mapView.getHeight() / 2);
        // Four vertices around the center: x spans -20 to 25 and y spans -15 to 18, giving the 45
        // by 33 pixels below. Each point is turned into a LatLng before its tap, so the edges can
        // be projected back later.
        int[][] offsets = {{-20, -10}, {10, -15}, {25, 10}, {-18, 18}};
        List<LatLng> vertices = new ArrayList<>();
        for (int[] offset : offsets) {
            Point point = new Point(center.x + offset[0], center.y + offset[1]);
            vertices.add(map.getProjection().fromScreenLocation(point));
            tap(mapView, point);
        }
        Button generate = main.findViewById(R.id.b_generate_configure_overlay);
        // With at least three vertices, the first press measures the zone and turns the button
        // text to configure.
        generate.performClick();
        // The dimension texts carry units, which the checks strip with a regex that keeps digits
        // and the dot; 45 × 4.78 ≈ 215 m and 33 × 4.78 ≈ 158 m, each allowed 3 m.
        String x = ((TextView) main.findViewById(R.id.tv_x_dim)).getText().toString();
        String y = ((TextView) main.findViewById(R.id.tv_y_dim)).getText().toString();
        // 45 by 33 pixels at zoom 15 near the equator, 4.78 m a pixel.
        assertEquals(215, Double.parseDouble(x.replaceAll("[^0-9.]", "")), 3);
        assertEquals(158, Double.parseDouble(y.replaceAll("[^0-9.]", "")), 3);
        assertEquals(string(R.string.configure), generate.getText().toString());

        // A tap inside, 10 px from the second edge, lands on the foot of the perpendicular.
        Point b = map.getProjection().toScreenLocation(vertices.get(1));
        Point c = map.getProjection().toScreenLocation(vertices.get(2));
        // b and c come from vertices 1 and 2, at offsets (10,-15) and (25,10); the edge runs 15 px
        // right and 25 px down, about 29.2 px long.
        double length = Math.hypot(c.x - b.x, c.y - b.y);
        double footX = (b.x + c.x) / 2.0, footY = (b.y + c.y) / 2.0;
        // (inwardX, inwardY) is the edge's unit normal, about (0.86, -0.51). Subtracting ten of it
        // from the midpoint, near offset (17.5,-2.5), puts the tap near (8.9, 2.6), inside the
        // zone.
        double inwardX = (c.y - b.y) / length, inwardY = -(c.x - b.x) / length;
        tap(mapView, new Point((int) Math.round(footX - 10 * inwardX), (int) Math.round(footY - 10 * inwardY)));
        // The second press, with an entry tapped, starts ConfigureZoneActivity instead of
        // measuring again.
        generate.performClick();
        Intent configure = waitForStart(main, ConfigureZoneActivity.class);

        ArrayList<Double> entry = (ArrayList<Double>) configure.getSerializableExtra("bundle_coordinates_entry");
        Point entryOnScreen = map.getProjection().toScreenLocation(new LatLng(entry.get(0), entry.get(1)));
        // The entry handed on is expected within 2 px of the midpoint, the foot of the
        // perpendicular from the tap.
        assertEquals(footX, entryOnScreen.x, 2);
        assertEquals(footY, entryOnScreen.y, 2);
        assertEquals(8, ((ArrayList<?>) configure.getSerializableExtra("bundle_coordinates_vertices")).size());
        ArrayList<Integer> pixels = (ArrayList<Integer>) configure.getSerializableExtra("bundle_coordinates_vertices_pixel");
        assertEquals(8, pixels.size());
        // Index 0 belongs to the first vertex, the leftmost at offset -20, and index 3 to the
        // second vertex, the topmost at -15; both are expected at 0.
        assertEquals(0, (int) pixels.get(0));
        assertEquals(0, (int) pixels.get(3));
        assertEquals(2, ((ArrayList<?>) configure.getSerializableExtra("bundle_coordinates_entrance_pixel")).size());
        ArrayList<Double> origin = (ArrayList<Double>) configure.getSerializableExtra("bundle_origin_coords");
        // The origin is expected to keep the exact latitude of the simulated fix.
        assertEquals(LATITUDE, origin.get(0), 1e-9);
        assertEquals(4, ((ArrayList<?>) configure.getSerializableExtra("bundle_coordinates_limits")).size());
        assertEquals(215, configure.getFloatExtra("bundle_x_distance", -1), 3);
    }

    @Test
    public void generateNeedsThreeVertices() throws Exception {
        MainActivity main = mainWithLocation();
        View mapView = mapView(main);
        tap(mapView, new Point(100, 100));
        tap(mapView, new Point(150, 120));
        main.findViewById(R.id.b_generate_configure_overlay).performClick();
        assertEquals(string(R.string.s_error_a_minimun_of_3_points_have_to_be_added), ShadowToast.getTextOfLatestToast());
        // After the failed press the button still reads generate rather than configure.
        assertEquals(string(R.string.generate), ((Button) main.findViewById(R.id.b_generate_configure_overlay)).getText().toString());
    }

    /**
     * Location is granted before setup so the map can follow the fix at once; waiting for zoom 15
     * makes sure the camera has moved, which the pixel-to-metre sums above assume.
     */
    private MainActivity mainWithLocation() throws Exception {
        logIn(1, "ana");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        GoogleMap map = map(main);
        location(LATITUDE, LONGITUDE);
        waitUntil(() -> map.getCameraPosition().zoom == 15);
        return main;
    }

    private static CreateZoneFragment zone(MainActivity main) {
        return (CreateZoneFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    private static View mapView(MainActivity main) {
        return zone(main).getChildFragmentManager().findFragmentById(R.id.map).getView();
    }

    private static GoogleMap map(MainActivity main) throws Exception {
        // A one-element array lets the async callback hand back the map, since a lambda can only
        // capture effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        // The zone page exists only once the three pages are added, and it sits at index 0 of the
        // list.
        waitUntil(() -> main.getSupportFragmentManager().getFragments().size() == 3);
        ((SupportMapFragment) zone(main).getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap -> map[0] = googleMap);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    private static void location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(location);
        // Idling the main looper runs the queued location callbacks before the caller reads the
        // camera.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view, Point point) {
        // A down and an up at the same point and time make a tap rather than a drag; uptimeMillis
        // is the clock that MotionEvent times use.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point.x, point.y, 0));
    }
}
