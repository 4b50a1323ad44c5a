/*
 * Stand-in for the ImageSelector library class com.donkingliang.imageselector.ImageSelectorActivity,
 * written for this project (see utils.ImageSelector). It has no screen of its own: it starts the
 * system's image picker, copies each picked image into a file in the cache dir (the picker gives
 * content Uris, the app wants file paths) and finishes with RESULT_OK and the paths under
 * ImageSelector.SELECT_RESULT, or with RESULT_CANCELED when nothing was picked.
 */
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks images through the system picker and answers with their file paths.
 */
public class ImageSelectorActivity extends Activity {

    private static final String TAG = "ImageSelector";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the picker is already open.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            if (!getIntent().getBooleanExtra(ImageSelector.IS_SINGLE, false)) {
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            try {
                startActivityForResult(pick, REQUEST_PICK);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "no image picker", e);
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            for (int i = 0; i < uris.size(); i++) {
                String path = copyToCache(uris.get(i), i);
                if (path != null) {
                    paths.add(path);
                }
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putStringArrayListExtra(ImageSelector.SELECT_RESULT, paths);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /**
     * Copies the content at uri into a new file under cache/image_selector and gives its path,
     * or null when it cannot be read.
     */
    private String copyToCache(Uri uri, int index) {
        File dir = new File(getCacheDir(), "image_selector");
        dir.mkdirs();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File file = new File(dir, System.currentTimeMillis() + "_" + index + "." + (extension != null ? extension : "jpg"));
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("no content at " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "cannot copy " + uri, e);
            file.delete();
            return null;
        }
    }
}
