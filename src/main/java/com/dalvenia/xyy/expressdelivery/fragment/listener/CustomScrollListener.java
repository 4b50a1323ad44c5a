/*
 * Tracks whether a RecyclerView is being dragged by the user, exposing the result through a static
 * flag that any code can read. Scroll state changes and the direction of each scroll step are
 * printed to standard output, and the idle and dragging states are also logged.
 */
package com.dalvenia.xyy.expressdelivery.fragment.listener;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView的滑动监听，记录是否正在拖动
 */
public class CustomScrollListener extends RecyclerView.OnScrollListener {
    public CustomScrollListener() {
    }

    /**
     * Static, so every instance and every RecyclerView using this listener share one flag. It
     * becomes true on drag and returns to false only when the list goes idle.
     */
    public static boolean isDragging=false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                System.out.println("RecyclerView 处于空闲状态");
                isDragging=false;
                Log.e("CustomScroll","RecyclerView 处于空闲状态");
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                System.out.println("正在滚动");
                isDragging=true;
                Log.e("CustomScroll","正在滚动");
                break;
            // SETTLING leaves the flag unchanged, so a fling that follows a drag still reads as
            // dragging until the list stops.
            case RecyclerView.SCROLL_STATE_SETTLING:
                System.out.println("滚动正在减速");
                break;

        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // dx and dy are pixel deltas since the last callback. Only their sign is used to pick the
        // printed direction.
        if (dx > 0) {
            System.out.println("向右滚动");
        } else if (dx < 0) {
            System.out.println("向左滚动");
        } else {
            System.out.println("水平方向未滚动");
        }
        if (dy > 0) {
            System.out.println("向下滚动");
        } else if (dy < 0) {
            System.out.println("向上滚动");
        } else {
            System.out.println("垂直方向未滚动");
        }
    }
}
