/*
 * Wraps android.util.Log so that every message is written under the single tag "ixmelia", at error
 * or debug level.
 */
package com.ixmelia.lib;

import android.util.Log;

public final class LogUtil {

    private static final String TAG = "ixmelia";

    private LogUtil() {
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }
}
