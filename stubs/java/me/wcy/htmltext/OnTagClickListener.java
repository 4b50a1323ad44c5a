/*
 * Stand-in for the HtmlText library interface me.wcy.htmltext.OnTagClickListener, written for this
 * project (see HtmlText).
 */
package me.wcy.htmltext;

import android.content.Context;

import java.util.List;

/**
 * Told about taps on the images and links of an HTML text.
 */
public interface OnTagClickListener {

    /**
     * An image was tapped: all image urls of the text in order, and the tapped one's index.
     */
    void onImageClick(Context context, List<String> imageUrls, int position);

    /**
     * A link was tapped.
     */
    void onLinkClick(Context context, String url);
}
