/*
 * Stand-in for the MPAndroidChart class com.github.mikephil.charting.data.BarDataSet, written for this project.
 * The real library is a full chart engine (touch, zoom, highlight, many chart kinds); here BarChart
 * is a plain renderer that keeps the data and draws plain bars, axes, values and legend.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * A series of bars: the entries, a label for the legend, a colour and the value formatter.
 */
public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private float formSize = Float.NaN;
    private float formLineWidth = Float.NaN;
    private IValueFormatter valueFormatter;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    /**
     * The width in dp of this series' legend mark when it is drawn as a line. The legend here
     * draws squares only, so the width is kept for such a legend.
     */
    public void setFormLineWidth(float formLineWidth) {
        this.formLineWidth = formLineWidth;
    }

    /**
     * The size in dp of this series' legend mark.
     */
    public void setFormSize(float formSize) {
        this.formSize = formSize;
    }

    @Override
    public float getFormSize() {
        return formSize;
    }

    public void setValueFormatter(IValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    @Override
    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
