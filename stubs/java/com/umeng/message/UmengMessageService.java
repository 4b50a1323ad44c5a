/*
 * Stand-in for the Umeng push SDK class com.umeng.message.UmengMessageService, written for this
 * project. The real SDK starts the app's subclass (named with PushAgent.setPushIntentServiceClass)
 * for each push message; here the subclass gets whatever intent the service is started with.
 */
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * A started service that hands each start intent to onMessage, then stops unless started again.
 */
public abstract class UmengMessageService extends Service {

    /**
     * Handles one push message, on the main thread.
     */
    public abstract void onMessage(Context context, Intent intent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessage(this, intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
