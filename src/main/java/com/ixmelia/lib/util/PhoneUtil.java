/*
 * Reads this app's own versionName from the package manager and turns every missing or failed
 * result into "".
 */
package com.ixmelia.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PhoneUtil {

    /**
     * The installed versionName, or "" when the package declares none.
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup also yields "", so callers never receive null and need no exception
            // handling.
            return "";
        }
    }
}
