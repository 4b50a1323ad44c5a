/*
 * Lists bill entries (BillModel.Data) in a RecyclerView using the item_balancestatics layout. It
 * shows each entry's remark, time, signed balance and the sy_money value. The internal list
 * changes only through replaceAll, addData and removeData, and each of these notifies the
 * RecyclerView. onBindViewHolder passes each item to OneViewHolder.setData, which decides whether
 * the balance is shown with a plus or a minus sign from the entry's flag and is_view codes.
 */
package com.dalvenia.xyy.expressdelivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.model.BillModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;

import java.util.ArrayList;
import java.util.List;

public class BalanceStatisticsAdapter extends RecyclerView.Adapter<BalanceStatisticsAdapter.BaseViewHolder> {
    /**
     * Holds the element references copied from the lists callers pass in.
     */
    private List<BillModel.Data> dataList = new ArrayList<>();
    private Context mContext;
    public static final int TYPE_NORMAL = 1;

    public BalanceStatisticsAdapter(Context context) {
        mContext = context;
    }

    /**
     * Always clears and refreshes, so a null or empty list leaves no rows.
     */
    public void replaceAll(List<BillModel.Data> list) {
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends when the list has items, but refreshes everything either way.
     */
    public void addData(List<BillModel.Data> list) {
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Unchecked: a null list or a position outside 0..size throws. Otherwise only the new range is
     * announced.
     */
    public void addData(int position, List<BillModel.Data> list) {
        dataList.addAll(position, list);
        notifyItemRangeInserted(position, list.size());
    }

    /**
     * position must be an existing index.
     */
    public void removeData(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_balancestatics, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private class OneViewHolder extends BaseViewHolder {
        private BillModel.Data curData;
        private TextView balancestatics_remark, balancestatics_time, balancestatics_balance, balancestatics_sy_money;

        public OneViewHolder(View itemView) {
            super(itemView);
            balancestatics_remark = itemView.findViewById(R.id.balancestatics_remark);
            balancestatics_time = itemView.findViewById(R.id.balancestatics_time);
            balancestatics_balance = itemView.findViewById(R.id.balancestatics_balance);
            balancestatics_sy_money = itemView.findViewById(R.id.balancestatics_sy_money);
        }

        @Override
        void setData(BillModel.Data data, int position) {
            // A null item is ignored, so a recycled row keeps its earlier content.
            if (data != null) {
                curData = data;
                try {
                    // The "" + prefix turns a null remark into the text "null" rather than
                    // throwing.
                    balancestatics_remark.setText("" + curData.getRemark());
                    balancestatics_time.setText("" + curData.getCreate_time());
                    // A plus sign is used when flag is 0 and is_view is 0, or when is_view is 2, 3
                    // or 8 whatever the flag. Everything else gets a minus. For example, flag 1
                    // with is_view 0 shows -balance, while flag 1 with is_view 2 shows +balance.
                    if (curData.getFlag() ==0 && curData.getIs_view() == 0)
                        balancestatics_balance.setText("+" + curData.getBalance());
                    else if (curData.getIs_view() == 2)
                        balancestatics_balance.setText("+" + curData.getBalance());
                    else if (curData.getIs_view() == 3 || curData.getIs_view() == 8)
                        balancestatics_balance.setText("+" + curData.getBalance());
                    else
                        balancestatics_balance.setText("-" + curData.getBalance());
                    // The sy_money value is displayed unsigned and as returned.
                    balancestatics_sy_money.setText("" +curData.getSy_money());
                } catch (Exception e) {
                    // Any failure while binding becomes a toast instead of a crash.
                    AlertUtil.showToast(mContext, "数据有错误");
                }
            }
        }
    }

    /**
     * Declared holder type. Its empty setData means only overriding holders show anything.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(BillModel.Data data, int position) {
        }
    }
}
