/*
 * Stand-in for the MPAndroidChart class com.github.mikephil.charting.components.YAxis, written for this project.
 * The real library is a full chart engine (touch, zoom, highlight, many chart kinds); here BarChart
 * is a plain renderer that keeps the data and draws plain bars, axes, values and legend.
 */
package com.github.mikephil.charting.components;

/**
 * A vertical axis; the chart has one on the left and one on the right. The bars are measured on
 * the left one.
 */
public class YAxis extends AxisBase {
}
