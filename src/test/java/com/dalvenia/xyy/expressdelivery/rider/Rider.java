package com.dalvenia.xyy.expressdelivery.rider;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Polyline;
import com.dalvenia.xyy.expressdelivery.MainActivity;
import com.dalvenia.xyy.expressdelivery.fragment.HomeFragment;
import com.dalvenia.xyy.expressdelivery.support.Start;
import com.dalvenia.xyy.expressdelivery.support.Wait;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import backend.BackendServer;

/** Helpers for these tests: a rider on the main screen with a position, what a map holds, the stand-in's data. */
final class Rider {

    private Rider() {
    }

    /** The device lets the app locate it and stands in Hefei; the rider logs in and home gets its first fix. */
    static MainActivity withPosition(String mobile) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.84);
        fix.setLongitude(117.23);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
        MainActivity main = Start.loggedInAs(mobile);
        Wait.until(() -> HomeFragment.homefragment != null && HomeFragment.homefragment.lat != 0);
        return main;
    }

    static List<Polyline> polylines(AMap map) {
        return ReflectionHelpers.getField(map, "polylines");
    }

    /** The stand-in's record of a top-level list ("orders") by id. */
    static JsonObject record(BackendServer server, String list, int id) {
        for (JsonElement item : list(server, list)) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) {
                return item.getAsJsonObject();
            }
        }
        throw new AssertionError(list + " " + id);
    }

    /** A top-level list of the stand-in's data ("orders"). */
    static JsonArray list(BackendServer server, String list) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(server, "store"), list);
    }

    static JsonObject system(BackendServer server) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(server, "store"), "system");
    }
}
