/*
 * Stand-in for the CalendarView library class com.androidx.widget.CalendarView (RelinRan), written
 * for this project. It wraps the platform's android.widget.CalendarView, which draws the month,
 * pages between months and takes the taps; this class adds the library's string dates
 * ("yyyy-MM-dd") and listeners on top.
 */
package com.androidx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A month calendar for picking one day between a first and a last day.
 */
public class CalendarView extends FrameLayout {

    private final android.widget.CalendarView calendar;
    private OnItemSelectListener onItemSelectListener;
    private OnCalendarChangeListener onCalendarChangeListener;
    /** Year * 12 + month of the month the calendar last moved to. */
    private int shownMonth;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        calendar = new android.widget.CalendarView(context);
        addView(calendar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Opens on today, as the app's dates are; the platform calendar would take the host's clock.
        calendar.setDate(System.currentTimeMillis());
        shownMonth = monthOf(new Date(calendar.getDate()));
        calendar.setOnDateChangeListener(new android.widget.CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(android.widget.CalendarView view, int year, int month, int dayOfMonth) {
                Calendar day = Calendar.getInstance();
                day.clear();
                day.set(year, month, dayOfMonth);
                Date date = day.getTime();
                movedTo(date);
                if (onItemSelectListener != null) {
                    onItemSelectListener.onCalendarItemSelected(CalendarView.this, date);
                }
            }
        });
    }

    /**
     * Whether taps pick a span of days (true) or one day (false). The platform calendar picks one
     * day at a time, so only one-day picking is offered.
     */
    public void setInterval(boolean interval) {
        if (interval) {
            throw new UnsupportedOperationException("only one-day picking is offered");
        }
    }

    /**
     * The first day that can be picked, as "yyyy-MM-dd".
     */
    public void setMinTime(String time) {
        calendar.setMinDate(parse(time).getTime());
    }

    /**
     * The last day that can be picked, as "yyyy-MM-dd".
     */
    public void setMaxTime(String time) {
        Calendar end = Calendar.getInstance();
        end.setTime(parse(time));
        end.add(Calendar.DAY_OF_MONTH, 1);
        end.add(Calendar.MILLISECOND, -1);
        calendar.setMaxDate(end.getTimeInMillis());
    }

    /**
     * Marks the given day ("yyyy-MM-dd") as picked and shows its month. The listeners are not told.
     */
    public void setCheckTime(String time) {
        Date date = parse(time);
        calendar.setDate(date.getTime(), false, true);
        movedTo(date);
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public void setOnCalendarChangeListener(OnCalendarChangeListener onCalendarChangeListener) {
        this.onCalendarChangeListener = onCalendarChangeListener;
    }

    /**
     * Tells the change listener when the calendar has moved to another month. The platform
     * calendar tells nothing when the user only pages, so this follows picked and set days.
     */
    private void movedTo(Date date) {
        int month = monthOf(date);
        if (month != shownMonth) {
            shownMonth = month;
            if (onCalendarChangeListener != null) {
                onCalendarChangeListener.onCalendarChange(this, date);
            }
        }
    }

    private static int monthOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a yyyy-MM-dd date: " + time, e);
        }
    }

    /**
     * Told when the user picks a day.
     */
    public interface OnItemSelectListener {

        void onCalendarItemSelected(CalendarView view, Date date);
    }

    /**
     * Told when the calendar moves to another month, with a day of that month.
     */
    public interface OnCalendarChangeListener {

        void onCalendarChange(CalendarView view, Date date);
    }
}
