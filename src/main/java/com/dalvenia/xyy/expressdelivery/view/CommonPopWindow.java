package com.dalvenia.xyy.expressdelivery.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow built from a layout. The ViewClickListener gets the popup and its inflated view before it is
 * shown, so the caller can wire the layout's controls. With the dark background on, the activity's window is
 * dimmed to the given alpha while the popup shows and restored when it is dismissed.
 */
public class CommonPopWindow {

    /**
     * Called once per build with the popup, the view inflated from layoutResId and that layout id.
     */
    public interface ViewClickListener {
        void getChildView(PopupWindow popupWindow, View contentView, int layoutResId);
    }

    private final Activity activity;
    private final PopupWindow popupWindow;
    private final boolean backgroundDarkEnable;
    private final float backgroundAlpha;

    private CommonPopWindow(Activity activity, Builder builder) {
        this.activity = activity;
        this.backgroundDarkEnable = builder.backgroundDarkEnable;
        this.backgroundAlpha = builder.backgroundAlpha;
        View contentView = LayoutInflater.from(activity).inflate(builder.layoutResId, null);
        popupWindow = new PopupWindow(contentView, builder.width, builder.height, true);
        if (builder.animationStyle != -1) {
            popupWindow.setAnimationStyle(builder.animationStyle);
        }
        // A background is needed for a touch outside the popup to dismiss it.
        popupWindow.setBackgroundDrawable(builder.backgroundDrawable);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (backgroundDarkEnable) {
                    setWindowAlpha(1.0f);
                }
            }
        });
        if (builder.listener != null) {
            builder.listener.getChildView(popupWindow, contentView, builder.layoutResId);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Shows the popup at the bottom of the window that holds anchor.
     */
    public CommonPopWindow showAsBottom(View anchor) {
        if (backgroundDarkEnable) {
            setWindowAlpha(backgroundAlpha);
        }
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return this;
    }

    private void setWindowAlpha(float alpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    public static class Builder {
        private int layoutResId;
        private int animationStyle = -1;
        private Drawable backgroundDrawable;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private ViewClickListener listener;
        private boolean backgroundDarkEnable = false;
        private float backgroundAlpha = 0.5f;

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        /**
         * The last drawable set is the one used.
         */
        public Builder setBackgroundDrawable(Drawable drawable) {
            this.backgroundDrawable = drawable;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setViewOnClickListener(ViewClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setBackgroundDarkEnable(boolean enable) {
            this.backgroundDarkEnable = enable;
            return this;
        }

        /**
         * The activity window's alpha while the popup shows, from 0 (clear) to 1 (unchanged).
         */
        public Builder setBackgroundAlpha(float alpha) {
            this.backgroundAlpha = alpha;
            return this;
        }

        public CommonPopWindow build(Activity activity) {
            return new CommonPopWindow(activity, this);
        }
    }
}
