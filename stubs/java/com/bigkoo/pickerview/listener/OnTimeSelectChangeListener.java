/*
 * Stand-in for the Android-PickerView interface
 * com.bigkoo.pickerview.listener.OnTimeSelectChangeListener, written for this project (see
 * com.bigkoo.pickerview.view.TimePickerView).
 */
package com.bigkoo.pickerview.listener;

import java.util.Date;

/**
 * Told the date shown in the picker each time the user turns it, before any confirmation.
 */
public interface OnTimeSelectChangeListener {

    void onTimeSelectChanged(Date date);
}
