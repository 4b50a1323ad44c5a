/*
 * Stand-in for the HtmlText library class me.wcy.htmltext.HtmlText, written for this project.
 * It hands the HTML to android.text.Html.fromHtml, loads the <img> images through the given
 * HtmlImageLoader (placeholder first, the image or the error drawable once the loader answers),
 * and tells the OnTagClickListener about taps on images and links. A tapped link still does what
 * a link does under the TextView's movement method (URLSpan opens it).
 */
package me.wcy.htmltext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Shows an HTML text in a TextView: HtmlText.from(html).setImageLoader(...).setOnTagClickListener(...)
 * .into(textView).
 */
public class HtmlText {

    private final String source;
    private HtmlImageLoader imageLoader;
    private OnTagClickListener onTagClickListener;

    private HtmlText(String source) {
        this.source = source;
    }

    public static HtmlText from(String source) {
        return new HtmlText(source);
    }

    public HtmlText setImageLoader(HtmlImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public HtmlText setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
        return this;
    }

    /**
     * Renders the HTML into textView. Images that arrive later make the text lay out again.
     */
    @SuppressWarnings("deprecation")
    public void into(final TextView textView) {
        Html.ImageGetter imageGetter = null;
        final HtmlImageLoader loader = imageLoader;
        if (loader != null) {
            imageGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String url) {
                    return loadImage(textView, loader, url);
                }
            };
        }
        String html = source == null ? "" : source;
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        } else {
            spanned = Html.fromHtml(html, imageGetter, null);
        }
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        final OnTagClickListener listener = onTagClickListener;
        if (listener != null) {
            addImageClicks(text, listener);
            addLinkClicks(text, listener);
        }
        textView.setText(text);
    }

    private static Drawable loadImage(final TextView textView, final HtmlImageLoader loader, String url) {
        final ImageDrawable drawable = new ImageDrawable();
        drawable.show(loader.getDefaultDrawable(), loader);
        loader.loadImage(url, new HtmlImageLoader.Callback() {
            @Override
            public void onLoadComplete(Bitmap bitmap) {
                drawable.show(new BitmapDrawable(textView.getResources(), bitmap), bitmap.getWidth(), bitmap.getHeight(), loader);
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadFailed() {
                drawable.show(loader.getErrorDrawable(), loader);
                textView.setText(textView.getText());
            }
        });
        return drawable;
    }

    private static void addImageClicks(SpannableStringBuilder text, final OnTagClickListener listener) {
        ImageSpan[] images = sortedByStart(text, text.getSpans(0, text.length(), ImageSpan.class));
        final List<String> imageUrls = new ArrayList<>();
        for (ImageSpan image : images) {
            imageUrls.add(image.getSource());
        }
        for (int i = 0; i < images.length; i++) {
            final int position = i;
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onImageClick(widget.getContext(), imageUrls, position);
                }
            }, text.getSpanStart(images[i]), text.getSpanEnd(images[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static void addLinkClicks(SpannableStringBuilder text, final OnTagClickListener listener) {
        for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(link);
            int end = text.getSpanEnd(link);
            int flags = text.getSpanFlags(link);
            text.removeSpan(link);
            text.setSpan(new URLSpan(link.getURL()) {
                @Override
                public void onClick(View widget) {
                    listener.onLinkClick(widget.getContext(), getURL());
                    super.onClick(widget);
                }
            }, start, end, flags);
        }
    }

    private static <T> T[] sortedByStart(final Spanned text, T[] spans) {
        Arrays.sort(spans, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        return spans;
    }

    /**
     * The drawable an ImageSpan holds: it shows the placeholder, then the loaded image or the
     * error drawable, sized by the loader's width rules.
     */
    private static class ImageDrawable extends Drawable {

        private Drawable drawable;

        void show(Drawable d, HtmlImageLoader loader) {
            int width = d != null ? Math.max(d.getIntrinsicWidth(), 0) : 0;
            int height = d != null ? Math.max(d.getIntrinsicHeight(), 0) : 0;
            show(d, width, height, loader);
        }

        void show(Drawable d, int width, int height, HtmlImageLoader loader) {
            int maxWidth = loader.getMaxWidth();
            if (width > 0 && maxWidth > 0 && (loader.fitWidth() || width > maxWidth)) {
                height = Math.round(height * (float) maxWidth / width);
                width = maxWidth;
            }
            drawable = d;
            if (d != null) {
                d.setBounds(0, 0, width, height);
            }
            setBounds(0, 0, width, height);
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (drawable != null) {
                drawable.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            if (drawable != null) {
                drawable.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
