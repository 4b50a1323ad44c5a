/*
 * Shows a list of InsuredModel.Insured records in a RecyclerView, with each row's creation time
 * and balance filled into the item_insure layout. Callers change the adapter's own list through
 * replaceAll, addData or removeData, and each of these then tells the RecyclerView what changed.
 * onBindViewHolder passes the record at each position to OneViewHolder.setData. Every row uses the
 * same holder, so viewType is never consulted.
 */
package com.dalvenia.xyy.expressdelivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.model.InsuredModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;

import java.util.ArrayList;
import java.util.List;

public class BalanceInsuredAdapter extends RecyclerView.Adapter<BalanceInsuredAdapter.BaseViewHolder> {
    /**
     * The adapter's own list. addAll copies the element references into it, so a caller who later
     * changes the list it passed in does not change the rows shown here.
     */
    private List<InsuredModel.Insured> dataList = new ArrayList<>();
    /**
     * Context used only to show the error toast in setData.
     */
    private Context mContext;
    public static final int TYPE_NORMAL = 1;

    public BalanceInsuredAdapter(Context context) {
        mContext = context;
    }

    /**
     * Clears first and notifies even when list is null or empty, so passing null empties the view.
     */
    public void replaceAll(List<InsuredModel.Insured> list) {
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the end. A null or empty list adds nothing, yet the full refresh still runs.
     */
    public void addData(List<InsuredModel.Insured> list) {
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The list must be non-null and position must be within 0..size, because neither is checked.
     * Notifying just the inserted range lets existing rows keep their views.
     */
    public void addData(int position, List<InsuredModel.Insured> list) {
        dataList.addAll(position, list);
        notifyItemRangeInserted(position, list.size());
    }

    /**
     * position must be a current index, or remove throws before any notification is sent.
     */
    public void removeData(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against parent with attachToRoot false, so the row gets the parent's layout
        // params while RecyclerView attaches it itself.
        return new OneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_insure, parent, false));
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
        private InsuredModel.Insured curData;
        private TextView insured_time, insured_money;

        public OneViewHolder(View itemView) {
            super(itemView);
            insured_time = itemView.findViewById(R.id.insured_time);
            insured_money = itemView.findViewById(R.id.insured_money);
        }

        /**
         * A null item is skipped, which leaves whatever text the recycled row last showed.
         * Concatenating with "" turns any value into text; a null getter result displays as
         * "null".
         */
        @Override
        void setData(InsuredModel.Insured data, int position) {
            if (data != null) {
                curData = data;
                try {
                    insured_time.setText("" + curData.getCreate_time());
                    insured_money.setText("" + curData.getBalance());

                } catch (Exception e) {
                    // Any exception while filling the row becomes a toast instead of a crash.
                    AlertUtil.showToast(mContext, "数据有错误");
                }
            }
        }
    }

    /**
     * Base type the adapter is declared over. Its setData does nothing, so a holder shows data
     * only if it overrides that method.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(InsuredModel.Insured data, int position) {
        }
    }
}
