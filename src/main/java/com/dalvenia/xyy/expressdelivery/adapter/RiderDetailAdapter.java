/*
 * Displays rider summary rows (name, job type, grid name, income total) in a RecyclerView and
 * opens RiderIncomeActivity for a tapped rider. The adapter holds the filter values given to its
 * constructor, and wgtype can be changed through setWgtype. These values are copied into the
 * Intent on each tap, so the detail screen opens with the same type, grid and time range as the
 * list. Data comes in through replaceAll or addData, and each change is followed by the matching
 * notify call.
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
import com.dalvenia.xyy.expressdelivery.administrators.RiderIncomeActivity;
import com.dalvenia.xyy.expressdelivery.model.RiderDetailModel;

import java.util.ArrayList;
import java.util.List;

public class RiderDetailAdapter extends RecyclerView.Adapter<RiderDetailAdapter.BaseViewHolder> {

    public static final int TYPE_NORMAL = 1;

    private List<RiderDetailModel.DatasBean> dataList = new ArrayList<>();

    private Context mContext;

    /**
     * Filters forwarded as extras; they are read when a row is tapped, not when it is bound.
     */
    String wgtype = "", start_time = "", end_time = "", type = "";

    public RiderDetailAdapter(Context context, String startTime, String endTime, String wg, String riderType) {
        mContext = context;
        wgtype = wg;
        start_time = startTime;
        end_time = endTime;
        type = riderType;
    }


    /**
     * Clears first, so a null or empty list leaves no rows.
     */
    public void replaceAll(List<RiderDetailModel.DatasBean> list) {
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends at the end; even with nothing to add, every row is rebound.
     */
    public void addData(List<RiderDetailModel.DatasBean> list) {
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * No null check here: list must be non-null and position within 0..size, or addAll throws.
     */
    public void addData(int position, List<RiderDetailModel.DatasBean> list) {
        dataList.addAll(position, list);
        notifyItemRangeInserted(position, list.size());
    }

    /**
     * position must be a current index, or remove throws.
     */
    public void removeData(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rider_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(dataList.get(position), position);

    }

    /**
     * The click listener reads this field at tap time, so rows already on screen pick up the new
     * value without rebinding.
     */
    public void setWgtype(String wg){
        wgtype = wg;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(RiderDetailModel.DatasBean data, int position) {

        }
    }


    private class OneViewHolder extends BaseViewHolder {

        private TextView item_rider_name;
        private TextView item_rider_work;
        private TextView item_rider_sitname;
        private TextView item_rider_phone;
        private TextView rider_detail_income;
        private RiderDetailModel.DatasBean curData;

        public OneViewHolder(View view) {
            super(view);
            rider_detail_income = view.findViewById(R.id.rider_detail_income);
            item_rider_name = view.findViewById(R.id.item_rider_name);
            item_rider_work = view.findViewById(R.id.item_rider_work);
            item_rider_sitname = view.findViewById(R.id.item_rider_sitname);
            item_rider_phone = view.findViewById(R.id.item_rider_phone);
        }

        @Override
        void setData(RiderDetailModel.DatasBean bean, int position) {
            // A null bean leaves the recycled row's old text and listener in place.
            if (bean != null) {
                item_rider_name.setText(bean.getName());
                // is_job 0 gives the full-time label; every other value, not just 1, gives the
                // part-time label.
                if(bean.getIs_job() == 0){
                    item_rider_work.setText("工作类型:全职");
                }else {
                    item_rider_work.setText("工作类型:兼职");
                }
                item_rider_sitname.setText("网格名称:"+bean.getSite_name());
                // The view with id item_rider_phone carries the income total (shouru) here, not a
                // phone number.
                item_rider_phone.setText("收入总金额:"+bean.getShouru());
                // A new listener is set on every bind and replaces the previous one, so a recycled
                // holder opens the rider it is now bound to, not the one shown before.
                rider_detail_income.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, RiderIncomeActivity.class);
                        intent.putExtra("type", type);
                        // The id is turned into text with + "", so the extra is always a String;
                        // for example id 42 becomes "42".
                        intent.putExtra("data_id", bean.getId()+"");
                        intent.putExtra("wg_type", wgtype);
                        intent.putExtra("start_time", start_time);
                        intent.putExtra("end_time", end_time);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }

}
