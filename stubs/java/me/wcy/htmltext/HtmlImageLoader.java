/*
 * Stand-in for the HtmlText library interface me.wcy.htmltext.HtmlImageLoader, written for this
 * project (see HtmlText).
 */
package me.wcy.htmltext;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Loads the images of an HTML text for HtmlText and says how to size them.
 */
public interface HtmlImageLoader {

    /**
     * Starts loading the image at url; the answer goes to callback, on the main thread.
     */
    void loadImage(String url, Callback callback);

    /** Shown while an image loads. */
    Drawable getDefaultDrawable();

    /** Shown when an image fails to load. */
    Drawable getErrorDrawable();

    /** The widest an image may be shown, in pixels; 0 or less for no limit. */
    int getMaxWidth();

    /** true to stretch or shrink every image to getMaxWidth(); false to only shrink wider ones. */
    boolean fitWidth();

    /**
     * The answer to one loadImage call.
     */
    interface Callback {

        void onLoadComplete(Bitmap bitmap);

        void onLoadFailed();
    }
}
