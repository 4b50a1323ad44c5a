/*
 * Stand-in for the MPAndroidChart interface
 * com.github.mikephil.charting.interfaces.datasets.IBarDataSet, written for this project.
 * The real library is a full chart engine (touch, zoom, highlight, many chart kinds); here BarChart
 * is a plain renderer that keeps the data and draws plain bars, axes, values and legend.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;

/**
 * A series of bars with its label, colour and value formatter.
 */
public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    String getLabel();

    int getColor();

    /** The formatter of the values drawn over the bars; null for the default number format. */
    IValueFormatter getValueFormatter();

    /** The size of this series' legend mark in dp; NaN for the legend's own size. */
    float getFormSize();
}
