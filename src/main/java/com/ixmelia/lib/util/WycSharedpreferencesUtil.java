package com.ixmelia.lib.util;

import android.content.Context;

/**
 * Reads the login token and user id for the request headers. The app stores them in the same
 * preferences file under the same keys, so FILE_NAME, KEY_TOKEN and KEY_USER_ID are shared with
 * it.
 */
public class WycSharedpreferencesUtil {

    public static final String FILE_NAME = "user_info";
    public static final String KEY_TOKEN = "Token";
    public static final String KEY_USER_ID = "UserID";

    /**
     * "" when no one is logged in.
     */
    public static String getToken(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(KEY_TOKEN, "");
    }

    /**
     * "" when no one is logged in.
     */
    public static String getUserID(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(KEY_USER_ID, "");
    }
}
