/*
 * A LinearLayout with the three standard view constructors passed straight to the superclass;
 * TabView builds its tab strip on it.
 */
package com.dalvenia.xyy.expressdelivery.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BaseTab extends LinearLayout {


    public BaseTab(Context context) {
        super(context);
    }

    public BaseTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
