package com.dalvenia.xyy.expressdelivery.rider;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Polyline;
import com.dalvenia.xyy.expressdelivery.MainActivity;
import com.dalvenia.xyy.expressdelivery.fragment.HomeFragment;
import com.dalvenia.xyy.expressdelivery.support.BackendRule;
import com.dalvenia.xyy.expressdelivery.support.Start;
import com.dalvenia.xyy.expressdelivery.support.Wait;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

    @SuppressWarnings("unchecked")
    static List<Polyline> polylines(AMap map) {
        return (List<Polyline>) field(map, "polylines");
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
        return (JsonArray) field(field(server, "store"), list);
    }

    static JsonObject system(BackendServer server) {
        return (JsonObject) field(field(server, "store"), "system");
    }

    /** Drags the slider inside the view from the start to the far end and lets go. */
    static void slide(View parent) {
        View slider = parent.findViewById(com.dalvenia.xyy.expressdelivery.R.id.btn_slidetoggleview);
        float y = slider.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, slider.getWidth() * 2, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, slider.getWidth() * 2, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Another rider's call to the stand-in over HTTP, as his app would send it; "login" needs no token. */
    static JSONObject post(BackendRule backend, String api, String... keysAndValues) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        HttpURLConnection http = (HttpURLConnection) new URL(backend.server.url() + "horseman/" + api).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }

    static String tokenOf(BackendRule backend, String mobile) throws Exception {
        return post(backend, "login", "username", mobile, "password", Start.PASSWORD).getJSONObject("data").getString("userToken");
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
