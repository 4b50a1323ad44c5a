/*
 * Callback that reports a tab click with the clicked view and its int position.
 */
package com.dalvenia.xyy.expressdelivery.dialog;

import android.view.View;

public interface TabOnClickListener {
    void onClick(View view, int pos);
}
