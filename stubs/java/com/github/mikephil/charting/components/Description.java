/*
 * Stand-in for the MPAndroidChart class com.github.mikephil.charting.components.Description, written for this project.
 * The real library is a full chart engine (touch, zoom, highlight, many chart kinds); here BarChart
 * is a plain renderer that keeps the data and draws plain bars, axes, values and legend.
 */
package com.github.mikephil.charting.components;

/**
 * The small text in the chart's bottom right corner; drawn while enabled.
 */
public class Description {

    private boolean enabled = true;
    private final String text = "Description Label";

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getText() {
        return text;
    }
}
