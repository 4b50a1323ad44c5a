/*
 * Stand-in for the ImageSelector library class com.donkingliang.imageselector.utils.ImageSelector,
 * written for this project. The real library shows its own photo grid; here start() opens
 * ImageSelectorActivity, which hands on to the system's image picker (ACTION_GET_CONTENT,
 * "image/*") and answers, like the library, with RESULT_OK and the picked images as file paths
 * under SELECT_RESULT.
 */
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

/**
 * Entry point: ImageSelector.builder()...start(activity, requestCode).
 */
public class ImageSelector {

    /** The result extra: an ArrayList<String> of the picked images' file paths. */
    public static final String SELECT_RESULT = "select_result";

    /** The start extra: whether only one image may be picked. */
    public static final String IS_SINGLE = "is_single";

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    /**
     * The settings of one picking.
     */
    public static class ImageSelectorBuilder {

        private boolean single;

        private ImageSelectorBuilder() {
        }

        /**
         * Whether a "take a photo" entry is offered. The system picker offers what it offers, so
         * this is not used.
         */
        public ImageSelectorBuilder useCamera(boolean useCamera) {
            return this;
        }

        /**
         * Whether only one image may be picked (true) or several (false).
         */
        public ImageSelectorBuilder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        /**
         * Whether picked images can be looked at before confirming. The system picker shows its
         * own previews, so this is not used.
         */
        public ImageSelectorBuilder canPreview(boolean canPreview) {
            return this;
        }

        /**
         * Opens the picker; the answer comes to activity.onActivityResult with requestCode.
         */
        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra(IS_SINGLE, single);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
