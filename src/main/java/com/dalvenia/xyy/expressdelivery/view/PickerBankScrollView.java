/*
 * Adapts the generic PickerWheel to BankModel.DatasBean entries. The wheel asks label for each
 * item's text and reports the chosen item through onPicked, which passes it on to the registered
 * listener.
 */
package com.dalvenia.xyy.expressdelivery.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalvenia.xyy.expressdelivery.model.BankModel;

/**
 * A picker wheel of BankModel items (banks or grids), showing each name.
 */
public class PickerBankScrollView extends PickerWheel<BankModel.DatasBean> {

    public interface onSelectListener {
        void onSelect(BankModel.DatasBean pickers);
    }

    private onSelectListener selectListener;

    public PickerBankScrollView(Context context) {
        super(context);
    }

    public PickerBankScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnSelectListener(onSelectListener listener) {
        selectListener = listener;
    }

    @Override
    protected String label(BankModel.DatasBean item) {
        // getName is shown as it is, and a null item would throw here.
        return item.getName();
    }

    @Override
    protected void onPicked(BankModel.DatasBean item) {
        // With no listener set, a pick is dropped without notice.
        if (selectListener != null) {
            selectListener.onSelect(item);
        }
    }
}
