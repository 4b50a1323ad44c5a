/*
 * Stand-in for the MPAndroidChart class com.github.mikephil.charting.utils.ViewPortHandler, written for this project.
 * The real library is a full chart engine (touch, zoom, highlight, many chart kinds); here BarChart
 * is a plain renderer that keeps the data and draws plain bars, axes, values and legend.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * The chart's size and the area inside it where the data is drawn (the content rect).
 */
public class ViewPortHandler {

    private final RectF contentRect = new RectF();
    private float chartWidth;
    private float chartHeight;

    /**
     * Sets the chart's size; the content rect becomes the whole chart until restrained.
     */
    public void setChartDimens(float width, float height) {
        chartWidth = width;
        chartHeight = height;
        contentRect.set(0, 0, width, height);
    }

    /**
     * Keeps the content rect the given distances away from the chart's edges.
     */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        contentRect.set(offsetLeft, offsetTop, chartWidth - offsetRight, chartHeight - offsetBottom);
    }

    public RectF getContentRect() {
        return contentRect;
    }
}
