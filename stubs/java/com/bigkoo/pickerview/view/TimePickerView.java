/*
 * Stand-in for the Android-PickerView class com.bigkoo.pickerview.view.TimePickerView, written for
 * this project. The real library shows its own wheels in a bottom dialog; here show() hands on to
 * Android's own date picking: android.app.DatePickerDialog for year, month and day, and a small
 * dialog of two NumberPickers for year and month only. The range and the start date are honoured
 * the same way, and the confirmed date goes to OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker made by TimePickerBuilder.build().
 */
public class TimePickerView {

    /**
     * Keeps what the builder passed on and, on each show(), opens a fresh platform dialog chosen
     * by showDay; confirmed and turned dates are rebuilt at local midnight through dateCalendar
     * before they reach the listeners.
     */
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private final Context context;
    private final boolean showDay;
    private final Calendar startDate;
    private final Calendar endDate;
    private final Calendar date;
    private final OnTimeSelectListener timeSelectListener;
    private final OnTimeSelectChangeListener timeSelectChangeListener;

    /**
     * The library's TimePickerView is built from a single PickerOptions object; this stub takes
     * only the builder's few kept settings as separate arguments, so no other option reaches it.
     */
    public TimePickerView(Context context, boolean showDay, Calendar startDate, Calendar endDate, Calendar date,
                          OnTimeSelectListener timeSelectListener, OnTimeSelectChangeListener timeSelectChangeListener) {
        this.context = context;
        this.showDay = showDay;
        this.startDate = startDate;
        this.endDate = endDate;
        this.date = date;
        this.timeSelectListener = timeSelectListener;
        this.timeSelectChangeListener = timeSelectChangeListener;
    }

    /**
     * Shows the picker dialog.
     */
    public void show() {
        Calendar initial = date != null ? date : Calendar.getInstance();
        if (showDay) {
            showDatePicker(initial);
        } else {
            showYearMonthPicker(initial);
        }
    }

    private void showDatePicker(Calendar initial) {
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (timeSelectListener != null) {
                    timeSelectListener.onTimeSelect(dateOf(year, month, dayOfMonth), null);
                }
            }
        }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        DatePicker picker = dialog.getDatePicker();
        // Limits by whole days: from the start of the first day to the end of the last.
        if (endDate != null) {
            Calendar end = dateCalendar(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
            end.add(Calendar.DAY_OF_MONTH, 1);
            end.add(Calendar.MILLISECOND, -1);
            picker.setMaxDate(end.getTimeInMillis());
        }
        if (startDate != null) {
            picker.setMinDate(dateCalendar(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH),
                    startDate.get(Calendar.DAY_OF_MONTH)).getTimeInMillis());
        }
        // The picker has moved the start date into the range; listen from there on.
        picker.init(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
                if (timeSelectChangeListener != null) {
                    timeSelectChangeListener.onTimeSelectChanged(dateOf(year, month, dayOfMonth));
                }
            }
        });
        dialog.show();
    }

    private void showYearMonthPicker(Calendar initial) {
        // Months counted as year * 12 + month (0-based), so the range compares in one number.
        final int first = startDate != null ? monthIndex(startDate) : DEFAULT_START_YEAR * 12;
        final int last = endDate != null ? monthIndex(endDate) : DEFAULT_END_YEAR * 12 + 11;
        int selected = Math.max(first, Math.min(last, monthIndex(initial)));

        final NumberPicker yearPicker = new NumberPicker(context);
        final NumberPicker monthPicker = new NumberPicker(context);
        yearPicker.setMinValue(first / 12);
        yearPicker.setMaxValue(last / 12);
        yearPicker.setValue(selected / 12);
        setMonthRange(monthPicker, yearPicker.getValue(), first, last);
        monthPicker.setValue(selected % 12 + 1);
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setMonthRange(monthPicker, newVal, first, last);
                yearMonthChanged(yearPicker, monthPicker);
            }
        });
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                yearMonthChanged(yearPicker, monthPicker);
            }
        });

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(yearPicker);
        layout.addView(label("年"));
        layout.addView(monthPicker);
        layout.addView(label("月"));

        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (timeSelectListener != null) {
                            timeSelectListener.onTimeSelect(dateOf(yearPicker.getValue(), monthPicker.getValue() - 1, 1), null);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Limits the month picker (1..12) to the months of year that lie in the range.
     */
    private static void setMonthRange(NumberPicker monthPicker, int year, int first, int last) {
        int min = year == first / 12 ? first % 12 + 1 : 1;
        int max = year == last / 12 ? last % 12 + 1 : 12;
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(min);
        monthPicker.setMaxValue(max);
    }

    private void yearMonthChanged(NumberPicker yearPicker, NumberPicker monthPicker) {
        if (timeSelectChangeListener != null) {
            timeSelectChangeListener.onTimeSelectChanged(dateOf(yearPicker.getValue(), monthPicker.getValue() - 1, 1));
        }
    }

    private TextView label(String text) {
        TextView label = new TextView(context);
        label.setText(text);
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        label.setPadding(padding / 2, 0, padding, 0);
        return label;
    }

    private static int monthIndex(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
    }

    private static Calendar dateCalendar(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        return calendar;
    }

    private static Date dateOf(int year, int month, int dayOfMonth) {
        return dateCalendar(year, month, dayOfMonth).getTime();
    }
}
