/*
 * Stand-in for the IDCardCamera library class com.wildma.idcardcamera.camera.CameraActivity,
 * written for this project (see IDCardCamera). It has no screen of its own: it asks for the camera
 * permission when the app declares it and it is not granted yet, takes the picture through the
 * system camera (MediaStore.ACTION_IMAGE_CAPTURE), copies it into a file in the cache dir and
 * finishes with IDCardCamera.RESULT_CODE and the file path, or RESULT_CANCELED.
 *
 * The camera app writes into a new MediaStore image (a content Uri it may write to), which is
 * removed once copied. When no MediaStore entry can be made (before Android 10 without the storage
 * permission), the camera's small preview picture (extra "data") is saved instead.
 */
package com.wildma.idcardcamera.camera;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Takes one ID-card picture through the system camera.
 */
public class CameraActivity extends Activity {

    private static final String TAG = "IDCardCamera";
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_PERMISSION = 2;
    private static final String STATE_OUTPUT = "output_uri";

    /** Where the camera writes the full picture; null when it gives only the preview picture. */
    private Uri outputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The camera is already open.
            outputUri = savedInstanceState.getParcelable(STATE_OUTPUT);
        } else if (cameraPermissionMissing()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        } else {
            capture();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_OUTPUT, outputUri);
    }

    /**
     * The system camera may only be started with the CAMERA permission granted when the app
     * declares that permission.
     */
    private boolean cameraPermissionMissing() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions != null
                    && Arrays.asList(info.requestedPermissions).contains(Manifest.permission.CAMERA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            capture();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void capture() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "camera_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            outputUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            Log.w(TAG, "no MediaStore entry, taking the preview picture", e);
            outputUri = null;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (outputUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no camera app", e);
            deleteOutput();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        String path = null;
        if (resultCode == RESULT_OK) {
            File file = target();
            if (save(data, file)) {
                path = file.getAbsolutePath();
            }
        }
        deleteOutput();
        if (path != null) {
            deliver(path);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** The file the picture goes to. */
    protected File target() {
        int type = getIntent().getIntExtra(IDCardCamera.TAKE_TYPE, IDCardCamera.TYPE_IDCARD_FRONT);
        File dir = new File(getCacheDir(), "idcardcamera");
        dir.mkdirs();
        return new File(dir, (type == IDCardCamera.TYPE_IDCARD_BACK ? "back_" : "front_")
                + System.currentTimeMillis() + ".jpg");
    }

    /** Sets the result that hands the saved picture back to the caller. */
    protected void deliver(String path) {
        Intent result = new Intent();
        result.putExtra(IDCardCamera.IMAGE_PATH, path);
        setResult(IDCardCamera.RESULT_CODE, result);
    }

    /**
     * Writes the taken picture to file: the full picture from outputUri, else the preview picture.
     */
    private boolean save(Intent data, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            if (outputUri != null) {
                try (InputStream in = getContentResolver().openInputStream(outputUri)) {
                    if (in == null) {
                        throw new IOException("no picture at " + outputUri);
                    }
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            } else {
                Bitmap preview = data != null && data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
                if (preview == null || !preview.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                    throw new IOException("no picture from the camera");
                }
            }
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "cannot save the picture", e);
            file.delete();
            return false;
        }
        if (file.length() == 0) {
            Log.e(TAG, "the camera gave an empty picture");
            file.delete();
            return false;
        }
        return true;
    }

    private void deleteOutput() {
        if (outputUri != null) {
            try {
                getContentResolver().delete(outputUri, null, null);
            } catch (RuntimeException e) {
                Log.w(TAG, "cannot remove " + outputUri, e);
            }
            outputUri = null;
        }
    }
}
