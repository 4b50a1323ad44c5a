package com.dalvenia.xyy.expressdelivery.holder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the app's process alive in the background while a logged-in rider is working; it asks to be restarted
 * if the system stops it.
 */
public class BackGroundService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
