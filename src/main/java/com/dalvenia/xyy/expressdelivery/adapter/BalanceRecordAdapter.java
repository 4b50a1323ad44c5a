/*
 * Shows balance records (BalanceRecordModel.Data) in a RecyclerView using the item_balancerecord
 * layout. The list is managed the same way as in the other adapters here: replaceAll, addData and
 * removeData change the internal list and notify the RecyclerView, and onBindViewHolder hands the
 * item to OneViewHolder.setData. Binding fills in the title, time, amount and status text, then
 * styles the status label and an error line according to a numeric status code.
 */
package com.dalvenia.xyy.expressdelivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.model.BalanceRecordModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;

import java.util.ArrayList;
import java.util.List;

public class BalanceRecordAdapter extends RecyclerView.Adapter<BalanceRecordAdapter.BaseViewHolder> {
    /**
     * Holds copies of the element references passed to replaceAll or addData. Positions passed to
     * addData(int, …) and removeData index into this list.
     */
    private List<BalanceRecordModel.Data> dataList = new ArrayList<>();
    /**
     * Needed both for resolving colours in setData and for the error toast.
     */
    private Context mContext;
    public static final int TYPE_NORMAL = 1;

    public BalanceRecordAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null or empty list still clears the rows and refreshes, which leaves an empty view.
     */
    public void replaceAll(List<BalanceRecordModel.Data> list) {
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<BalanceRecordModel.Data> list) {
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * position must be in 0..size and list non-null, because neither is checked. Only the inserted
     * range is animated.
     */
    public void addData(int position, List<BalanceRecordModel.Data> list) {
        dataList.addAll(position, list);
        notifyItemRangeInserted(position, list.size());
    }

    /**
     * Throws on an invalid index before the RecyclerView is told anything.
     */
    public void removeData(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_balancerecord, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The holder does all the formatting. position is passed along but OneViewHolder ignores
        // it.
        holder.setData(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private class OneViewHolder extends BaseViewHolder {
        private BalanceRecordModel.Data curData;
        private TextView balancerecord_title, balancerecord_time, balancerecord_money, balancerecord_status, balancerecord_error;

        public OneViewHolder(View itemView) {
            super(itemView);
            balancerecord_title = itemView.findViewById(R.id.balancerecord_title);
            balancerecord_time = itemView.findViewById(R.id.balancerecord_time);
            balancerecord_money = itemView.findViewById(R.id.balancerecord_money);
            balancerecord_status = itemView.findViewById(R.id.balancerecord_status);
            balancerecord_error = itemView.findViewById(R.id.balancerecord_error);
        }

        @Override
        void setData(BalanceRecordModel.Data data, int position) {
            // Null items are skipped without resetting the recycled views, so they keep the
            // previous row's content.
            if (data != null) {
                curData = data;
                try {
                    balancerecord_title.setText(curData.getTitle());
                    balancerecord_time.setText(curData.getCreate_time());
                    // The amount is always prefixed with a minus sign; an amount of 50 displays as
                    // -50.
                    balancerecord_money.setText("-" + curData.getAmount());
                    balancerecord_status.setText(curData.getStatus_txt());
                    // Status 0 gets orange styling, status 1 blue, and status 2 red with the
                    // reason line shown. Any other value matches no branch, so the label's
                    // background, colour and error-line visibility stay as the recycled view last
                    // had them.
                    if (curData.getStatus() == 0) {
                        // Each branch sets the error line's visibility explicitly, because
                        // recycled views would otherwise keep it from an earlier row.
                        balancerecord_status.setBackgroundResource(R.drawable.ora_btn_10);
                        balancerecord_status.setTextColor(mContext.getResources().getColor(R.color.orange_FFB42B));
                        balancerecord_error.setVisibility(View.GONE);
                    } else if (curData.getStatus() == 1) {
                        balancerecord_status.setBackgroundResource(R.drawable.blue_status_10);
                        balancerecord_status.setTextColor(mContext.getResources().getColor(R.color.blue));
                        balancerecord_error.setVisibility(View.GONE);
                    } else if (curData.getStatus() == 2) {
                        balancerecord_status.setBackgroundResource(R.drawable.red_status_10);
                        balancerecord_status.setTextColor(mContext.getResources().getColor(R.color.red_DD3624));
                        balancerecord_error.setVisibility(View.VISIBLE);
                        // The reason is shown only for status 2, after a fixed label prefix.
                        balancerecord_error.setText("失败说明：" + curData.getReason());
                    }
                } catch (Exception e) {
                    // An exception from any getter or resource lookup is reported as a toast
                    // instead of crashing the list.
                    AlertUtil.showToast(mContext, "数据有错误");
                }
            }
        }
    }

    /**
     * Base type with an empty setData, which OneViewHolder overrides to fill the row.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(BalanceRecordModel.Data data, int position) {
        }
    }
}
