/*
 * Backs the rider management list. Each row shows a rider's name, job type, grid name and mobile
 * number and offers edit and delete actions. Edit starts AddRiderActivity with type updata and the
 * rider's id and mobile. Delete asks for confirmation and then calls rider_delete on the static
 * RiderManagementActivity instance. Tapping delete does not change this adapter's list. Rows
 * arrive via replaceAll or addData, with the matching notify call after each change.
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
import com.dalvenia.xyy.expressdelivery.administrators.AddRiderActivity;
import com.dalvenia.xyy.expressdelivery.administrators.RiderManagementActivity;
import com.dalvenia.xyy.expressdelivery.model.RiderDetailModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;

import java.util.ArrayList;
import java.util.List;

public class RiderManageAdapter extends RecyclerView.Adapter<RiderManageAdapter.BaseViewHolder> {

    public static final int TYPE_NORMAL = 1;

    /**
     * Uses the same RiderDetailModel.DatasBean type as RiderDetailAdapter, so both screens read
     * the same fields.
     */
    private List<RiderDetailModel.DatasBean> dataList = new ArrayList<>();

    private Context mContext;

    public RiderManageAdapter(Context context) {
        mContext = context;
    }


    /**
     * Clears before adding: null or empty input leaves the list empty.
     */
    public void replaceAll(List<RiderDetailModel.DatasBean> list) {
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends; the whole list is rebound even when the input was empty or null.
     */
    public void addData(List<RiderDetailModel.DatasBean> list) {
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Requires a non-null list and 0 <= position <= size; neither is checked.
     */
    public void addData(int position, List<RiderDetailModel.DatasBean> list) {
        dataList.addAll(position, list);
        notifyItemRangeInserted(position, list.size());
    }

    /**
     * Requires an existing index; only that row is announced as removed.
     */
    public void removeData(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ridermanage, parent, false));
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

        void setData(RiderDetailModel.DatasBean bean, int position) {

        }
    }


    private class OneViewHolder extends BaseViewHolder {

        private TextView item_rider_name;
        private TextView item_rider_work;
        private TextView item_rider_sitname;
        private TextView item_rider_phone;
        private TextView rider_detail_update;
        private TextView rider_detail_delete;
        private RiderDetailModel.DatasBean curData;

        public OneViewHolder(View view) {
            super(view);
            rider_detail_update = view.findViewById(R.id.rider_detail_update);
            rider_detail_delete = view.findViewById(R.id.rider_detail_delete);
            item_rider_name = view.findViewById(R.id.item_rider_name);
            item_rider_work = view.findViewById(R.id.item_rider_work);
            item_rider_sitname = view.findViewById(R.id.item_rider_sitname);
            item_rider_phone = view.findViewById(R.id.item_rider_phone);
        }

        @Override
        void setData(RiderDetailModel.DatasBean bean, int position) {
            // A null bean leaves the old text and listeners on the recycled row.
            if (bean != null) {
                curData = bean;
                item_rider_name.setText(bean.getName());
                // is_job 0 shows the full-time label; any other value shows the part-time label.
                if (bean.getIs_job() == 0) {
                    item_rider_work.setText("工作类型:全职");
                } else {
                    item_rider_work.setText("工作类型:兼职");
                }
                item_rider_sitname.setText("网格名称:" + bean.getSite_name());
                item_rider_phone.setText("联系电话:" + bean.getMobile());
                // Both listeners are set again on each bind, so a recycled row acts on the rider
                // it now shows; bean is captured from this call.
                rider_detail_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // id and mobile are passed as Strings via + "", so a null mobile arrives
                        // as the text null.
                        mContext.startActivity(new Intent(mContext, AddRiderActivity.class).putExtra("type", "updata").putExtra("id", bean.getId() + "").putExtra("mobile", bean.getMobile() + ""));
                    }
                });
                rider_detail_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Nothing is deleted until the positive button is pressed; clickNegative
                        // does nothing.
                        AlertUtil.showDeleteAlert(mContext, "是否删除" + bean.getName() + "?", new AlertUtil.AlertDialogBtnClickListener() {
                            @Override
                            public void clickPositive() {
                                // Requires RiderManagementActivity.ridermanagementactivity to be
                                // set. The row stays in this adapter's list, since removeData is
                                // not called here.
                                RiderManagementActivity.ridermanagementactivity.rider_delete(bean.getId() + "");
                            }

                            @Override
                            public void clickNegative() {

                            }
                        });
                    }
                });
            }
        }
    }

}
