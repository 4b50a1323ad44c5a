/*
 * Stand-in for the MPAndroidChart interface com.github.mikephil.charting.formatter.IValueFormatter,
 * written for this project.
 * The real library is a full chart engine (touch, zoom, highlight, many chart kinds); here BarChart
 * is a plain renderer that keeps the data and draws plain bars, axes, values and legend.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Turns a bar's value into the text drawn over the bar.
 */
public interface IValueFormatter {

    /**
     * @param value           the entry's y value
     * @param entry           the entry
     * @param dataSetIndex    the index of the entry's data set in the chart data
     * @param viewPortHandler the chart's drawing area
     */
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
