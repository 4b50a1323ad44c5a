/*
 * Drives the feedback screen under Robolectric against the backend rule's server. Each test opens
 * the screen through MyTab.open and taps the picture through sheet. It then answers the activity
 * the screen started with a made-up result, waits until the activity's imgaid field is set, and
 * compares the bytes served at imga with the PNG that picture wrote. shoot writes the camera's
 * picture through the content Uri carried by the intent. The only state shared across tests is
 * FileProvider's static root cache, which the @Before method empties.
 */
package com.dalvenia.xyy.expressdelivery.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.img.ImagePagerActivity;
import com.dalvenia.xyy.expressdelivery.support.BackendRule;
import com.dalvenia.xyy.expressdelivery.support.Screen;
import com.dalvenia.xyy.expressdelivery.support.Wait;
import com.donkingliang.imageselector.ImageSelectorActivity;
import com.donkingliang.imageselector.utils.ImageSelector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/** Feedback with a picture from the gallery or the camera, uploaded, previewed and sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** FileProvider keeps each authority's roots for the process, and each test has its own external storage. */
    @Before
    public void forgetTheLastTestsStorage() {
        // sCache is FileProvider's private static map from authority to its resolved roots.
        // Clearing it makes the next Uri lookup read the roots again under this test's directories
        // instead of reusing a map built for an earlier test's storage.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Taps the feedback picture and then the picture sheet's item named item. */
    private static void sheet(FeedbackActivity feedback, String item) {
        // The click shows the picture sheet; getLatestDialog takes it to be the dialog this click
        // opened.
        feedback.findViewById(R.id.feedback_img).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet.getWindow().getDecorView(), item);
        // Idling the main looper runs what the item posts, such as starting the picker or camera
        // for result, before the caller reads the started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text, returning its
     * performClick result. A match whose click is not handled returns false, so the loop goes on
     * to later siblings. When nothing matches it returns false, which sheet ignores.
     */
    private static boolean tap(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static byte[] picture(File file) throws Exception {
        // Builds an 8x8 bitmap of one opaque colour and writes it as PNG, creating the parent
        // directories first. The bytes are read back from disk, so the asserts compare exactly
        // what the file holds.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3A7CFF);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Files.readAllBytes(file.toPath());
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Stops when read returns -1 at end of stream; each chunk is appended in order.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }

    private static String toastAfterSubmit(FeedbackActivity feedback) {
        // Resetting first means the wait only ends on a toast raised by this click; otherwise an
        // earlier submit's toast would end it at once and its text would be returned.
        ShadowToast.reset();
        feedback.findViewById(R.id.feedback_submit).performClick();
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void feedbackWithAGalleryPictureIsUploadedPreviewedAndSent() throws Exception {
        FeedbackActivity feedback = (FeedbackActivity) MyTab.open("13800000001", R.id.my_feedbook);
        // Submitting before any text is typed gives the fill-in prompt and does not finish the
        // screen.
        assertEquals("请填写反馈内容", toastAfterSubmit(feedback));

        sheet(feedback, "相册");
        ShadowActivity.IntentForResult picker = shadowOf(feedback).getNextStartedActivityForResult();
        // The test only reads the image selector's intent; it never runs the selector, and answers
        // through receiveResult instead.
        assertEquals(ImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker answers with the picked file's path, as the system would.
        File file = new File(feedback.getCacheDir(), "picked.png");
        byte[] bytes = picture(file);
        shadowOf(feedback).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(ImageSelector.SELECT_RESULT, new ArrayList<>(Collections.singletonList(file.getPath()))));
        // imgaid stays null until the screen handles the upload's answer. imga then holds a URL on
        // the backend whose bytes must equal the picked PNG.
        Wait.until(() -> feedback.imgaid != null);
        assertArrayEquals(bytes, download(feedback.imga));

        sheet(feedback, "查看");
        ImagePagerActivity pager = (ImagePagerActivity) Screen.followStarted();
        // The preview gets exactly the one uploaded URL in its image_urls extra and shows the
        // counter for page one of one.
        assertEquals(Collections.singletonList(feedback.imga), pager.getIntent().getStringArrayListExtra("image_urls"));
        assertTrue(Screen.texts(pager).contains("1/1"));

        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("订单地址定位不准");
        // With text and a picture, the submit toasts success and the screen finishes itself.
        assertEquals("提交成功", toastAfterSubmit(feedback));
        assertTrue(feedback.isFinishing());
    }

    private static void allFilesAccess(Activity activity, int mode) {
        // Sets, in Robolectric's AppOpsManager shadow, the mode of the manage-external-storage op
        // for this app's uid and package; an app-ops check for them reads this mode.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, activity.getPackageName(), mode);
    }

    @Test
    public void aCameraPictureIsTakenOnceAllFilesAccessIsGrantedThenUploaded() throws Exception {
        FeedbackActivity feedback = (FeedbackActivity) MyTab.open("13800000001", R.id.my_feedbook);
        allFilesAccess(feedback, AppOpsManager.MODE_IGNORED);
        sheet(feedback, "相机");
        ShadowActivity.IntentForResult settings = shadowOf(feedback).getNextStartedActivityForResult();
        // With the op ignored, the camera item opens the all-files-access settings page for result
        // instead of the camera.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());

        // The rider grants the access in Settings and comes back: the camera opens.
        allFilesAccess(feedback, AppOpsManager.MODE_ALLOWED);
        // The settings page comes back with RESULT_CANCELED and no data. The camera only opens if
        // the screen checks the op again rather than relying on the result code.
        shadowOf(feedback).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        ShadowActivity.IntentForResult camera = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        byte[] bytes = shoot(feedback, camera.intent);
        // Capture with EXTRA_OUTPUT returns no data, so the screen has to find the picture at the
        // Uri it sent.
        shadowOf(feedback).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Wait.until(() -> feedback.imgaid != null);
        assertArrayEquals(bytes, download(feedback.imga));
    }

    /** The camera app writes its picture where the intent's content Uri points, as a file Uri would crash. */
    private static byte[] shoot(Activity activity, Intent camera) throws Exception {
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The PNG is first made in a cache file, then its bytes are copied through the content
        // resolver into the file behind the provider Uri.
        byte[] bytes = picture(new File(activity.getCacheDir(), "shot.png"));
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(bytes);
        }
        return bytes;
    }

    @Test
    public void upToAndroid10TheCameraOpensAtOnceAndItsPictureOutlivesARecreatedScreen() throws Exception {
        FeedbackActivity feedback = (FeedbackActivity) MyTab.open("13800000001", R.id.my_feedbook);
        int sdk = Build.VERSION.SDK_INT;
        // Setting SDK_INT to Q (Android 10) makes the tap take the path where the camera starts
        // without the all-files-access step. The finally block puts the real value back even if
        // the tap throws, so later tests see the true level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            sheet(feedback, "相机");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Intent camera = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        byte[] bytes = shoot(feedback, camera);

        // The system recreates the screen while the camera is in front, then hands it the result.
        FeedbackActivity recreated = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        recreated.onActivityResult(FeedbackActivity.PHOTO_REQUEST_CAMERA, Activity.RESULT_OK, null);
        Wait.until(() -> recreated.imgaid != null);
        assertArrayEquals(bytes, download(recreated.imga));
    }
}
