/*
 * Lists order statistics from OrderStatisticModel.ListData in a RecyclerView, binding sender,
 * receiver, addresses, fee and status into each row, with no action buttons. The adapter owns its
 * list, which replaceAll, the addData overloads and removeData change before sending the matching
 * RecyclerView notification. onBindViewHolder hands each item to OneViewHolder.setData. The holder
 * keeps its last bound item in curData, so tapping a row opens OrderDetailActivity with that
 * item's id and ps_id and the page tag "myorderstatis".
 */
package com.dalvenia.xyy.expressdelivery.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.activity.OrderDetailActivity;
import com.dalvenia.xyy.expressdelivery.model.OrderStatisticModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.OnMultiClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单统计
 */
public class OrderStatisticAdapter extends RecyclerView.Adapter<OrderStatisticAdapter.BaseViewHolder> {

    public static final int TYPE_NORMAL = 1;

    /**
     * Owned by the adapter: callers' elements are copied in, and the callers' lists are not kept.
     */
    private List<OrderStatisticModel.ListData> dataList = new ArrayList<>();
    private Context mContext;

    public OrderStatisticAdapter(Context context) {
        mContext = context;
    }

    /**
     * Null or empty input clears every row, and a full rebind follows.
     */
    public void replaceAll(List<OrderStatisticModel.ListData> dataList) {
        this.dataList.clear();
        if (dataList != null && dataList.size() > 0) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the rows, and a full rebind runs even when nothing was added.
     */
    public void addData(List<OrderStatisticModel.ListData> dataList) {
        if (dataList != null && dataList.size() > 0) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Requires a non-null list and 0 ≤ position ≤ getItemCount(). Example: inserting 3 items at 0
     * into 4 rows moves the old rows to 3..6 and notifies only positions 0..2.
     */
    public void addData(int position, List<OrderStatisticModel.ListData> addDatalist) {
        this.dataList.addAll(position, addDatalist);
        notifyItemRangeInserted(position, addDatalist.size());
    }

    /**
     * position must lie in 0..getItemCount()-1, or ArrayList.remove throws.
     */
    public void removeData(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * One layout and holder serve every row regardless of viewType.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OneViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_order_statistic, parent, false));

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Base holder with a no-op setData for subclasses to override.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(OrderStatisticModel.ListData data, int position) {
            // should override in sub class
        }
    }

    /**
     * Holder that finds its views once and rebinds them on every reuse.
     */
    private class OneViewHolder extends BaseViewHolder {

        private ImageView ivImage;
        private TextView sender_name;
        private TextView receiver_name;
        private TextView text;
        private TextView senderaddress_name;
        private TextView receiveraddress_name;
        private TextView distance_01;
        private TextView distance_02;
        private LinearLayout status_ll;
        private TextView status_time;
        private ImageView status_img;
        private LinearLayout distance_01_ll,distance_02_ll;
        private RelativeLayout icon_txt01,icon_txt02;
        private TextView distance_01_unit,distance_02_unit;
        private TextView list_pirce;

        public OneViewHolder(View itemView) {
            super(itemView);

            ivImage = itemView.findViewById(R.id.image_view);
            sender_name = itemView.findViewById(R.id.sender_name);
            receiver_name = itemView.findViewById(R.id.receiver_name);
            text = itemView.findViewById(R.id.text);
            senderaddress_name = itemView.findViewById(R.id.senderaddress_name);
            receiveraddress_name = itemView.findViewById(R.id.receiveraddress_name);
            distance_01 = itemView.findViewById(R.id.distance_01);
            distance_02 = itemView.findViewById(R.id.distance_02);
            status_ll = itemView.findViewById(R.id.status_ll);
            status_time= itemView.findViewById(R.id.status_time);
            status_img = itemView.findViewById(R.id.status_img);
            distance_01_ll = itemView.findViewById(R.id.distance_01_ll);
            distance_02_ll = itemView.findViewById(R.id.distance_02_ll);
            icon_txt01 = itemView.findViewById(R.id.icon_txt01);
            icon_txt02 = itemView.findViewById(R.id.icon_txt02);
            distance_01_unit = itemView.findViewById(R.id.distance_01_unit);
            distance_02_unit = itemView.findViewById(R.id.distance_02_unit);
            list_pirce = itemView.findViewById(R.id.list_pirce);

            // Set once per holder, so it reads curData when tapped and opens the item last bound
            // here. It also logs ps_id at error level under "OrderStat".
            itemView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    intent.putExtra("id",""+curData.getId());
                    intent.putExtra("ps_id",""+curData.getPs_id());
                    intent.putExtra("page","myorderstatis");

                    Log.e("OrderStat",""+curData.getPs_id());
                    mContext.startActivity(intent);
                }
            });
        }

        /**
         * Last item bound to this holder, read by the row click listener.
         */
        OrderStatisticModel.ListData curData;
        @Override
        void setData(OrderStatisticModel.ListData data, int position) {
            // A null item is skipped, leaving the previous binding on screen.
            if (data != null) {
                curData = data;
                // Any exception while binding, such as a null sender or receiver, lands in the
                // catch and leaves earlier fields set.
                try {

                    sender_name.setText(""+data.getSender().getName());
                    receiver_name.setText(""+data.getReceiver().getName());
                    text.setText(""+data.getStatus_txt());
                    // A premium of "0.000" or "0" shows the fee alone. Otherwise the premium is
                    // appended: fee 8 with premium 2 gives "¥ 8+2".
                    if(data.getPremium_price().equals("0.000") || data.getPremium_price().equals("0")){
                        list_pirce.setText("¥ "+data.getFee());
                    }else{
                        list_pirce.setText("¥ "+data.getFee()+"+"+data.getPremium_price());
                    }

                    // The detail is joined with "-" only when it is non-empty.
                    if(!data.getSender().getAddress_detail().equals("")){
                        senderaddress_name.setText(data.getSender().getAddress() + "-" + data.getSender().getAddress_detail());
                    }else{
                        senderaddress_name.setText(data.getSender().getAddress());
                    }
                    if(!data.getReceiver().getAddress_detail().equals("")){
                        receiveraddress_name.setText(data.getReceiver().getAddress() + "-" + data.getReceiver().getAddress_detail());
                    }else{
                        receiveraddress_name.setText(data.getReceiver().getAddress());
                    }

                    Log.e("Zzzzzzzzzzzz","1");
                    // A status containing "取消" hides the status row and both distance rows and
                    // shows the two icon labels instead.
                    if(data.getStatus_txt().contains("取消")){
                        status_ll.setVisibility(View.GONE);
                        distance_01_ll.setVisibility(View.GONE);
                        distance_02_ll.setVisibility(View.GONE);
                        icon_txt01.setVisibility(View.VISIBLE);
                        icon_txt02.setVisibility(View.VISIBLE);
                    }else{
                        status_ll.setVisibility(View.VISIBLE);
                        // A status containing "已完成" or "已取消" gets black time text and the time_ic2
                        // icon, with distances hidden and icon labels shown. Any other status here
                        // gets blue text and time_ic, with the distances shown and the icon labels
                        // hidden.
                        if(data.getStatus_txt().contains("已完成") || data.getStatus_txt().contains("已取消")){
                            status_time.setTextColor(mContext.getResources().getColor(R.color.black));
                            status_img.setImageResource(R.mipmap.time_ic2);
                            distance_01_ll.setVisibility(View.GONE);
                            distance_02_ll.setVisibility(View.GONE);
                            icon_txt01.setVisibility(View.VISIBLE);
                            icon_txt02.setVisibility(View.VISIBLE);
                        }else{
                            status_time.setTextColor(mContext.getResources().getColor(R.color.blue));
                            status_img.setImageResource(R.mipmap.time_ic);
                            distance_01_ll.setVisibility(View.VISIBLE);
                            distance_02_ll.setVisibility(View.VISIBLE);
                            icon_txt01.setVisibility(View.GONE);
                            icon_txt02.setVisibility(View.GONE);
                        }
                    }
                    Log.e("Zzzzzzzzzzzz","3");
                    // The date is set even when the status row is hidden, so a later rebind that
                    // shows the row already has the right value.
                    status_time.setText(data.getExpect_finish_date());
                }catch (Exception e){
                    // Any binding failure shows a data-error toast rather than throwing out of the
                    // bind.
                    AlertUtil.showToast(mContext,"数据有错误");
                }
            }
        }
    }

}
