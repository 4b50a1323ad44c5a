/*
 * Stand-in for the Android-PickerView interface com.bigkoo.pickerview.listener.OnTimeSelectListener,
 * written for this project (see com.bigkoo.pickerview.view.TimePickerView).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Told the picked date when the user confirms the picker.
 */
public interface OnTimeSelectListener {

    /**
     * @param date the picked date (fields the picker does not show are at their start: day 1, 00:00:00)
     * @param v    the view the picker was shown for; null, as show() takes none
     */
    void onTimeSelect(Date date, View v);
}
