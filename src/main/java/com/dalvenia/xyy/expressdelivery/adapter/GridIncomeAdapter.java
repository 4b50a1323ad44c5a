/*
 * Shows grid income records in a RecyclerView, one item_grid_income row per
 * GridIncomeModel.DatasBean. The adapter owns dataList. replaceAll, both addData overloads and
 * removeData change that list and then send the matching RecyclerView notification, which keeps
 * the view in step with the data. onCreateViewHolder always builds a OneViewHolder, and its
 * setData fills the row; BaseViewHolder.setData is an empty hook that it overrides.
 */
package com.dalvenia.xyy.expressdelivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.model.GridIncomeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格主管 收益列表
 */
public class GridIncomeAdapter extends RecyclerView.Adapter<GridIncomeAdapter.BaseViewHolder> {

    public static final int TYPE_NORMAL = 1;
    /**
     * Adapter-owned backing list; addAll copies the caller's elements into it, so removing items
     * from a passed list later does not change what is shown.
     */
    private List<GridIncomeModel.DatasBean> dataList = new ArrayList<>();
    /**
     * Used only to resolve colour resources while binding.
     */
    private Context mContext;

    public GridIncomeAdapter(Context context) {
        mContext = context;
    }

    /**
     * Clearing first means null or empty input leaves the adapter empty; a non-empty list becomes
     * the whole content, followed by a full redraw.
     */
    public void replaceAll(List<GridIncomeModel.DatasBean> list) {
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a further page; null or empty input adds nothing but still triggers a full refresh.
     */
    public void addData(List<GridIncomeModel.DatasBean> list) {
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * There is no null check here, so the list must be non-null and position must lie in 0..size,
     * or List.addAll throws. Only the inserted range is notified: position 2 with 3 items animates
     * rows 2 to 4.
     */
    public void addData(int position, List<GridIncomeModel.DatasBean> list) {
        dataList.addAll(position, list);
        notifyItemRangeInserted(position, list.size());
    }

    /**
     * position must be a valid index; the rows after it shift up by one.
     */
    public void removeData(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public GridIncomeAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout and holder class.
        return new OneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_income, parent, false));
    }

    @Override
    public void onBindViewHolder(GridIncomeAdapter.BaseViewHolder holder, int position) {
        // Dispatches through BaseViewHolder, so the OneViewHolder override does the actual
        // binding.
        holder.setData(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private class OneViewHolder extends BaseViewHolder {
        private GridIncomeModel.DatasBean curData;

        private TextView item_grid_title;
        private TextView item_grid_sjname;
        private TextView item_grid_wgname;
        private TextView item_grid_orderno;
        private TextView item_grid_sr;
        private TextView item_grid_txt;

        public OneViewHolder(View itemView) {
            super(itemView);
            item_grid_title = itemView.findViewById(R.id.item_grid_title);
            item_grid_sjname = itemView.findViewById(R.id.item_grid_sjname);
            item_grid_wgname = itemView.findViewById(R.id.item_grid_wgname);
            item_grid_orderno = itemView.findViewById(R.id.item_grid_orderno);
            item_grid_sr = itemView.findViewById(R.id.item_grid_sr);
            item_grid_txt = itemView.findViewById(R.id.item_grid_txt);
        }

        @Override
        void setData(GridIncomeModel.DatasBean datasBean, int position) {
            // A null entry is skipped, so the recycled row keeps whatever it showed last.
            if (datasBean != null) {
                curData = datasBean;
                item_grid_title.setText(datasBean.getCreate_time());
                item_grid_sjname.setText("商家名称:" + datasBean.getShop_name());
                item_grid_wgname.setText("网格名称:" + datasBean.getWg_name());
                item_grid_orderno.setText("序号:#" + datasBean.getOrder_sn());
                item_grid_sr.setText("网格收入:" + datasBean.getWg_total());
                // Concatenating with an empty string turns a null txt into the text "null" instead
                // of throwing.
                item_grid_txt.setText("" + datasBean.getTxt());

                // Calling equals on the constant copes with a null txt, which falls to the else
                // branch. Both branches set both colours because rows are recycled and would
                // otherwise keep the previous row's colours.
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
         * Empty default; only OneViewHolder writes to views.
         */
        void setData(GridIncomeModel.DatasBean datasBean, int position) {

        }
    }
}
