package com.dalvenia.xyy.expressdelivery.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Device and system queries.
 */
public class SystemUtils {

    /**
     * True when the package is installed. On Android 11+ the package must be listed under
     * &lt;queries&gt; in the manifest to be visible.
     */
    public static boolean appIsInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
