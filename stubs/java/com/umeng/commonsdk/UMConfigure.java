/*
 * Stand-in for the Umeng common SDK class com.umeng.commonsdk.UMConfigure, written for this project.
 * The real SDK registers the app with Umeng's servers; there is no Umeng service here, so the
 * calls only record that the SDK was set up, logged when logging is on.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * App-wide Umeng set-up: logging, then preInit on the main thread and init on any thread.
 */
public class UMConfigure {

    /** The device is a phone. */
    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String TAG = "UMConfigure";

    private static volatile boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String appkey, String channel) {
        log("preInit appkey=" + appkey + " channel=" + channel);
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        log("init appkey=" + appkey + " channel=" + channel + " deviceType=" + deviceType);
    }

    /**
     * Logs a line of the Umeng stand-ins when logging is on.
     */
    public static void log(String message) {
        if (logEnabled) {
            Log.i(TAG, message);
        }
    }
}
