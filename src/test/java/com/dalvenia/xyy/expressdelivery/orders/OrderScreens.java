package com.dalvenia.xyy.expressdelivery.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvenia.xyy.expressdelivery.MainActivity;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.fragment.HomeFragment;
import com.dalvenia.xyy.expressdelivery.support.BackendRule;
import com.dalvenia.xyy.expressdelivery.support.Start;
import com.dalvenia.xyy.expressdelivery.support.Wait;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What the order tests do on the rider's screens: a position, rows of a list, sliders, dialogs, another rider's calls. */
public final class OrderScreens {

    /** Near the seeded site 蜀山站. */
    static final double LAT = 31.8452, LNG = 117.2318;

    private OrderScreens() {
    }

    /** Gives the device location permission and a GPS position, as a rider's phone would have. */
    static void givePosition(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /** Logs in with a position and waits until the first fix has built the home order pager. */
    static MainActivity home(String mobile) {
        givePosition(LAT, LNG);
        MainActivity main = Start.loggedInAs(mobile);
        Wait.until(() -> HomeFragment.homefragment.adapter != null && HomeFragment.homefragment.adapter.curfragment != null
                && HomeFragment.homefragment.adapter.curfragment.getView() != null);
        return main;
    }

    /** The list of the home pager's current page. */
    static RecyclerView homeList() {
        return HomeFragment.homefragment.adapter.curfragment.getView().findViewById(R.id.rv_waterfall);
    }

    /** The laid-out row whose sender is named so, or null. */
    static View row(RecyclerView list, String sender) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && text(holder.itemView, R.id.sender_name).equals(sender)) {
                return holder.itemView;
            }
        }
        return null;
    }

    static View awaitRow(RecyclerView list, String sender) {
        View[] found = new View[1];
        Wait.until(() -> (found[0] = row(list, sender)) != null);
        return found[0];
    }

    static void awaitGone(RecyclerView list, String sender) {
        Wait.until(() -> row(list, sender) == null);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits until the row of sender shows the main button labelled so, and clicks it. */
    static void clickButton(RecyclerView list, String sender, int id, String label) {
        View[] row = new View[1];
        Wait.until(() -> (row[0] = row(list, sender)) != null && row[0].findViewById(id).getVisibility() == View.VISIBLE
                && text(row[0], id).equals(label));
        ShadowToast.reset();
        row[0].findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The words on the row's slider. */
    static String sliderLabel(View row) {
        return ((TextView) ((ViewGroup) row.findViewById(R.id.btn_slidetoggleview).getParent()).getChildAt(1)).getText().toString();
    }

    /** Drags the row's slider thumb from the start to the far end and lets go. */
    public static void slide(View row) {
        View slider = row.findViewById(R.id.btn_slidetoggleview);
        assertNotNull("no slider", slider);
        ShadowToast.reset();
        float y = slider.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, slider.getWidth() * 2, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, slider.getWidth() * 2, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the latest dialog's message and presses its positive button. */
    static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String awaitToast() {
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Another rider's (or device's) call to the backend stand-in, as the app would send it (api "x" is horseman/x). */
    public static JSONObject post(BackendRule backend, String api, String... keysAndValues) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        HttpURLConnection http = (HttpURLConnection) new URL(backend.server.url() + (api.contains("/") ? api : "horseman/" + api)).openConnection();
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

    /** Logs the seeded rider in on another device: the token for {@link #post}. */
    public static String tokenOf(BackendRule backend, String mobile) throws Exception {
        return post(backend, "login", "username", mobile, "password", Start.PASSWORD).getJSONObject("data").getString("userToken");
    }
}
