/*
 * Robolectric tests for the delivery route screen that opens from the home page, with a backend
 * from BackendRule. Each test logs a rider in with a GPS position and opens the screen through the
 * home button. It then checks which route polylines the map draws, identifying each line by its
 * first point. The first test also checks that a later location fix keeps the zoom the rider set.
 * The other two check the permission prompts shown when location or storage access is missing, and
 * what a denied or granted storage result does.
 */
package com.dalvenia.xyy.expressdelivery.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.dalvenia.xyy.expressdelivery.MainActivity;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.activity.DeliveryRouteActivity;
import com.dalvenia.xyy.expressdelivery.support.BackendRule;
import com.dalvenia.xyy.expressdelivery.support.Screen;
import com.dalvenia.xyy.expressdelivery.support.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeliveryRouteTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own BackendRule
     * and the rule's own setup and teardown.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Screen.followStarted returns the activity that the click started. The cast fails with a
     * ClassCastException if the click started anything other than DeliveryRouteActivity.
     */
    private static DeliveryRouteActivity openFromHome(MainActivity main) {
        main.findViewById(R.id.delivery_route).performClick();
        return (DeliveryRouteActivity) Screen.followStarted();
    }

    /** Where each drawn route starts. */
    private static List<String> starts(DeliveryRouteActivity route) {
        // Each entry is the latitude and longitude joined by a comma, using Java's default
        // double-to-string form. A point stored as 31.8440 therefore becomes "31.844,117.2365",
        // and the expected strings below must be written without trailing zeros.
        List<String> out = new ArrayList<>();
        for (Polyline line : Rider.polylines(((MapView) route.findViewById(R.id.map)).getMap())) {
            LatLng start = line.getPoints().get(0);
            out.add(start.latitude + "," + start.longitude);
        }
        return out;
    }

    @Test
    public void homeRouteDrawsEveryOrderInHand() {
        MainActivity main = Rider.withPosition("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeliveryRouteActivity route = openFromHome(main);
        // 103 is being delivered, 106 waits to be picked up; 101 is done and 104 is nobody's yet.
        Wait.until(() -> starts(route).size() >= 2);
        // The wait only needs at least two lines, so extra lines would not fail it. The explicit
        // contains checks for the two expected starts do the real work.
        assertTrue(starts(route).contains("31.844,117.2365"));
        assertTrue(starts(route).contains("31.8555,117.2468"));
        // The starting points of the finished order and the untaken order must both be absent from
        // the drawn lines.
        assertTrue(!starts(route).contains("31.8598,117.2425") && !starts(route).contains("31.8622,117.215"));

        // A later fix keeps the zoom the rider chose.
        AMap map = ((MapView) route.findViewById(R.id.map)).getMap();
        // The camera is zoomed to 16 before the new fix arrives. Any reset to a default zoom
        // caused by the fix would then show up in the assertion below.
        map.moveCamera(CameraUpdateFactory.zoomTo(16));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.841);
        fix.setLongitude(117.231);
        // The fix is stamped six seconds ahead, and the main looper is advanced by the same six
        // seconds before the fix is delivered. The fix therefore arrives after that much time has
        // passed on the screen's clock.
        fix.setTime(System.currentTimeMillis() + 6000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        shadowOf((LocationManager) route.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The zoom is read from the map's private cameraZoom field by reflection, with zero
        // tolerance. It must still be exactly 16.
        assertEquals(16f, ReflectionHelpers.<Float>getField(map, "cameraZoom"), 0f);
    }

    /**
     * Storage is granted and location is denied, so location is the only permission missing when
     * the screen opens.
     */
    @Test
    public void routeAsksWhenOnlyLocationIsMissing() {
        MainActivity main = Rider.withPosition("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Clearing earlier dialogs ensures that getLatestAlertDialog can only return a dialog
        // shown after the route screen opened.
        ShadowAlertDialog.reset();
        openFromHome(main);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("权限申请", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /**
     * No storage permission is granted here. The first dialog's positive button must lead to a
     * permission request with code 596, and the test replays that code in both results.
     */
    @Test
    public void routeAsksForStorageFirst() {
        MainActivity main = Rider.withPosition("13800000001");
        DeliveryRouteActivity route = openFromHome(main);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(route).getLastRequestedPermission();
        assertEquals(596, request.requestCode);

        // The permission callback is driven directly with the request's own permissions. A denial
        // must show the failure toast and leave the map with no lines.
        route.onRequestPermissionsResult(596, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限开启失败", ShadowToast.getTextOfLatestToast());
        assertTrue(starts(route).isEmpty());

        // A second, granted result for the same request must draw the route, identified by its
        // known first point.
        route.onRequestPermissionsResult(596, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Wait.until(() -> starts(route).contains("31.844,117.2365"));
    }
}
