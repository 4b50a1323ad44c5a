/*
 * Lists bank cards (BankCardModel.Data) in a RecyclerView using the item_bancard layout, showing
 * the bank name and card number. Each row's edit control opens BankIncreaseActivity with that
 * card's details as extras. The list is changed through replaceAll, addData and removeData, which
 * notify the RecyclerView, and onBindViewHolder passes each card to OneViewHolder.setData.
 */
package com.dalvenia.xyy.expressdelivery.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.model.BankCardModel;
import com.dalvenia.xyy.expressdelivery.user.BankIncreaseActivity;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;

import java.util.ArrayList;
import java.util.List;

public class BankCardAdapter extends RecyclerView.Adapter<BankCardAdapter.BaseViewHolder> {
    private List<BankCardModel.Data> dataList = new ArrayList<>();
    /**
     * Used to launch BankIncreaseActivity and to show the error toast.
     */
    private Context mContext;
    public static final int TYPE_NORMAL = 1;

    public BankCardAdapter(Context context) {
        mContext = context;
    }

    /**
     * Passing null or an empty list clears every card and refreshes the view.
     */
    public void replaceAll(List<BankCardModel.Data> list) {
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Null or empty input adds nothing, but the full refresh still runs.
     */
    public void addData(List<BankCardModel.Data> list) {
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The list must be non-null and position within 0..size, because neither is checked.
     */
    public void addData(int position, List<BankCardModel.Data> list) {
        dataList.addAll(position, list);
        notifyItemRangeInserted(position, list.size());
    }

    /**
     * Throws on an index that is not in the list.
     */
    public void removeData(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bancard, parent, false));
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
        private BankCardModel.Data curData;
        private TextView bank, bank_no, bank_no_updata;

        public OneViewHolder(View itemView) {
            super(itemView);
            bank = itemView.findViewById(R.id.bank);
            bank_no = itemView.findViewById(R.id.bank_no);
            bank_no_updata = itemView.findViewById(R.id.bank_no_updata);
        }

        @Override
        void setData(BankCardModel.Data data, int position) {
            // A null card is skipped, which leaves the recycled row's text and click listener from
            // its previous card.
            if (data != null) {
                curData = data;
                try {
                    bank.setText("" + curData.getBank());
                    bank_no.setText("" + curData.getBank_no());
                    // The listener is replaced on every bind, so after recycling a click always
                    // refers to the card bound last.
                    bank_no_updata.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // startActivity is called on mContext without a new-task flag, so the
                            // adapter needs an Activity context to launch from a click.
                            Intent ita = new Intent(mContext, BankIncreaseActivity.class);
                            // The target screen receives type "updata" together with the card's
                            // bank, bankno, name, idcard and phone values read from this card.
                            ita.putExtra("type", "updata");
                            ita.putExtra("bank", data.getBank());
                            ita.putExtra("bankno", data.getBank_no());
                            ita.putExtra("name", data.getName());
                            ita.putExtra("idcard", data.getIdcard());
                            ita.putExtra("phone", data.getMobile());
                            mContext.startActivity(ita);
                        }
                    });

                } catch (Exception e) {
                    // An exception thrown while binding or registering the listener is shown as a
                    // toast.
                    AlertUtil.showToast(mContext, "数据有错误");
                }
            }
        }
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Empty hook that OneViewHolder overrides.
         */
        void setData(BankCardModel.Data bankcarddata, int position) {
        }
    }
}
