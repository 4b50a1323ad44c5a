package com.dalvenia.xyy.expressdelivery.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvenia.xyy.expressdelivery.R;

import java.util.ArrayList;

/**
 * The month cells of the bill date popup, one "yyyy年MM月" label each. The month equal to the current choice
 * is shown selected: blue with white text; the others are white with gray text and outline.
 */
public class MonthAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<String> months;
    String selected;

    public MonthAdapter(Context context, ArrayList<String> months, String selected) {
        mContext = context;
        this.months = months;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return months.size();
    }

    @Override
    public Object getItem(int i) {
        return months.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView = (TextView) view;
        if (textView == null) {
            textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int height = Math.round(36 * mContext.getResources().getDisplayMetrics().density);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        String month = months.get(i);
        textView.setText(month);
        if (month.equals(selected)) {
            textView.setBackgroundResource(R.drawable.blue_btn_10);
            textView.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            textView.setBackgroundResource(R.drawable.gray_sko_btn_10);
            textView.setTextColor(mContext.getResources().getColor(R.color.gray_a0a0));
        }
        return textView;
    }
}
