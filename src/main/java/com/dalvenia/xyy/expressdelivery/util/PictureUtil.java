package com.dalvenia.xyy.expressdelivery.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.ixmelia.lib.util.WycSharedpreferencesUtil;
import com.dalvenia.xyy.expressdelivery.model.UploadImageModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Uploads pictures to the backend. The file's bytes are the body of a POST to SERVER + "horseman/upload_img",
 * typed by the file name (image/jpeg when unknown) and sent with the same token and memberId headers as every
 * request. The server answers {code, message, data: {id, attach_uri}}. The listener is called on the main
 * thread: onStartLoadPicture when the upload starts, then onSuccess with the answer on code 200, or onError for
 * anything else (unreadable file, no connection, HTTP error, another code or a body that does not parse).
 */
public class PictureUtil {

    private static final String UPLOAD_PATH = "horseman/upload_img";

    public interface OnUploadPictureListener {
        void onSuccess(UploadImageModel m);

        void onError();

        void onStartLoadPicture();
    }

    private final Handler mainHandler;

    public PictureUtil(Activity activity) {
        mainHandler = new Handler(activity.getMainLooper());
    }

    public void uploadSinglePicture(Activity activity, final String filePath, final OnUploadPictureListener listener) {
        final Context context = activity.getApplicationContext();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartLoadPicture();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UploadImageModel model = upload(context, filePath);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (model != null) {
                            listener.onSuccess(model);
                        } else {
                            listener.onError();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The server's answer when it has code 200, otherwise null.
     */
    private static UploadImageModel upload(Context context, String filePath) {
        HttpURLConnection connection = null;
        try {
            byte[] body = readFile(filePath);
            String contentType = URLConnection.guessContentTypeFromName(new File(filePath).getName());
            if (contentType == null) {
                contentType = "image/jpeg";
            }
            connection = (HttpURLConnection) new URL(NetWorkRoute.SERVER + UPLOAD_PATH).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.length);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setRequestProperty("token", WycSharedpreferencesUtil.getToken(context));
            connection.setRequestProperty("memberId", WycSharedpreferencesUtil.getUserID(context));
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("PictureUtil", "upload failed: HTTP " + connection.getResponseCode());
                return null;
            }
            String answer = new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8);
            Log.e("PictureUtil", "upload answer: " + answer);
            UploadImageModel model = new Gson().fromJson(answer, UploadImageModel.class);
            if (model == null || model.getCode() != 200 || model.getData() == null) {
                return null;
            }
            return model;
        } catch (Exception e) {
            Log.e("PictureUtil", "upload failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readFile(String filePath) throws java.io.IOException {
        return readAll(new FileInputStream(filePath));
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}
