/*
 * Shows a RecyclerView list of delivery orders from HomeDataModel.ListData. Each row binds the
 * sender, receiver, addresses, fee, distances, status and the order's action buttons. The adapter
 * owns its own list: replaceAll, the addData overloads and removeData change it, then notify the
 * RecyclerView, and onBindViewHolder passes each item to OneViewHolder.setData. Each holder keeps
 * its last bound item in curData, which the row click and button listeners read to open
 * OrderDetailActivity or to call changorder and cancel_transform_order on the static
 * MyOrdersActivity and HomeFragment instances. The button codes returned by getButton decide which
 * plain buttons or slide-to-confirm views appear.
 */
package com.dalvenia.xyy.expressdelivery.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.dalvenia.xyy.expressdelivery.fragment.HomeFragment;
import com.dalvenia.xyy.expressdelivery.model.HomeDataModel;
import com.dalvenia.xyy.expressdelivery.user.MyOrdersActivity;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.MyCommonUtils;
import com.dalvenia.xyy.expressdelivery.util.OnMultiClickListener;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;
import com.zlylib.slidetogglelib.SlideToggleView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecycleView适配器
 */
public class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.BaseViewHolder> {

    public static final int TYPE_NORMAL = 1;

    /**
     * Owned by the adapter: replaceAll and addData copy elements in, so later changes to a
     * caller's list don't reach the rows unless that list is passed in again.
     */
    private List<HomeDataModel.ListData> dataList = new ArrayList<>();
    private Context mContext;

    public MyListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Clears the rows and copies in the new ones, so a null or empty list leaves the adapter
     * empty. A full notifyDataSetChanged follows because any row may have changed.
     */
    public void replaceAll(List<HomeDataModel.ListData> dataList) {
        this.dataList.clear();
        if (dataList != null && dataList.size() > 0) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows. Null or empty input adds nothing but still triggers a full
     * rebind of every visible row.
     */
    public void addData(List<HomeDataModel.ListData> dataList) {
        if (dataList != null && dataList.size() > 0) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts at position and announces only that range, so later rows shift without a full
     * rebind. It needs a non-null list and 0 ≤ position ≤ getItemCount(), or ArrayList.addAll
     * throws. Example: with 5 rows, inserting 2 at position 3 moves old rows 3 and 4 to 5 and 6.
     */
    public void addData(int position, List<HomeDataModel.ListData> addDatalist) {
        this.dataList.addAll(position, addDatalist);
        notifyItemRangeInserted(position, addDatalist.size());
    }

    /**
     * Needs 0 ≤ position < getItemCount(), or ArrayList.remove throws. notifyItemRemoved lets the
     * RecyclerView animate the gap closing.
     */
    public void removeData(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Every row uses the same holder and layout whatever viewType is. attachToRoot is false
     * because the RecyclerView attaches the view itself.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OneViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_homemain, parent, false));

    }

    /**
     * Binding is delegated to the holder together with the row position.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Base holder whose setData does nothing, so a subclass supplies the real binding.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(HomeDataModel.ListData data, int position) {
            // should override in sub class
        }
    }

    /**
     * Row holder for one order: it looks up its views once, then rebinds them in setData each time
     * the RecyclerView reuses it.
     */
    private class OneViewHolder extends BaseViewHolder {

        private ImageView ivImage;
        private TextView sender_name;
        private TextView receiver_name;
        private TextView text;
        private TextView senderaddress_name;
        private TextView receiveraddress_name;
        private LinearLayout btn_ll;
        private TextView btn_a;
        private TextView btn_b;
        private TextView distance_01;
        private TextView distance_02;
        private LinearLayout status_ll;
        private TextView status_time;
        private ImageView status_img;
        private LinearLayout distance_01_ll,distance_02_ll;
        private RelativeLayout icon_txt01,icon_txt02;
        private TextView distance_01_unit,distance_02_unit;
        private TextView list_pirce;
        private LinearLayout btn_c,list_pirce_ll;

        public OneViewHolder(View itemView) {
            super(itemView);

            ivImage = itemView.findViewById(R.id.image_view);
            sender_name = itemView.findViewById(R.id.sender_name);
            receiver_name = itemView.findViewById(R.id.receiver_name);
            text = itemView.findViewById(R.id.text);
            senderaddress_name = itemView.findViewById(R.id.senderaddress_name);
            receiveraddress_name = itemView.findViewById(R.id.receiveraddress_name);
            btn_ll = itemView.findViewById(R.id.btn_ll);
            btn_a = itemView.findViewById(R.id.btn_a);
            btn_b = itemView.findViewById(R.id.btn_b);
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
            btn_c = itemView.findViewById(R.id.btn_c);
            list_pirce_ll = itemView.findViewById(R.id.list_pirce_ll);

            // Registered once per holder, so it reads curData at click time and opens the detail
            // screen for whichever item was bound last. It passes id and ps_id as strings with
            // page "myorder".
            itemView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    intent.putExtra("id",""+curData.getId());
                    intent.putExtra("ps_id",""+curData.getPs_id());
                    intent.putExtra("page","myorder");
                    mContext.startActivity(intent);

                }
            });
        }

        /**
         * Item most recently bound to this holder. The row click, button and slide listeners read
         * it when they fire.
         */
        HomeDataModel.ListData curData;
        @Override
        void setData(HomeDataModel.ListData data, int position) {
            // A null item leaves the holder showing whatever it was last bound to.
            if (data != null) {
                curData = data;
                // Any exception while binding, such as a null sender, receiver or button list,
                // lands in the catch below. The row keeps the fields already set and a toast is
                // shown.
                try {
                    // Holders are reused, so slide views added on an earlier bind are removed
                    // before new ones are added; without this they would pile up in btn_c.
                    btn_c.removeAllViews();
                    sender_name.setText(""+data.getSender().getName());
                    receiver_name.setText(""+data.getReceiver().getName());
                    text.setText(""+data.getStatus_txt());
                    // A premium written as "0.000" or "0" shows the fee alone. Any other value is
                    // appended: fee 12 with premium 3.5 gives "¥ 12+3.5".
                    if(data.getPremium_price().equals("0.000") || data.getPremium_price().equals("0")){
                        list_pirce.setText("¥ "+data.getFee());
                    }else{
                        list_pirce.setText("¥ "+data.getFee()+"+"+data.getPremium_price());
                    }

                    // The detail part is joined with "-" only when it is non-empty, so an empty
                    // detail leaves no trailing dash.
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

                    // button_0 drives btn_a, and button_n drives btn_b or the slide view. Both
                    // stay 0 when the button list has neither one nor two entries.
                    int button_0 = 0;
                    int button_n = 0;
                    // With one code, only the main button shows. With two codes, the first is for
                    // btn_a and the second is the main button. Any other count hides the whole
                    // button row.
                    if(data.getButton().size() == 1){
                        btn_a.setVisibility(View.GONE);
                        btn_ll.setVisibility(View.VISIBLE);
                        btn_c.setVisibility(View.GONE);
                        button_n = data.getButton().get(0);
                    }else if(data.getButton().size() == 2){
                        btn_ll.setVisibility(View.VISIBLE);
                        btn_a.setVisibility(View.VISIBLE);
                        btn_c.setVisibility(View.GONE);
                        button_0 = data.getButton().get(0);
                        button_n = data.getButton().get(1);
                        // Code 1 labels btn_a "转单求助" and any other first code labels it "取消转单",
                        // matching the two paths in btn_a's listener below.
                        if(button_0 ==1){
                            btn_a.setText("转单求助");
                        }else{
                            btn_a.setText("取消转单");
                        }
                    }else{
                        btn_ll.setVisibility(View.GONE);
                        btn_a.setVisibility(View.GONE);
                    }
                    // The label comes from MyCommonUtils.buttonName even when btn_b ends up
                    // hidden.
                    btn_b.setText(MyCommonUtils.buttonName(button_n));
                    // Code 3 swaps btn_b for a jd_view slide toggle placed in btn_c. Other codes
                    // show btn_b with the blue background here.
                    if(button_n == 3){
                        btn_b.setVisibility(View.GONE);
                        btn_c.setVisibility(View.VISIBLE);

                        // Copied to a final local because button_n is reassigned above, and the
                        // anonymous listener can only capture effectively final values.
                        final int finalButton_n = button_n;
                        View jd_view = View.inflate(mContext, R.layout.jd_view,null);
                        SlideToggleView slideToggleView = jd_view.findViewById(R.id.btn_slidetoggleview);
                        slideToggleView.setSlideToggleListener(new SlideToggleView.SlideToggleListener() {
                            @Override
                            public void onBlockPositionChanged(SlideToggleView slideToggleView, int i, int i1, int i2) {

                            }

                            @Override
                            public void onSlideListener(SlideToggleView slideToggleView, int i) {
                                // Only a slide reported as 1 acts. The order change goes through
                                // the static HomeFragment instance with the id and ps_id of the
                                // holder's current item and the status text captured at bind time,
                                // then every row is rebound.
                                if(i==1){
                                    HomeFragment.homefragment.changorder(finalButton_n,""+curData.getId(),"mian",data.getStatus_txt(),""+curData.getPs_id());
                                    notifyDataSetChanged();
                                }
                            }
                        });
                        btn_c.addView(jd_view);
                    }else{
                        btn_b.setVisibility(View.VISIBLE);
                        btn_b.setBackgroundResource(R.drawable.blue_btn_10);
                        btn_c.setVisibility(View.GONE);
                    }

                    // Runs after the code-3 block, so for code 4 it overrides that block's else
                    // branch: btn_b is hidden again and a qd_view slide toggle goes into btn_c.
                    if(button_n == 4){
                        btn_b.setVisibility(View.GONE);
                        btn_c.setVisibility(View.VISIBLE);

                        final int finalButton_n = button_n;
                        View qd_view = View.inflate(mContext, R.layout.qd_view,null);
                        SlideToggleView slideToggleView = qd_view.findViewById(R.id.btn_slidetoggleview);
                        slideToggleView.setSlideToggleListener(new SlideToggleView.SlideToggleListener() {
                            @Override
                            public void onBlockPositionChanged(SlideToggleView slideToggleView, int i, int i1, int i2) {

                            }

                            @Override
                            public void onSlideListener(SlideToggleView slideToggleView, int i) {
                                // Same rule as the code-3 slide: only a value of 1 sends the
                                // change and rebinds all rows.
                                if(i==1){
                                    HomeFragment.homefragment.changorder(finalButton_n,""+curData.getId(),"mian",data.getStatus_txt(),""+curData.getPs_id());
                                    notifyDataSetChanged();
                                }
                            }
                        });
                        btn_c.addView(qd_view);
                    }else if(button_n != 3){
                        // keep the slide view shown for button 3
                        btn_b.setVisibility(View.VISIBLE);
                        btn_b.setBackgroundResource(R.drawable.blue_btn_10);
                        btn_c.setVisibility(View.GONE);
                    }

                    // A user level of "0" hides the price row; any other level shows it.
                    if(SharedpreferencesUtil.getUserLevel(mContext).equals("0")){
                        list_pirce_ll.setVisibility(View.GONE);
                    }else{
                        list_pirce_ll.setVisibility(View.VISIBLE);
                    }
                    // Above 1.0 the raw value is shown in km. Up to and including 1.0 it is scaled
                    // by 1000 and truncated to whole metres: 0.4567 shows "456" m, and exactly 1.0
                    // shows "1000" m.
                    if(data.getDistance() > 1.0){
                        distance_01.setText(""+data.getDistance());
                        distance_01_unit.setText("km");
                    }else{
                        distance_01.setText(""+(int) (data.getDistance()*1000));
                        distance_01_unit.setText("m");
                    }
                    // Same km/m rule for the second distance.
                    if(data.getDistance_site() > 1.0){
                        distance_02.setText(""+data.getDistance_site());
                        distance_02_unit.setText("km");
                    }else{
                        distance_02.setText(""+(int) (data.getDistance_site()*1000));
                        distance_02_unit.setText("m");
                    }

                    // Any status containing "取消" hides the whole status row. Otherwise the row's
                    // text colour and icon follow the status text.
                    if(data.getStatus_txt().contains("取消")){
                        status_ll.setVisibility(View.GONE);
                    }else{
                        status_ll.setVisibility(View.VISIBLE);
                        // A status containing "已完成" or "已取消" gets black time text and the time_ic2
                        // icon; any other gets blue text and time_ic.
                        if(data.getStatus_txt().contains("已完成") || data.getStatus_txt().contains("已取消")){
                            status_time.setTextColor(mContext.getResources().getColor(R.color.black));
                            status_img.setImageResource(R.mipmap.time_ic2);
                        }else{
                            status_time.setTextColor(mContext.getResources().getColor(R.color.blue));
                            status_img.setImageResource(R.mipmap.time_ic);
                        }

                    }

                    // The expected finish date is set even when the status row is hidden, so it is
                    // already right if a later rebind shows the row.
                    status_time.setText(data.getExpect_finish_date());
                    final int finalButton_0 = button_0;
                    // With code 1, this calls changorder on the static MyOrdersActivity at once,
                    // with an empty ps_id. Any other code first asks for confirmation, and only
                    // the positive choice calls cancel_transform_order with the current item's id.
                    btn_a.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(finalButton_0 == 1){
                                MyOrdersActivity.myordersactivity.changorder(1,""+curData.getId(),"myorder",data.getStatus_txt(),"");
                            }else{
                                AlertUtil.showDeleteAlert(mContext, "是否取消转单?", new AlertUtil.AlertDialogBtnClickListener() {
                                    @Override
                                    public void clickPositive() {
                                        MyOrdersActivity.myordersactivity.cancel_transform_order(""+curData.getId());
                                    }

                                    @Override
                                    public void clickNegative() {

                                    }
                                });
                            }
                        }
                    });
                    final int finalButton_n = button_n;
                    // Sends the main code to MyOrdersActivity's changorder with page "myorder" and
                    // the current item's ids. Listeners are replaced on each bind, so a reused
                    // holder never keeps an older item's codes.
                    btn_b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyOrdersActivity.myordersactivity.changorder(finalButton_n,""+curData.getId(),"myorder",data.getStatus_txt(),""+curData.getPs_id());
                        }
                    });
                }catch (Exception e){
                    // Shows a generic data-error toast instead of letting a malformed item throw
                    // out of the bind.
                    AlertUtil.showToast(mContext,"数据有错误");
                }
            }
        }
    }

}
