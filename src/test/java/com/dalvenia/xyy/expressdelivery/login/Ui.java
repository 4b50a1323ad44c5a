package com.dalvenia.xyy.expressdelivery.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvenia.xyy.expressdelivery.support.Wait;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer;

/** Helpers of the account tests: typing, tapping by text, toasts, and the stand-in's user records. */
final class Ui {

    private Ui() {
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view and answers the toast it leads to (the screen's own or the server's message). */
    static String toastAfterClick(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the shown view whose text is text, under root. */
    static void clickText(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, found, null);
        for (View view : found) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** Taps the row named name in whichever list of the latest dialog holds it. */
    static void pick(String... names) {
        for (String name : names) {
            List<View> lists = new ArrayList<>();
            collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), lists, ListView.class);
            boolean done = false;
            for (View view : lists) {
                ListView list = (ListView) view;
                for (int i = 0; i < list.getAdapter().getCount() && !done; i++) {
                    if (name.equals(list.getAdapter().getItem(i))) {
                        list.performItemClick(null, i, i);
                        done = true;
                    }
                }
            }
            if (!done) {
                throw new AssertionError("no row " + name);
            }
        }
    }

    static Dialog latestDialog() {
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void collect(View view, List<View> out, Class<?> type) {
        if (type == null || type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, type);
            }
        }
    }

    /**
     * Gives the slot a photo through the sheet's choice: the ID-card camera (answering its result code 17 with the
     * picture's path) or the album. The upload's overlay goes when the stand-in has answered.
     */
    static void photo(Activity auth, File dir, int slot, int overlay, String choice) throws Exception {
        ShadowToast.reset();
        auth.findViewById(slot).performClick();
        clickText(Ui.latestDialog().getWindow().getDecorView(), choice);
        File file = picture(dir, slot + ".png");
        if (choice.equals("相机")) {
            Intent camera = shadowOf(auth).getNextStartedActivityForResult().intent;
            shadowOf(auth).receiveResult(camera, 17, new Intent().putExtra("image_path", file.getPath()));
        } else {
            pickImage(auth, file.getPath());
        }
        Wait.until(() -> auth.findViewById(overlay).getVisibility() == View.GONE);
        if ("上传失败".equals(ShadowToast.getTextOfLatestToast())) {
            throw new AssertionError("upload refused");
        }
    }

    /** A small PNG picture, as a camera or the album leaves it. */
    static File picture(File dir, String name) throws Exception {
        File file = new File(dir, name);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Hands the activity the picture the rider picked in the image selector it has just started. */
    static void pickImage(Activity activity, String path) {
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));
    }

    /** The stand-in's record of the user with this mobile, null when there is none. */
    static JsonObject user(BackendServer server, String mobile) {
        for (JsonElement item : (JsonArray) data(server, "users")) {
            if (item.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** A field of the stand-in's data (Store): "users", or "root" for the whole seed. */
    static Object data(BackendServer server, String name) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(server, "store"), name);
    }
}
