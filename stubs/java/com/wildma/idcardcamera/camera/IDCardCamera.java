/*
 * Stand-in for the IDCardCamera library class com.wildma.idcardcamera.camera.IDCardCamera, written
 * for this project. The real library shows its own camera preview with an ID-card frame; here
 * openCamera starts CameraActivity, which takes the picture through the system camera and answers,
 * like the library, with RESULT_CODE and the picture's file path.
 */
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;

/**
 * Entry point: IDCardCamera.create(activity).openCamera(type); the answer comes to
 * activity.onActivityResult with requestCode = type and resultCode = RESULT_CODE.
 */
public class IDCardCamera {

    /** Front side of the ID card. */
    public static final int TYPE_IDCARD_FRONT = 1;
    /** Back side of the ID card. */
    public static final int TYPE_IDCARD_BACK = 2;
    /** The result code of a picture taken. */
    public static final int RESULT_CODE = 0x11;
    /** The start extra: which side is taken. */
    public static final String TAKE_TYPE = "take_type";
    /** The result extra: the picture's file path. */
    public static final String IMAGE_PATH = "image_path";

    private final Activity activity;

    private IDCardCamera(Activity activity) {
        this.activity = activity;
    }

    public static IDCardCamera create(Activity activity) {
        return new IDCardCamera(activity);
    }

    /**
     * Opens the camera for the given side (TYPE_IDCARD_FRONT or TYPE_IDCARD_BACK), which is also
     * the request code.
     */
    public void openCamera(int type) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(TAKE_TYPE, type);
        activity.startActivityForResult(intent, type);
    }

    /**
     * The picture's file path from a RESULT_CODE answer, or "" when there is none.
     */
    public static String getImagePath(Intent data) {
        if (data == null) {
            return "";
        }
        String path = data.getStringExtra(IMAGE_PATH);
        return path != null ? path : "";
    }
}
