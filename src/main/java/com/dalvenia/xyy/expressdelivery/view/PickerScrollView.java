/*
 * Adapts PickerWheel to GetConfigReq.DatasBean items: the wheel draws each item's categoryName and
 * hands each item the user settles on or taps to the listener set through setOnSelectListener.
 */
package com.dalvenia.xyy.expressdelivery.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalvenia.xyy.expressdelivery.model.GetConfigReq;

/**
 * A picker wheel of GetConfigReq items, showing each categoryName.
 */
public class PickerScrollView extends PickerWheel<GetConfigReq.DatasBean> {

    public interface onSelectListener {
        void onSelect(GetConfigReq.DatasBean pickers);
    }

    /**
     * Holds at most one listener; a later setOnSelectListener replaces it, and null stops
     * reporting.
     */
    private onSelectListener selectListener;

    public PickerScrollView(Context context) {
        super(context);
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(onSelectListener listener) {
        selectListener = listener;
    }

    @Override
    protected String label(GetConfigReq.DatasBean item) {
        // PickerWheel passes this through String.valueOf, so a null categoryName is drawn as
        // "null".
        return item.getCategoryName();
    }

    @Override
    protected void onPicked(GetConfigReq.DatasBean item) {
        // Picks made before a listener is set are dropped, not kept for later.
        if (selectListener != null) {
            selectListener.onSelect(item);
        }
    }
}
