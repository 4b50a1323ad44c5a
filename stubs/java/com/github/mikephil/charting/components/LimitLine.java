/*
 * Stand-in for the MPAndroidChart class com.github.mikephil.charting.components.LimitLine, written for this project.
 * The real library is a full chart engine (touch, zoom, highlight, many chart kinds); here BarChart
 * is a plain renderer that keeps the data and draws plain bars, axes, values and legend.
 */
package com.github.mikephil.charting.components;

/**
 * A line across the chart at a fixed value. The app only declares a field of this type and never
 * makes or adds one, so it has no members here.
 */
public class LimitLine {
}
