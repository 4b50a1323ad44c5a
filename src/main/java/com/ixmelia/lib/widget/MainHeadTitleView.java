/*
 * Builds a title bar entirely in code: a 48dp square icon with 12dp padding, pinned to the left
 * and vertically centred, and an 18sp single-line dark title centred in the whole bar rather than
 * in the space beside the icon. Callers change the text, the icon and the icon's click action
 * through setters. The XML attributes go only to RelativeLayout itself, so the title and icon
 * cannot be set from layout XML.
 */
package com.ixmelia.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Title bar with a left icon (a back arrow until setLeftIcon is called) and a centred title.
 */
public class MainHeadTitleView extends RelativeLayout {

    private final ImageView leftIcon;
    private final TextView centerText;

    public MainHeadTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp of padding on every side leaves a 24dp image area inside the 48dp icon box.
        int padding = dp(12);

        leftIcon = new ImageView(context);
        leftIcon.setPadding(padding, padding, padding, padding);
        leftIcon.setImageDrawable(AppCompatResources.getDrawable(context,
                androidx.appcompat.R.drawable.abc_ic_ab_back_material));
        LayoutParams iconParams = new LayoutParams(dp(48), dp(48));
        iconParams.addRule(ALIGN_PARENT_LEFT);
        iconParams.addRule(CENTER_VERTICAL);
        addView(leftIcon, iconParams);

        centerText = new TextView(context);
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerText.setTextColor(Color.parseColor("#333333"));
        centerText.setGravity(Gravity.CENTER);
        centerText.setSingleLine(true);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT centres the title on the full bar width, so the title ignores the
        // icon's position.
        textParams.addRule(CENTER_IN_PARENT);
        addView(centerText, textParams);
    }

    public void setCenterText(String text) {
        centerText.setText(text);
    }

    public void setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
    }

    public void setLeftIconOnClickListener(View.OnClickListener listener) {
        leftIcon.setOnClickListener(listener);
    }

    /**
     * Converts dp to pixels with the screen density and truncates the result; at xhdpi (density
     * 2.0), dp(12) gives 24 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
