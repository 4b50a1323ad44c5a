/*
 * Stand-in for the Meiqia SDK class com.meiqia.meiqiasdk.util.MQConfig, written for this project.
 * The real SDK registers the app key with Meiqia's servers and gets a client id for this device.
 * There is no chat service here: the client id is made on the device (a random id kept in
 * SharedPreferences) and init answers onSuccess on the main looper.
 */
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;

import java.util.UUID;

/**
 * Set-up of the chat SDK.
 */
public class MQConfig {

    private static final String PREFS = "meiqia_sdk";
    private static final String KEY_CLIENT_ID = "client_id";

    /**
     * Sets the SDK up for the given app key and answers the callback with this device's client id.
     */
    public static void init(Context context, String appKey, final OnInitCallback callback) {
        final String clientId = getClientId(context);
        MQManager.log("init appKey=" + appKey + " clientId=" + clientId);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(clientId);
                }
            });
        }
    }

    private static synchronized String getClientId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        return clientId;
    }
}
