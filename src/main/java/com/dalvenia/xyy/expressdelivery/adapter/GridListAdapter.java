/*
 * Shows the grid centre's task orders as item_gridmain rows, one per NewGoodsModel.Data, and
 * routes taps out of the list. The adapter keeps dataList and the datatype string given at
 * construction. replaceAll, addData and removeData change the list, and each is followed by a
 * RecyclerView notification. Each OneViewHolder attaches its row click listener once, and that
 * listener opens GridOrderDetailActivity for the order currently held in curData. setData fills
 * the row and wires the assign button to GridManageFragment's static instance.
 */
package com.dalvenia.xyy.expressdelivery.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.administrators.GridOrderDetailActivity;
import com.dalvenia.xyy.expressdelivery.fragment.GridManageFragment;
import com.dalvenia.xyy.expressdelivery.model.NewGoodsModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.OnMultiClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格中心 首页：任务单
 */
public class GridListAdapter extends RecyclerView.Adapter<GridListAdapter.BaseViewHolder> {

    /**
     * Passed unchanged to the detail screen as the "datatype" extra.
     */
    private String datatype;
    public static final int TYPE_NORMAL = 1;
    private List<NewGoodsModel.Data> dataList = new ArrayList<>();
    /**
     * Used for colours, error toasts and starting the detail activity.
     */
    private Context mContext;

    public GridListAdapter(Context context, String type) {
        mContext = context;
        datatype = type;
    }

    /**
     * A null or empty list empties the adapter; otherwise the list becomes the full content,
     * followed by a full redraw.
     */
    public void replaceAll(List<NewGoodsModel.Data> list) {
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page; null or empty input adds nothing but still redraws everything.
     */
    public void addData(List<NewGoodsModel.Data> list) {
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Requires a non-null list and position in 0..size, or List.addAll throws; only the inserted
     * range is animated.
     */
    public void addData(int position, List<NewGoodsModel.Data> list) {
        dataList.addAll(position, list);
        notifyItemRangeInserted(position, list.size());
    }

    /**
     * Requires a valid index; the later rows shift up by one.
     */
    public void removeData(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public GridListAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the viewType.
        return new OneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gridmain, parent, false));
    }

    @Override
    public void onBindViewHolder(GridListAdapter.BaseViewHolder holder, int position) {
        holder.setData(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private class OneViewHolder extends BaseViewHolder {
        /**
         * Set on every bind and read by both click listeners, so a recycled holder always acts on
         * the order it currently shows.
         */
        private NewGoodsModel.Data curData;

        private TextView sender_name;
        private TextView receiver_name;
        private TextView text;
        private TextView senderaddress_name;
        private TextView receiveraddress_name;
        private TextView rider_name;
        private ImageView status_img;
        private TextView status_time;
        private LinearLayout btn_ll;
        private TextView btn_a;

        public OneViewHolder(View itemView) {
            super(itemView);
            sender_name = itemView.findViewById(R.id.sender_name);
            receiver_name = itemView.findViewById(R.id.receiver_name);
            text = itemView.findViewById(R.id.text);
            senderaddress_name = itemView.findViewById(R.id.senderaddress_name);
            receiveraddress_name = itemView.findViewById(R.id.receiveraddress_name);
            btn_ll = itemView.findViewById(R.id.btn_ll);
            btn_a = itemView.findViewById(R.id.btn_a);
            rider_name = itemView.findViewById(R.id.rider_name);
            status_time = itemView.findViewById(R.id.status_time);
            status_img = itemView.findViewById(R.id.status_img);
            // Registered once per holder rather than on each bind. Because it reads curData at
            // click time, it follows rebinding.
            itemView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    Intent intent = new Intent(mContext, GridOrderDetailActivity.class);
                    // id and ps_id travel as strings built by concatenation, so a null value would
                    // arrive as "null".
                    intent.putExtra("id", curData.getId() + "");
                    intent.putExtra("ps_id", curData.getPs_id() + "");
                    // The "page" extra is fixed to "main" for every row of this list.
                    intent.putExtra("page", "main");
                    intent.putExtra("datatype", datatype);
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        void setData(NewGoodsModel.Data datasBean, final int position) {
            if (datasBean != null) {
                curData = datasBean;
                // Any exception in this block, such as a missing sender or receiver, is caught and
                // reported with a toast. The steps after the failure are skipped, so those views
                // keep their recycled content.
                try {
                    sender_name.setText(datasBean.getSender().getName() + "");
                    receiver_name.setText(datasBean.getReceiver().getName() + "");
                    text.setText(datasBean.getStatus_txt() + "");
                    // A null rider name hides the label; otherwise the name is shown after the
                    // prefix "骑手".
                    if (datasBean.getRider_name_new() != null) {
                        rider_name.setVisibility(View.VISIBLE);
                        rider_name.setText("骑手" + datasBean.getRider_name_new());
                    } else {
                        rider_name.setVisibility(View.GONE);
                    }
                    // An empty detail shows the address alone; otherwise the two parts are joined
                    // by a dash, so "A" and "3F" give "A-3F". A null detail throws here and lands
                    // in the catch.
                    if (!datasBean.getSender().getAddress_detail().equals("")) {
                        senderaddress_name.setText(datasBean.getSender().getAddress() + "-" + datasBean.getSender().getAddress_detail());
                    } else {
                        senderaddress_name.setText(datasBean.getSender().getAddress());
                    }
                    if (!datasBean.getReceiver().getAddress_detail().equals("")) {
                        receiveraddress_name.setText(datasBean.getReceiver().getAddress() + "-" + datasBean.getReceiver().getAddress_detail());
                    } else {
                        receiveraddress_name.setText(datasBean.getReceiver().getAddress());
                    }
                    // Only when both sure_time and cancel_time are zero or below does the row get
                    // blue time text, time_ic and a visible button strip. For example, 0 and 0
                    // show the button, while a sure_time of 5 hides it. Both branches set every
                    // property so recycled rows do not keep the previous state.
                    if (datasBean.getSure_time() <= 0 && datasBean.getCancel_time() <= 0) {
                        status_time.setTextColor(mContext.getResources().getColor(R.color.blue));
                        status_img.setImageResource(R.mipmap.time_ic);
                        btn_ll.setVisibility(View.VISIBLE);
                    } else {
                        status_time.setTextColor(mContext.getResources().getColor(R.color.black));
                        status_img.setImageResource(R.mipmap.time_ic2);
                        btn_ll.setVisibility(View.GONE);
                    }
                    status_time.setText(datasBean.getExpect_finish_date());
                    // Replaced on each bind. When tapped, it reads curData and passes the order's
                    // id, site id and rider id as strings to getriderlist on the fragment's static
                    // instance field.
                    btn_a.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GridManageFragment.gridmanagefragment.getriderlist(curData.getId() + "", curData.getSite_id() + "", curData.getRider_id() + "");
                        }
                    });
                } catch (Exception e) {
                    AlertUtil.showToast(mContext, "数据有错误");
                }
            }
        }
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View view) {
            super(view);
        }

        /**
         * Empty default, overridden by OneViewHolder.
         */
        void setData(NewGoodsModel.Data datasBean, int position) {

        }
    }
}
