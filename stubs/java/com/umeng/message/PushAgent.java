/*
 * Stand-in for the Umeng push SDK class com.umeng.message.PushAgent, written for this project.
 * The real SDK registers the device with Umeng's push servers, which hand out the device token and
 * keep the alias. There is no push server here: the device token is made on the device (a random
 * id kept in SharedPreferences, so it stays the same across starts), the alias is kept beside it,
 * and the callbacks answer on the main looper.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationManagerCompat;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;

import java.util.UUID;

/**
 * The push agent of the app: one per process.
 */
public class PushAgent {

    private static final String PREFS = "umeng_push";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_ALIAS_TYPE = "alias_type";

    private static PushAgent instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new PushAgent(app != null ? app : context);
        }
        return instance;
    }

    /**
     * Registers this device and answers onSuccess with its device token.
     */
    public void register(final UPushRegisterCallback callback) {
        final String deviceToken = getDeviceToken();
        UMConfigure.log("register deviceToken=" + deviceToken);
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(deviceToken);
                }
            });
        }
    }

    /**
     * Sets this device's alias of the given type and answers onMessage(true, ...).
     */
    public void setAlias(final String alias, final String type, final UPushAliasCallback callback) {
        prefs().edit().putString(KEY_ALIAS, alias).putString(KEY_ALIAS_TYPE, type).apply();
        UMConfigure.log("setAlias alias=" + alias + " type=" + type);
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMessage(true, "alias " + alias + " (" + type + ") set");
                }
            });
        }
    }

    /**
     * Names the app's service that push messages are handed to.
     */
    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
        UMConfigure.log("setPushIntentServiceClass " + (serviceClass != null ? serviceClass.getName() : null));
    }

    /**
     * Whether the user lets this app show notifications.
     */
    public boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    private synchronized String getDeviceToken() {
        SharedPreferences prefs = prefs();
        String token = prefs.getString(KEY_DEVICE_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_TOKEN, token).apply();
        }
        return token;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
