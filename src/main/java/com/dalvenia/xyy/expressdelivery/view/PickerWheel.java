package com.dalvenia.xyy.expressdelivery.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel of items, showing each one's label. The selected item is drawn large in the
 * middle, its neighbours smaller and fainter above and below. Dragging moves the list; on release it settles on
 * the item nearest the middle and reports it to the listener. A tap on another row moves to that row and
 * reports it. setSelected only moves the wheel and reports nothing.
 */
public abstract class PickerWheel<T> extends View {

    /**
     * Rows that fit in the view's height; the middle one is the selected item.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int MIN_ALPHA = 90;

    private final List<T> dataList = new ArrayList<>();
    private int currentSelected = 0;
    /**
     * How far the selected item is drawn from the middle, in pixels; positive is downwards.
     */
    private float moveLen = 0;
    private float downY;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator settleAnimator;

    PickerWheel(Context context) {
        this(context, null);
    }

    PickerWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#EEEEEE"));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * Replaces the items and selects the first. null leaves the wheel empty.
     */
    public void setData(List<T> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        currentSelected = 0;
        moveLen = 0;
        invalidate();
    }

    /**
     * Moves the wheel to the item at position without reporting it.
     */
    public void setSelected(int position) {
        if (dataList.isEmpty()) {
            return;
        }
        currentSelected = Math.max(0, Math.min(position, dataList.size() - 1));
        moveLen = 0;
        invalidate();
    }

    /** The text shown for an item. */
    protected abstract String label(T item);

    /** Reports an item the user picked. */
    protected abstract void onPicked(T item);

    private float itemHeight() {
        return getHeight() / (float) VISIBLE_ITEMS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        if (dataList.isEmpty() || itemHeight <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        float maxTextSize = itemHeight * 0.5f;
        float minTextSize = itemHeight * 0.35f;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = currentSelected + k;
            if (index < 0 || index >= dataList.size()) {
                continue;
            }
            float y = centerY + moveLen + k * itemHeight;
            // 1 in the middle, falling to 0 at the top and bottom edges.
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / centerY);
            textPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
            textPaint.setColor(Color.parseColor(index == currentSelected ? "#333333" : "#999999"));
            textPaint.setAlpha((int) (MIN_ALPHA + (255 - MIN_ALPHA) * scale));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float baseline = y - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(String.valueOf(label(dataList.get(index))), getWidth() / 2f, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dataList.isEmpty()) {
            return false;
        }
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settleAnimator != null) {
                    settleAnimator.cancel();
                }
                downY = y;
                lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    moveBy(y - lastY);
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // A tap: the row under the finger becomes the selected one, drawn where it was.
                    int offset = Math.round((y - getHeight() / 2f - moveLen) / itemHeight());
                    int target = Math.max(0, Math.min(currentSelected + offset, dataList.size() - 1));
                    moveLen += (target - currentSelected) * itemHeight();
                    currentSelected = target;
                }
                settle();
                onPicked(dataList.get(currentSelected));
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the list by dy pixels, passing the selection on whenever a neighbour comes nearer the middle. It
     * stops half a row past the first and the last item.
     */
    private void moveBy(float dy) {
        float itemHeight = itemHeight();
        moveLen += dy;
        while (moveLen > itemHeight / 2 && currentSelected > 0) {
            currentSelected--;
            moveLen -= itemHeight;
        }
        while (moveLen < -itemHeight / 2 && currentSelected < dataList.size() - 1) {
            currentSelected++;
            moveLen += itemHeight;
        }
        moveLen = Math.max(-itemHeight / 2, Math.min(moveLen, itemHeight / 2));
    }

    /**
     * Slides the selected item back to the middle.
     */
    private void settle() {
        if (moveLen == 0) {
            return;
        }
        settleAnimator = ValueAnimator.ofFloat(moveLen, 0f);
        settleAnimator.setDuration(200);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveLen = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnimator.start();
    }
}
