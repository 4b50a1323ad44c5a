/*
 * Lists grid entries (GridModel.DatasBean) in a RecyclerView using the item_grid_detail layout.
 * Each row shows the entry's name and total income. A tap on the income control opens
 * GridIncomeActivity for that entry, along with the grid type and the time range given to the
 * constructor. The list is changed through replaceAll, addData and removeData, which notify the
 * RecyclerView, and onBindViewHolder passes each item to OneViewHolder.setData.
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
import com.dalvenia.xyy.expressdelivery.administrators.GridIncomeActivity;
import com.dalvenia.xyy.expressdelivery.model.GridModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;

import java.util.ArrayList;
import java.util.List;

public class GridDetailAdapter extends RecyclerView.Adapter<GridDetailAdapter.BaseViewHolder> {
    private List<GridModel.DatasBean> dataList = new ArrayList<>();
    private Context mContext;
    public static final int TYPE_NORMAL = 1;
    /**
     * These three values are fixed when the adapter is constructed and forwarded unchanged to
     * every row's detail screen. The "" defaults are always overwritten by the constructor, even
     * with null.
     */
    String wgtype = "";
    String start_time = "";
    String end_time = "";

    public GridDetailAdapter(Context context, String wgtype, String start_time,String end_time) {
        mContext = context;
        this.wgtype = wgtype;
        this.start_time = start_time;
        this.end_time = end_time;
    }

    /**
     * Clears and refreshes even for null or empty input, leaving no rows.
     */
    public void replaceAll(List<GridModel.DatasBean> list) {
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends non-empty lists, and refreshes the whole view either way.
     */
    public void addData(List<GridModel.DatasBean> list) {
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Unchecked: a null list or an out-of-range position throws.
     */
    public void addData(int position, List<GridModel.DatasBean> list) {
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
        return new OneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_detail, parent, false));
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
        private GridModel.DatasBean curData;
        private TextView grid_detail_income, grid_detail_name, grid_detail_shouru;

        public OneViewHolder(View itemView) {
            super(itemView);
            grid_detail_income = itemView.findViewById(R.id.grid_detail_income);
            grid_detail_name = itemView.findViewById(R.id.grid_detail_name);
            grid_detail_shouru = itemView.findViewById(R.id.grid_detail_shouru);
        }

        @Override
        void setData(GridModel.DatasBean data, int position) {
            // A null entry is skipped, leaving the recycled row's text and listener from its
            // earlier entry.
            if (data != null) {
                curData = data;
                try {
                    grid_detail_name.setText(data.getName());
                    // Shows the income behind a fixed label prefix, as the getter returns it.
                    grid_detail_shouru.setText("收入总金额:"+data.getShouru());
                    // The listener is reset on each bind, so a recycled row opens the entry it was
                    // bound to last.
                    grid_detail_income.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(mContext, GridIncomeActivity.class);
                            // The detail screen receives type "1", the entry id as a string (an id
                            // of 7 becomes "7"), and the adapter's wg_type, start_time and
                            // end_time.
                            it.putExtra("type", "1");
                            it.putExtra("data_id",""+data.getId());
                            it.putExtra("wg_type", wgtype);
                            it.putExtra("start_time", start_time);
                            it.putExtra("end_time", end_time);
                            mContext.startActivity(it);
                        }
                    });

                } catch (Exception e) {
                    // Any exception during binding is turned into a toast.
                    AlertUtil.showToast(mContext, "数据有错误");
                }
            }
        }
    }

    /**
     * Base holder whose empty setData is overridden by OneViewHolder.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(GridModel.DatasBean data, int position) {
        }
    }
}
