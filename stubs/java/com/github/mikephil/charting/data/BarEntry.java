/*
 * Stand-in for the MPAndroidChart class com.github.mikephil.charting.data.BarEntry, written for this project.
 * The real library is a full chart engine (touch, zoom, highlight, many chart kinds); here BarChart
 * is a plain renderer that keeps the data and draws plain bars, axes, values and legend.
 */
package com.github.mikephil.charting.data;

/**
 * One bar: its centre on the x axis and its height.
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
