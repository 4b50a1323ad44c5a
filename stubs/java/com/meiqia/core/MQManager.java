/*
 * Stand-in for the Meiqia SDK class com.meiqia.core.MQManager, written for this project.
 * The real SDK connects to Meiqia's customer-service chat servers; there is no chat service here
 * (see MQConfig and MQConversationActivity).
 */
package com.meiqia.core;

import android.util.Log;

/**
 * Global switches of the chat SDK.
 */
public class MQManager {

    private static final String TAG = "MQManager";

    private static volatile boolean debugMode;

    /**
     * Turns the SDK's log on or off.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Logs a line of the chat stand-ins when debug mode is on.
     */
    public static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
