/*
 * Stand-in for the MPAndroidChart class com.github.mikephil.charting.components.Legend, written for this project.
 * The real library is a full chart engine (touch, zoom, highlight, many chart kinds); here BarChart
 * is a plain renderer that keeps the data and draws plain bars, axes, values and legend.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * The legend: one mark and label per data set, in a row in a corner of the chart.
 */
public class Legend {

    /**
     * The mark drawn before each label.
     */
    public enum LegendForm {
        /** No mark, only the label. */
        NONE,
        /** A square in the data set's colour. */
        SQUARE
    }

    /**
     * Whether the legend sits at the top or the bottom.
     */
    public enum LegendVerticalAlignment {
        TOP,
        BOTTOM
    }

    /**
     * Whether the legend sits on the left or the right.
     */
    public enum LegendHorizontalAlignment {
        LEFT,
        RIGHT
    }

    /**
     * How the entries are laid out.
     */
    public enum LegendOrientation {
        /** In one row. */
        HORIZONTAL
    }

    private LegendForm form = LegendForm.SQUARE;
    private int textColor = Color.BLACK;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    /** Whether the legend is drawn over the data area (true) or beside it, taking room (false). */
    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public boolean isDrawInsideEnabled() {
        return drawInside;
    }
}
