/*
 * Stand-in for the MPAndroidChart class com.github.mikephil.charting.animation.Easing, written for this project.
 * The real library is a full chart engine (touch, zoom, highlight, many chart kinds); here BarChart
 * is a plain renderer that keeps the data and draws plain bars, axes, values and legend.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Easing curves for the chart animations.
 */
public class Easing {

    /**
     * The easing curves a chart animation can use.
     */
    public enum EasingOption {
        /** Constant speed. */
        Linear
    }

    /**
     * The interpolator that moves an animation along the given curve.
     */
    public static TimeInterpolator getEasingFunctionFromOption(EasingOption easing) {
        switch (easing) {
            case Linear:
            default:
                return new LinearInterpolator();
        }
    }
}
