/*
 * Lists historical grid income per order as item_grid_order rows, one per
 * GridOrderModel.DatasBean, showing total, grid and rider income side by side. The adapter owns
 * dataList. replaceAll and the two addData overloads add to it or rebuild it, removeData removes a
 * row, and each call sends the matching RecyclerView notification. Every row is created as a
 * OneViewHolder, whose setData overrides the empty BaseViewHolder hook to fill the text views and
 * colour the status label.
 */
package com.dalvenia.xyy.expressdelivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.model.GridOrderModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格历史收益列表
 */
public class GridOrderAdapter extends RecyclerView.Adapter<GridOrderAdapter.BaseViewHolder> {

    public static final int TYPE_NORMAL = 1;
    /**
     * Backing list held by the adapter; incoming elements are copied in with addAll, so the
     * caller's list object is not kept.
     */
    private List<GridOrderModel.DatasBean> dataList = new ArrayList<>();
    /**
     * Needed only for colour lookups when binding.
     */
    private Context mContext;

    public GridOrderAdapter(Context context) {
        mContext = context;
    }

    /**
     * Null or empty input leaves the list empty after clearing; a non-empty list replaces all
     * rows.
     */
    public void replaceAll(List<GridOrderModel.DatasBean> list) {
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends for paging; a full refresh is sent even when nothing was added.
     */
    public void addData(List<GridOrderModel.DatasBean> list) {
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The list must be non-null and position within 0..size; for example, position 0 with 4 items
     * animates rows 0 to 3.
     */
    public void addData(int position, List<GridOrderModel.DatasBean> list) {
        dataList.addAll(position, list);
        notifyItemRangeInserted(position, list.size());
    }

    /**
     * position must be a valid index; the rows below it move up.
     */
    public void removeData(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public GridOrderAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single layout and holder serve every viewType.
        return new OneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_order, parent, false));
    }

    @Override
    public void onBindViewHolder(GridOrderAdapter.BaseViewHolder holder, int position) {
        // OneViewHolder's override receives the item and does the binding.
        holder.setData(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private class OneViewHolder extends BaseViewHolder {
        private GridOrderModel.DatasBean curData;

        private TextView item_grid_title;
        private TextView item_grid_sjname;
        private TextView item_grid_wgname;
        private TextView item_grid_orderno;
        private TextView item_grid_sr;
        private TextView item_grid_zsr;
        private TextView item_grid_qssr;
        private TextView item_grid_txt;

        public OneViewHolder(View itemView) {
            super(itemView);
            item_grid_title = itemView.findViewById(R.id.item_grid_title);
            item_grid_sjname = itemView.findViewById(R.id.item_grid_sjname);
            item_grid_wgname = itemView.findViewById(R.id.item_grid_wgname);
            item_grid_orderno = itemView.findViewById(R.id.item_grid_orderno);
            item_grid_sr = itemView.findViewById(R.id.item_grid_sr);
            item_grid_zsr = itemView.findViewById(R.id.item_grid_zsr);
            item_grid_qssr = itemView.findViewById(R.id.item_grid_qssr);
            item_grid_txt = itemView.findViewById(R.id.item_grid_txt);
        }

        @Override
        void setData(GridOrderModel.DatasBean datasBean, int position) {
            // A null entry leaves the recycled row unchanged.
            if (datasBean != null) {
                curData = datasBean;
                item_grid_title.setText(datasBean.getCreate_time());
                item_grid_sjname.setText("商家名称:" + datasBean.getSender_name());
                item_grid_wgname.setText("网格名称:" + datasBean.getWg_name());
                // The shop name is read from sender_name and the serial from sn, which differ from
                // the income list's field names.
                item_grid_orderno.setText("订单序号:#" + datasBean.getSn());
                item_grid_sr.setText("网格收入:" + datasBean.getWg_total());
                item_grid_zsr.setText("总收入:" + datasBean.getTotal());
                item_grid_qssr.setText("骑手收入:" + datasBean.getRider_total());
                // A null txt is shown as the text "null" rather than throwing.
                item_grid_txt.setText("" + datasBean.getTxt());

                // A null txt safely falls to the else branch. Both colours are reset on each bind
                // because a recycled row would otherwise keep the colours of an earlier item.
                if ("取单".equals(datasBean.getTxt())) {
                    item_grid_txt.setTextColor(mContext.getResources().getColor(R.color.blue));
                    item_grid_txt.setBackgroundColor(mContext.getResources().getColor(R.color.EDFF1FF));
                } else {
                    item_grid_txt.setTextColor(mContext.getResources().getColor(R.color.ZFFCC77));
                    item_grid_txt.setBackgroundColor(mContext.getResources().getColor(R.color.ZFEECCD));
                }
            }
        }
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View view) {
            super(view);
        }

        /**
         * No-op base version; OneViewHolder supplies the real binding.
         */
        void setData(GridOrderModel.DatasBean datasBean, int position) {

        }
    }
}
