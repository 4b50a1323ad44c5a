/*
 * Stand-in for the CameraCardCrop library class me.zhouzhuo810.cameracardcrop.CropActivity, written
 * for this project. The real library shows its own camera preview with a card-shaped crop frame
 * (set by extras that only style that frame). This one has no screen of its own: like the IDCardCamera
 * stand-in it takes the picture through the system camera, writes it to the file named by the extra
 * IMAGE_PATH and finishes with RESULT_OK and IMAGE_PATH, or RESULT_CANCELED.
 */
package me.zhouzhuo810.cameracardcrop;

import android.content.Intent;

import com.wildma.idcardcamera.camera.CameraActivity;

import java.io.File;

/**
 * Takes one card picture through the system camera into the file the caller names.
 */
public class CropActivity extends CameraActivity {

    /** The start extra naming the file to write, and the result extra giving it back. */
    public static final String IMAGE_PATH = "IMAGE_PATH";

    @Override
    protected File target() {
        File file = new File(getIntent().getStringExtra(IMAGE_PATH));
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        return file;
    }

    @Override
    protected void deliver(String path) {
        Intent result = new Intent();
        result.putExtra(IMAGE_PATH, path);
        setResult(RESULT_OK, result);
    }
}
