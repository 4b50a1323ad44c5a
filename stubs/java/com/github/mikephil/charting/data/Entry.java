/*
 * Stand-in for the MPAndroidChart class com.github.mikephil.charting.data.Entry, written for this project.
 * The real library is a full chart engine (touch, zoom, highlight, many chart kinds); here BarChart
 * is a plain renderer that keeps the data and draws plain bars, axes, values and legend.
 */
package com.github.mikephil.charting.data;

/**
 * One point of data: a position on the x axis and a value.
 */
public class Entry {

    private float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    /**
     * Moves the entry along the x axis (BarData.groupBars places grouped bars this way).
     */
    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }
}
