/*
 * Stand-in for the SlideToggleView library class com.zlylib.slidetogglelib.SlideToggleView, written
 * for this project. A slide-to-confirm bar: the layout's children (e.g. a "slide to take the order"
 * text) lie on the track, and a round-cornered thumb is drawn over them at the start. The user drags
 * the thumb; let go at the far end it stays there and the listener hears status 1, let go anywhere
 * else it springs back to the start and the listener hears status 0.
 */
package com.zlylib.slidetogglelib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A bar whose thumb is slid from the start to the end to confirm.
 */
public class SlideToggleView extends FrameLayout {

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumbRect = new RectF();
    private final Path arrow = new Path();

    private SlideToggleListener slideToggleListener;
    /** How far the thumb is from the start, in pixels. */
    private int offset;
    private boolean dragging;
    private float downX;
    private int downOffset;
    private ValueAnimator springBack;

    public SlideToggleView(Context context) {
        this(context, null);
    }

    public SlideToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        thumbPaint.setColor(Color.WHITE);
        arrowPaint.setColor(Color.GRAY);
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setStrokeCap(Paint.Cap.ROUND);
        arrowPaint.setStrokeJoin(Paint.Join.ROUND);
        arrowPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setSlideToggleListener(SlideToggleListener slideToggleListener) {
        this.slideToggleListener = slideToggleListener;
    }

    /** The thumb is as wide as the bar is high (less the padding). */
    private int thumbSize() {
        return Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
    }

    /** How far the thumb can travel, in pixels. */
    private int travel() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - thumbSize());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int size = thumbSize();
        if (size == 0) {
            return;
        }
        float left = getPaddingLeft() + offset;
        float top = getPaddingTop();
        thumbRect.set(left, top, left + size, top + size);
        float corner = size / 4f;
        canvas.drawRoundRect(thumbRect, corner, corner, thumbPaint);
        float cx = thumbRect.centerX();
        float cy = thumbRect.centerY();
        float half = size / 8f;
        arrow.reset();
        arrow.moveTo(cx - half, cy - 2 * half);
        arrow.lineTo(cx + half, cy);
        arrow.lineTo(cx - half, cy + 2 * half);
        canvas.drawPath(arrow, arrowPaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && onThumb(ev.getX(), ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isEnabled() || !onThumb(event.getX(), event.getY())) {
                    return false;
                }
                if (springBack != null) {
                    springBack.cancel();
                }
                dragging = true;
                downX = event.getX();
                downOffset = offset;
                // Keeps a scrolling parent (the order list) from taking the drag over.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveTo(downOffset + Math.round(event.getX() - downX));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                if (event.getActionMasked() == MotionEvent.ACTION_UP && offset >= travel()) {
                    if (slideToggleListener != null) {
                        slideToggleListener.onSlideListener(this, 1);
                    }
                } else {
                    springBack();
                    if (slideToggleListener != null) {
                        slideToggleListener.onSlideListener(this, 0);
                    }
                }
                return true;
            default:
                return dragging;
        }
    }

    private boolean onThumb(float x, float y) {
        float left = getPaddingLeft() + offset;
        return x >= left && x <= left + thumbSize() && y >= getPaddingTop() && y <= getPaddingTop() + thumbSize();
    }

    /**
     * Puts the thumb at the given distance from the start, kept on the track, and reports it.
     */
    private void moveTo(int newOffset) {
        int total = travel();
        newOffset = Math.max(0, Math.min(total, newOffset));
        if (newOffset == offset) {
            return;
        }
        offset = newOffset;
        invalidate();
        if (slideToggleListener != null) {
            slideToggleListener.onBlockPositionChanged(this, getPaddingLeft() + offset, total, offset);
        }
    }

    private void springBack() {
        springBack = ValueAnimator.ofInt(offset, 0);
        springBack.setDuration(200);
        springBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        springBack.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        offset = Math.min(offset, travel());
    }

    /**
     * Told where the thumb is while it moves, and the outcome when the user lets go.
     */
    public interface SlideToggleListener {

        /**
         * @param left  the thumb's left edge, in pixels from the view's left
         * @param total how far the thumb can travel, in pixels
         * @param slide how far the thumb is from the start, in pixels
         */
        void onBlockPositionChanged(SlideToggleView view, int left, int total, int slide);

        /**
         * @param status 1 when the thumb was let go at the end, 0 when it went back to the start
         */
        void onSlideListener(SlideToggleView view, int status);
    }
}
