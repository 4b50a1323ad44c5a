package com.dalvenia.xyy.expressdelivery.util;

import android.os.Environment;

import java.io.File;

/**
 * Temporary picture files.
 */
public class FileUtils {
    /**
     * Folder the crop camera writes its pictures to (AddRiderActivity and AuthenticationActivity
     * pass it as IMAGE_PATH).
     */
    private static final String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CameraCardCrop/";

    /**
     * Deletes the files in SDPATH. The folder itself is kept, because the crop camera writes into
     * it. Does nothing when it does not exist.
     */
    public static void deleteDir() {
        File dir = new File(SDPATH);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }
}
