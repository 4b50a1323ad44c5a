/*
 * Lists a rider's income records in a RecyclerView. Each RiderIncomeModel.DatasBean row shows its
 * creation time, shop name, grid name, order number prefixed with #, rider income and a txt tag.
 * The tag's colours depend on its text: one pair for the 取单 value and another for every other
 * value. Rows are supplied through replaceAll or addData, and each change is followed by the
 * matching notify call.
 */
package com.dalvenia.xyy.expressdelivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.model.RiderIncomeModel;

import java.util.ArrayList;
import java.util.List;

public class RiderIncomeAdapter extends RecyclerView.Adapter<RiderIncomeAdapter.BaseViewHolder> {

    public static final int TYPE_NORMAL = 1;

    /**
     * Holds only the elements added through the methods below; the lists passed in are not kept.
     */
    private List<RiderIncomeModel.DatasBean> dataList = new ArrayList<>();

    /**
     * Used by the holder to look up tag colours from resources.
     */
    private Context mContext;

    public RiderIncomeAdapter(Context context) {
        mContext = context;
    }


    /**
     * Clearing before adding means a null or empty list empties the screen.
     */
    public void replaceAll(List<RiderIncomeModel.DatasBean> list) {
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends; the full rebind runs even when nothing was added.
     */
    public void addData(List<RiderIncomeModel.DatasBean> list) {
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * list must be non-null and 0 <= position <= size, since nothing here checks either.
     */
    public void addData(int position, List<RiderIncomeModel.DatasBean> list) {
        dataList.addAll(position, list);
        notifyItemRangeInserted(position, list.size());
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public void removeData(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rider_income, parent, false));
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

        void setData(RiderIncomeModel.DatasBean bean, int position) {

        }
    }


    private class OneViewHolder extends BaseViewHolder {

        private TextView item_grid_title;
        private TextView item_grid_sjname;
        private TextView item_grid_wgname;
        private TextView item_grid_orderno;
        private TextView item_grid_sr;
        private TextView item_grid_txt;
        private RiderIncomeModel.DatasBean curData;

        public OneViewHolder(View view) {
            super(view);
            item_grid_title = view.findViewById(R.id.item_grid_title);
            item_grid_sjname = view.findViewById(R.id.item_grid_sjname);
            item_grid_wgname = view.findViewById(R.id.item_grid_wgname);
            item_grid_orderno = view.findViewById(R.id.item_grid_orderno);
            item_grid_sr = view.findViewById(R.id.item_grid_sr);
            item_grid_txt = view.findViewById(R.id.item_grid_txt);
        }

        @Override
        void setData(RiderIncomeModel.DatasBean bean, int position) {
            // A null bean leaves the previous item's text and colours on the recycled row.
            if (bean != null) {
                curData = bean;
                item_grid_title.setText(curData.getCreate_time());
                item_grid_sjname.setText("商家名称:"+curData.getShop_name());
                item_grid_wgname.setText("网格名称:"+curData.getWg_name());
                item_grid_orderno.setText("序号:#"+curData.getOrder_sn());
                item_grid_sr.setText("骑手收入:"+curData.getRider_total());
                // Appending "" also turns a null txt into the text null.
                item_grid_txt.setText(curData.getTxt()+"");
                // The literal is on the left, so a null txt goes to the else branch instead of
                // throwing.
                if("取单".equals(curData.getTxt())){
                    item_grid_txt.setTextColor(mContext.getResources().getColor(R.color.blue));
                    item_grid_txt.setBackgroundColor(mContext.getResources().getColor(R.color.EDFF1FF));
                }else {
                    item_grid_txt.setTextColor(mContext.getResources().getColor(R.color.ZFFCC77));
                    item_grid_txt.setBackgroundColor(mContext.getResources().getColor(R.color.ZFEECCD));
                }
            }
        }
    }

}
