/*
 * Shows ranking rows in a RecyclerView. Callers push RankingsModel.Data lists in through
 * replaceAll or the addData overloads, and each change is followed by the matching RecyclerView
 * notify call. onBindViewHolder hands the item at a position to OneViewHolder, which writes the
 * rank, rider name, order count and lv value (as a percentage) into an item_ranking row.
 */
package com.dalvenia.xyy.expressdelivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.model.RankingsModel;

import java.util.ArrayList;
import java.util.List;

public class RankingAdapter extends RecyclerView.Adapter<RankingAdapter.BaseViewHolder> {

    public static final int TYPE_NORMAL = 1;

    /**
     * Backing list owned by the adapter; elements from the callers' lists are added into it, so
     * the lists passed in are not kept.
     */
    private List<RankingsModel.Data> dataList = new ArrayList<>();

    private Context mContext;

    public RankingAdapter(Context context) {
        mContext = context;
    }

    /**
     * Empties the rows first, so a null or empty list leaves the view blank rather than keeping
     * old rows.
     */
    public void replaceAll(List<RankingsModel.Data> list) {
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends at the end; a null or empty list adds nothing but still forces a full rebind.
     */
    public void addData(List<RankingsModel.Data> list) {
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike the other overload there is no null check: list must be non-null and position must
     * lie between 0 and the current size, or addAll throws.
     */
    public void addData(int position, List<RankingsModel.Data> list) {
        dataList.addAll(position, list);
        notifyItemRangeInserted(position, list.size());
    }

    /**
     * position must be an existing index; the removal notice lets RecyclerView animate just that
     * row.
     */
    public void removeData(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType gets an OneViewHolder over item_ranking.
        return new OneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(dataList.get(position), position);

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(RankingsModel.Data data, int position) {

        }
    }


    private class OneViewHolder extends BaseViewHolder {

        private TextView rider_no;
        private TextView rider_name;
        private TextView rider_nums;
        private TextView rider_lvs;
        private RankingsModel.Data curData;

        public OneViewHolder(View view) {
            super(view);
            rider_no = view.findViewById(R.id.rider_no);
            rider_name = view.findViewById(R.id.rider_name);
            rider_nums = view.findViewById(R.id.rider_nums);
            rider_lvs = view.findViewById(R.id.rider_lvs);
        }

        @Override
        void setData(RankingsModel.Data bean, int position) {
            // A null item leaves the recycled row's old text in place.
            if (bean != null) {
                curData = bean;
                // Appending "" turns the value into text so setText gets a String; for example
                // rank 3 shows as 3, and an lv of 85 below shows as 85%.
                rider_no.setText(curData.getRank() + "");
                rider_name.setText(curData.getRider_name());
                rider_nums.setText(curData.getOrder_count() + "");
                rider_lvs.setText(bean.getLv()+"%");
            }
        }
    }

}
