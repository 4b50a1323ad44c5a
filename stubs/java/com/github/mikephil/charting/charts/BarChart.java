/*
 * Stand-in for the MPAndroidChart class com.github.mikephil.charting.charts.BarChart, written for
 * this project. The real library is a full chart engine (touch, zoom, highlight, many chart kinds);
 * this one is a plain renderer: a View that keeps the BarData and draws, inside the content rect,
 * the bars of each data set (measured on the left axis), the value over each bar, the x labels and
 * both y axes' labels and lines, grid lines, the legend and the description, with the library's
 * label spacing (about six labels, never closer than the granularity). It has no touch gestures.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A bar chart view. Set it up through its axes, legend and description, then give it a BarData.
 */
public class BarChart extends View {

    private static final String NO_DATA_TEXT = "No chart data available.";
    /** About how many labels an axis gets. */
    private static final int LABEL_COUNT = 6;
    /** Room above and below the data on a y axis whose end is not fixed, in percent of the range. */
    private static final float SPACE_PERCENT = 10f;

    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();

    private boolean drawGridBackground;
    private boolean drawBarShadow;
    private boolean drawBorders;

    /** Share of the bars shown (animateX) and of their height (animateY), 0..1. */
    private float phaseX = 1f;
    private float phaseY = 1f;
    private ValueAnimator animatorX;
    private ValueAnimator animatorY;

    private final float density;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint();
    private final Paint gridBackgroundPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint legendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint descriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint noDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        shadowPaint.setColor(Color.rgb(215, 215, 215));
        gridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStrokeWidth(dp(1f));
        gridPaint.setColor(Color.GRAY);
        gridPaint.setStrokeWidth(dp(1f));
        axisLinePaint.setColor(Color.GRAY);
        axisLinePaint.setStrokeWidth(dp(1f));
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextSize(dp(10f));
        valuePaint.setColor(Color.BLACK);
        valuePaint.setTextSize(dp(9f));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        legendPaint.setTextSize(dp(10f));
        descriptionPaint.setColor(Color.BLACK);
        descriptionPaint.setTextSize(dp(8f));
        descriptionPaint.setTextAlign(Paint.Align.RIGHT);
        noDataPaint.setColor(Color.rgb(247, 189, 51));
        noDataPaint.setTextSize(dp(12f));
        noDataPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float dp(float value) {
        return value * density;
    }

    /** Whether the data area is filled with a light grey. */
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    /** Whether a grey full-height shadow is drawn behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
        invalidate();
    }

    /** Whether a border is drawn around the data area. */
    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
        invalidate();
    }

    /** Bars are not highlighted here (no touch), so this has nothing to switch. */
    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    /** The chart has no zoom here, so this has nothing to switch. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** The chart cannot be dragged here, so this has nothing to switch. */
    public void setDragEnabled(boolean enabled) {
    }

    /** The chart has no zoom here, so this has nothing to switch. */
    public void setScaleXEnabled(boolean enabled) {
    }

    /** The chart has no zoom here, so this has nothing to switch. */
    public void setScaleYEnabled(boolean enabled) {
    }

    /** The chart has no zoom here, so this has nothing to switch. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Shows the given data (null for none).
     */
    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /**
     * Lets the bars appear one after the other, left to right, over the given time.
     */
    public void animateX(int durationMillis, Easing.EasingOption easing) {
        if (animatorX != null) {
            animatorX.cancel();
        }
        phaseX = 0f;
        animatorX = phaseAnimator(durationMillis, easing, true);
        animatorX.start();
    }

    /**
     * Lets the bars grow from the axis to their height over the given time.
     */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        if (animatorY != null) {
            animatorY.cancel();
        }
        phaseY = 0f;
        animatorY = phaseAnimator(durationMillis, easing, false);
        animatorY.start();
    }

    private ValueAnimator phaseAnimator(int durationMillis, Easing.EasingOption easing, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(Easing.getEasingFunctionFromOption(easing));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) {
                    phaseX = (Float) animation.getAnimatedValue();
                } else {
                    phaseY = (Float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        viewPortHandler.setChartDimens(width, height);
        if (data == null || data.getEntryCount() == 0) {
            canvas.drawText(NO_DATA_TEXT, width / 2f, height / 2f, noDataPaint);
            return;
        }

        // Ranges: fixed ends where set, else from the data (x with room for half a bar).
        float halfBar = data.getBarWidth() / 2f;
        float xMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : data.getXMin() - halfBar;
        float xMax = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : data.getXMax() + halfBar;
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        float[] leftRange = yRange(axisLeft);
        float[] rightRange = yRange(axisRight);

        AxisLabels xLabels = axisLabels(xAxis, xMin, xMax);
        AxisLabels leftLabels = axisLabels(axisLeft, leftRange[0], leftRange[1]);
        AxisLabels rightLabels = axisLabels(axisRight, rightRange[0], rightRange[1]);

        // Room around the data area for the labels and, when outside, the legend.
        Paint.FontMetrics labelMetrics = labelPaint.getFontMetrics();
        float labelHeight = labelMetrics.descent - labelMetrics.ascent;
        float pad = dp(10f);
        float labelGap = dp(5f);
        float leftWidth = maxWidth(leftLabels.texts);
        float rightWidth = maxWidth(rightLabels.texts);
        double angle = Math.toRadians(xAxis.getLabelRotationAngle());
        float xLabelsHeight = 0f;
        for (String text : xLabels.texts) {
            float w = labelPaint.measureText(text);
            xLabelsHeight = Math.max(xLabelsHeight,
                    (float) (Math.abs(w * Math.sin(angle)) + Math.abs(labelHeight * Math.cos(angle))));
        }
        float offsetLeft = pad + (leftWidth > 0 ? leftWidth + labelGap : 0f);
        float offsetRight = pad + (rightWidth > 0 ? rightWidth + labelGap : 0f);
        float offsetTop = pad;
        float offsetBottom = pad;
        float xLabelsRoom = xLabelsHeight > 0 ? xLabelsHeight + dp(4f) : 0f;
        if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            offsetBottom += xLabelsRoom;
        } else {
            offsetTop += xLabelsRoom;
        }
        Paint.FontMetrics legendMetrics = legendPaint.getFontMetrics();
        float legendRowHeight = legendMetrics.descent - legendMetrics.ascent;
        if (!legend.isDrawInsideEnabled()) {
            if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                offsetTop += legendRowHeight + dp(4f);
            } else {
                offsetBottom += legendRowHeight + dp(4f);
            }
        }
        viewPortHandler.restrainViewPort(offsetLeft, offsetTop, offsetRight, offsetBottom);
        RectF content = viewPortHandler.getContentRect();
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        if (drawGridBackground) {
            canvas.drawRect(content, gridBackgroundPaint);
        }
        if (drawBorders) {
            canvas.drawRect(content, borderPaint);
        }

        // Grid lines.
        if (xAxis.isDrawGridLinesEnabled()) {
            for (float position : xLabels.positions) {
                float x = toPixelX(position, xMin, xMax, content);
                canvas.drawLine(x, content.top, x, content.bottom, gridPaint);
            }
        }
        if (axisLeft.isDrawGridLinesEnabled()) {
            for (float position : leftLabels.positions) {
                float y = toPixelY(position, leftRange, content);
                canvas.drawLine(content.left, y, content.right, y, gridPaint);
            }
        }
        if (axisRight.isDrawGridLinesEnabled()) {
            for (float position : rightLabels.positions) {
                float y = toPixelY(position, rightRange, content);
                canvas.drawLine(content.left, y, content.right, y, gridPaint);
            }
        }

        // Bars, measured on the left axis, from zero to their value.
        List<IBarDataSet> sets = data.getDataSets();
        canvas.save();
        canvas.clipRect(content);
        for (IBarDataSet set : sets) {
            barPaint.setColor(set.getColor());
            int shown = (int) Math.ceil(set.getEntryCount() * phaseX);
            for (int i = 0; i < shown; i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float left = toPixelX(entry.getX() - halfBar, xMin, xMax, content);
                float right = toPixelX(entry.getX() + halfBar, xMin, xMax, content);
                if (drawBarShadow) {
                    canvas.drawRect(left, content.top, right, content.bottom, shadowPaint);
                }
                float value = entry.getY() * phaseY;
                float top = toPixelY(Math.max(value, 0f), leftRange, content);
                float bottom = toPixelY(Math.min(value, 0f), leftRange, content);
                canvas.drawRect(left, top, right, bottom, barPaint);
            }
        }
        canvas.restore();

        // Axis lines.
        if (xAxis.isDrawAxisLineEnabled()) {
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, axisLinePaint);
        }
        if (axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, axisLinePaint);
        }
        if (axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, axisLinePaint);
        }

        // The value over (or, when negative, under) each bar.
        Paint.FontMetrics valueMetrics = valuePaint.getFontMetrics();
        DecimalFormat defaultValueFormat = new DecimalFormat("###,###,###,##0.0");
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            IValueFormatter formatter = set.getValueFormatter();
            int shown = (int) Math.ceil(set.getEntryCount() * phaseX);
            for (int i = 0; i < shown; i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float x = toPixelX(entry.getX(), xMin, xMax, content);
                if (x < content.left || x > content.right) {
                    continue;
                }
                String text = formatter != null
                        ? formatter.getFormattedValue(entry.getY(), entry, s, viewPortHandler)
                        : defaultValueFormat.format(entry.getY());
                float value = entry.getY() * phaseY;
                float y = toPixelY(value, leftRange, content);
                float baseline = value >= 0 ? y - dp(4f) - valueMetrics.descent : y + dp(4f) - valueMetrics.ascent;
                canvas.drawText(text, x, baseline, valuePaint);
            }
        }

        // Y labels beside the data area, centred on their values.
        float labelCentre = -(labelMetrics.ascent + labelMetrics.descent) / 2f;
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < leftLabels.positions.length; i++) {
            float y = toPixelY(leftLabels.positions[i], leftRange, content);
            canvas.drawText(leftLabels.texts[i], content.left - labelGap, y + labelCentre, labelPaint);
        }
        labelPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < rightLabels.positions.length; i++) {
            float y = toPixelY(rightLabels.positions[i], rightRange, content);
            canvas.drawText(rightLabels.texts[i], content.right + labelGap, y + labelCentre, labelPaint);
        }

        // X labels, each turned about its centre.
        labelPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xLabels.positions.length; i++) {
            String text = xLabels.texts[i];
            float w = labelPaint.measureText(text);
            float turnedHeight = (float) (Math.abs(w * Math.sin(angle)) + Math.abs(labelHeight * Math.cos(angle)));
            float x = toPixelX(xLabels.positions[i], xMin, xMax, content);
            float centreY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? content.bottom + dp(4f) + turnedHeight / 2f
                    : content.top - dp(4f) - turnedHeight / 2f;
            canvas.save();
            canvas.translate(x, centreY);
            canvas.rotate(xAxis.getLabelRotationAngle());
            canvas.drawText(text, 0f, labelCentre, labelPaint);
            canvas.restore();
        }

        drawLegend(canvas, content, sets, pad, legendRowHeight);

        if (description.isEnabled()) {
            canvas.drawText(description.getText(), content.right - dp(5f), content.bottom - dp(5f), descriptionPaint);
        }
    }

    /**
     * The legend row: per data set with a label, its mark (unless the form is NONE) and label.
     */
    private void drawLegend(Canvas canvas, RectF content, List<IBarDataSet> sets, float pad, float rowHeight) {
        float formToText = dp(3f);
        float entrySpace = dp(6f);
        float defaultFormSize = dp(8f);
        boolean drawForms = legend.getForm() != Legend.LegendForm.NONE;
        List<IBarDataSet> entries = new ArrayList<>();
        float rowWidth = 0f;
        for (IBarDataSet set : sets) {
            if (set.getLabel() == null) {
                continue;
            }
            if (!entries.isEmpty()) {
                rowWidth += entrySpace;
            }
            if (drawForms) {
                rowWidth += formSize(set, defaultFormSize) + formToText;
            }
            rowWidth += legendPaint.measureText(set.getLabel());
            entries.add(set);
        }
        if (entries.isEmpty()) {
            return;
        }
        float inset = dp(5f);
        boolean inside = legend.isDrawInsideEnabled();
        float left = inside ? content.left + inset : pad;
        float right = inside ? content.right - inset : getWidth() - pad;
        float x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT ? left : right - rowWidth;
        float top;
        if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
            top = inside ? content.top + inset : pad / 2f;
        } else {
            top = inside ? content.bottom - inset - rowHeight : getHeight() - pad / 2f - rowHeight;
        }
        Paint.FontMetrics metrics = legendPaint.getFontMetrics();
        float baseline = top - metrics.ascent;
        float centreY = top + rowHeight / 2f;
        legendPaint.setTextAlign(Paint.Align.LEFT);
        for (IBarDataSet set : entries) {
            if (drawForms) {
                float size = formSize(set, defaultFormSize);
                legendPaint.setColor(set.getColor());
                canvas.drawRect(x, centreY - size / 2f, x + size, centreY + size / 2f, legendPaint);
                x += size + formToText;
            }
            legendPaint.setColor(legend.getTextColor());
            canvas.drawText(set.getLabel(), x, baseline, legendPaint);
            x += legendPaint.measureText(set.getLabel()) + entrySpace;
        }
    }

    private float formSize(IBarDataSet set, float defaultSize) {
        return Float.isNaN(set.getFormSize()) ? defaultSize : dp(set.getFormSize());
    }

    /**
     * A y axis' range: fixed ends where set; otherwise the data's, widened by SPACE_PERCENT.
     */
    private float[] yRange(YAxis axis) {
        float dataMin = data.getYMin();
        float dataMax = data.getYMax();
        float min = axis.isAxisMinCustom() ? axis.getAxisMinimum() : dataMin;
        float max = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : dataMax;
        float range = Math.abs(max - min);
        if (range == 0f) {
            max += 1f;
            min -= 1f;
            range = Math.abs(max - min);
        }
        if (!axis.isAxisMinCustom()) {
            min -= range / 100f * SPACE_PERCENT;
        }
        if (!axis.isAxisMaxCustom()) {
            max += range / 100f * SPACE_PERCENT;
        }
        if (max <= min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }

    /**
     * The label positions of an axis between min and max, and their texts. The step is the range
     * over LABEL_COUNT rounded to one significant digit, at least the granularity when set; labels
     * sit on the steps or, when centred, half a step after them.
     */
    private AxisLabels axisLabels(AxisBase axis, float min, float max) {
        double range = Math.abs(max - min);
        List<Float> positions = new ArrayList<>();
        double interval = 0;
        if (range > 0 && !Double.isInfinite(range)) {
            interval = roundToNextSignificant(range / LABEL_COUNT);
            if (axis.isGranularityEnabled() && interval < axis.getGranularity()) {
                interval = axis.getGranularity();
            }
            double magnitude = roundToNextSignificant(Math.pow(10, (int) Math.log10(interval)));
            if ((int) (interval / magnitude) > 5) {
                interval = Math.floor(10 * magnitude);
            }
            boolean centred = axis.isCenterAxisLabelsEnabled();
            double first = Math.ceil(min / interval) * interval;
            if (centred) {
                first -= interval;
            }
            double last = Math.floor(max / interval) * interval;
            double epsilon = interval * 1e-6;
            for (double f = first; f <= last + epsilon; f += interval) {
                double position = centred ? f + interval / 2 : f;
                if (position >= min - epsilon && position <= max + epsilon) {
                    positions.add((float) position);
                }
            }
        }
        AxisLabels labels = new AxisLabels(positions.size());
        DecimalFormat defaultFormat = defaultAxisFormat(interval);
        for (int i = 0; i < positions.size(); i++) {
            float position = positions.get(i);
            labels.positions[i] = position;
            labels.texts[i] = axis.getValueFormatter() != null
                    ? axis.getValueFormatter().getFormattedValue(position, axis)
                    : defaultFormat.format(position);
        }
        return labels;
    }

    /** A number format with as many decimals as the step needs. */
    private static DecimalFormat defaultAxisFormat(double interval) {
        int digits = interval > 0 && interval < 1 ? (int) Math.ceil(-Math.log10(interval)) : 0;
        StringBuilder pattern = new StringBuilder("###,###,###,##0");
        if (digits > 0) {
            pattern.append('.');
            for (int i = 0; i < digits; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString());
    }

    /** Rounds to one significant digit, e.g. 1.1667 to 1 and 0.0234 to 0.02. */
    private static double roundToNextSignificant(double number) {
        if (number == 0 || Double.isInfinite(number) || Double.isNaN(number)) {
            return 0;
        }
        double digits = Math.ceil(Math.log10(Math.abs(number)));
        double magnitude = Math.pow(10, 1 - (int) digits);
        return Math.round(number * magnitude) / magnitude;
    }

    private float maxWidth(String[] texts) {
        float width = 0f;
        for (String text : texts) {
            width = Math.max(width, labelPaint.measureText(text));
        }
        return width;
    }

    private static float toPixelX(float x, float xMin, float xMax, RectF content) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private static float toPixelY(float y, float[] range, RectF content) {
        return content.bottom - (y - range[0]) / (range[1] - range[0]) * content.height();
    }

    /**
     * The labels of one axis: positions in axis units and their texts.
     */
    private static class AxisLabels {

        final float[] positions;
        final String[] texts;

        AxisLabels(int count) {
            positions = new float[count];
            texts = new String[count];
        }
    }
}
