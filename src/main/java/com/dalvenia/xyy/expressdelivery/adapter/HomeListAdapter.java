/*
 * Shows a list of delivery orders as RecyclerView rows and turns the taps and slides in each row
 * into order actions. The owner fills dataList through replaceAll, addData or removeData, and each
 * data call tells RecyclerView what changed so it rebinds the affected rows. OneViewHolder.setData
 * fills one row and wires its buttons. Every action goes through the static
 * HomeFragment.homefragment instance, so that fragment must exist before any row is bound or
 * clicked. The datatype passed in the constructor decides whether the price and button block is
 * set up, and it is also passed to the detail screen.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.activity.OrderDetailActivity;
import com.dalvenia.xyy.expressdelivery.fragment.HomeFragment;
import com.dalvenia.xyy.expressdelivery.model.HomeDataModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.MyCommonUtils;
import com.dalvenia.xyy.expressdelivery.util.OnMultiClickListener;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;
import com.zlylib.slidetogglelib.SlideToggleView;

import java.util.ArrayList;
import java.util.List;

/**
 * One view type only: onCreateViewHolder ignores the type argument, so every row is an
 * OneViewHolder built from item_homemain.
 */
public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.BaseViewHolder> {
    private Context mContext;
    public static final int TYPE_NORMAL = 0x001;
    /**
     * Owned by the adapter: the methods below copy incoming items into this list, never keep the
     * caller's list, and always notify after changing it.
     */
    private List<HomeDataModel.ListData> dataList = new ArrayList<HomeDataModel.ListData>();

    /**
     * Compared with "7" in setData to skip the button block, and sent unchanged as the "datatype"
     * extra when a row opens OrderDetailActivity.
     */
    private String datatype = "";

    public HomeListAdapter(Context mContext, String datatype) {
        this.mContext = mContext;
        this.datatype = datatype;
    }

    /**
     * Clears before copying, so passing null or an empty list leaves the adapter empty. The full
     * notifyDataSetChanged makes every visible row rebind.
     */
    public void replaceAll(List<HomeDataModel.ListData> list) {
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends for paging. A null or empty page adds nothing but still triggers a full refresh.
     */
    public void addData(List<HomeDataModel.ListData> list) {
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts at position, which must lie between 0 and the current size. The list must be
     * non-null, because both addAll and size() are called on it directly. The ranged notify lets
     * RecyclerView animate only the new rows.
     */
    public void addData(int position, List<HomeDataModel.ListData> list) {
        dataList.addAll(position, list);
        this.notifyItemRangeInserted(position, list.size());
    }

    /**
     * Position must be a valid index. notifyItemRemoved shifts the rows below without rebinding
     * them, so the position captured earlier by those rows' setData is not updated.
     */
    public void removeData(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        return new OneViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_homemain, viewGroup, false));
    }


    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder baseViewHolder, int position) {
        // Dispatches to the holder's own setData, so OneViewHolder's override does the binding.
        baseViewHolder.setData(dataList.get(position), position);
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**
     * Common base so the adapter's generic type can hold any row holder. Its setData is a no-op
     * hook for subclasses to override.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void setData(HomeDataModel.ListData data, int position) {
        }
    }

    /**
     * Looks up all child views once when it is created. Each bind then only sets text, visibility
     * and listeners, because RecyclerView reuses the same holder for different orders.
     */
    private class OneViewHolder extends BaseViewHolder {
        private TextView sender_name;
        private TextView receiver_name;
        private ImageView ivImage;
        private TextView text;
        private TextView senderaddress_name;
        private TextView receiveraddress_name;
        private LinearLayout btn_ll;
        private LinearLayout btn_c;
        private TextView btn_a;
        private TextView btn_b;

        private TextView list_pirce;

        private TextView distance_01;
        private TextView distance_02;

        private TextView distance_01_unit;
        private TextView distance_02_unit;

        private TextView status_time;
        private LinearLayout distance_01_ll;
        private LinearLayout distance_02_ll;
        private RelativeLayout icon_txt01;
        private RelativeLayout icon_txt02;

        private LinearLayout status_ll;
        private LinearLayout list_pirce_ll;

        private ImageView status_img;

        private LinearLayout layout;

        /**
         * The order this holder last bound. The row click listener and the slide listeners read it
         * when they fire, not when they are created, so they act on whatever order the holder
         * shows now.
         */
        private HomeDataModel.ListData curData;

        public OneViewHolder(View v) {
            super(v);
            ivImage = v.findViewById(R.id.image_view);
            sender_name = v.findViewById(R.id.sender_name);
            receiver_name = v.findViewById(R.id.receiver_name);
            layout = v.findViewById(R.id.layout);
            text = v.findViewById(R.id.text);
            senderaddress_name = v.findViewById(R.id.senderaddress_name);
            receiveraddress_name = v.findViewById(R.id.receiveraddress_name);
            btn_ll = v.findViewById(R.id.btn_ll);
            btn_a = v.findViewById(R.id.btn_a);
            btn_b = v.findViewById(R.id.btn_b);

            distance_01 = v.findViewById(R.id.distance_01);
            distance_02 = v.findViewById(R.id.distance_02);

            status_ll = v.findViewById(R.id.status_ll);
            status_time = v.findViewById(R.id.status_time);
            status_img = v.findViewById(R.id.status_img);

            distance_01_ll = v.findViewById(R.id.distance_01_ll);
            distance_02_ll = v.findViewById(R.id.distance_02_ll);

            icon_txt01 = v.findViewById(R.id.icon_txt01);
            icon_txt02 = v.findViewById(R.id.icon_txt02);

            distance_01_unit = v.findViewById(R.id.distance_01_unit);
            distance_02_unit = v.findViewById(R.id.distance_02_unit);

            list_pirce = v.findViewById(R.id.list_pirce);
            btn_c = v.findViewById(R.id.btn_c);
            list_pirce_ll = v.findViewById(R.id.list_pirce_ll);

            // Registered once per holder rather than per bind. It reads curData when tapped, so a
            // reused holder opens the order it currently shows. Id and ps_id are sent as strings
            // by concatenating them with "".
            v.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    intent.putExtra("id", "" + curData.getId());
                    intent.putExtra("ps_id", "" + curData.getPs_id());
                    intent.putExtra("page", "main");
                    intent.putExtra("datatype", datatype);
                    mContext.startActivity(intent);
                }
            });
        }


        void setData(final HomeDataModel.ListData data, final int position) {
            // A null item leaves every view exactly as the previous bind left it, because the try
            // block is skipped entirely.
            if (data != null) {
                curData = data;
                try {
                    // The slide view is rebuilt on every bind. Removing the old one first stops a
                    // reused row from showing two slide views, or an old one wired to the previous
                    // order.
                    btn_c.removeAllViews();
                    sender_name.setText("" + data.getSender().getName());
                    receiver_name.setText("" + data.getReceiver().getName());

                    // The zero test is a plain string match, so only "0.000" and "0" hide the
                    // premium. For example, fee 12 with premium "3" shows "¥ 12+3", and premium
                    // "0.00" shows "¥ 12+0.00".
                    if (data.getPremium_price().equals("0.000") || data.getPremium_price().equals("0")) {
                        list_pirce.setText("¥ " + data.getFee());
                    } else {
                        list_pirce.setText("¥ " + data.getFee() + "+" + data.getPremium_price());
                    }
                    // Reads the shared tab index from the fragment when the row is bound. Tab 0
                    // shows the order's type text, and any other tab shows its status text. A tab
                    // change only shows up after the rows are rebound.
                    if (HomeFragment.homefragment.tabindex == 0) {
                        text.setText("" + data.getType_txt());
                    } else {
                        text.setText("" + data.getStatus_txt());
                    }

                    // An empty detail string means the plain address is shown with no trailing
                    // "-". A null detail would throw here and end in the error toast.
                    if (!data.getSender().getAddress_detail().equals("")) {
                        senderaddress_name.setText(data.getSender().getAddress() + "-" + data.getSender().getAddress_detail());
                    } else {
                        senderaddress_name.setText(data.getSender().getAddress());
                    }
                    if (!data.getReceiver().getAddress_detail().equals("")) {
                        receiveraddress_name.setText(data.getReceiver().getAddress() + "-" + data.getReceiver().getAddress_detail());
                    } else {
                        receiveraddress_name.setText(data.getReceiver().getAddress());
                    }
                    // Zero means no button code was supplied. A code stays 0 unless the button
                    // list sets it, and it is still passed to buttonName.
                    int btncode_a = 0, btncode_b = 0;
                    if (!datatype.equals("7")) {
                        list_pirce_ll.setVisibility(View.VISIBLE);
                        // The button list decides the layout. One code goes to btn_b. Two codes go
                        // to btn_a then btn_b in list order. Any other count, including empty,
                        // hides btn_ll and leaves btncode_b at 0.
                        if (data.getButton().size() == 1) {
                            btn_a.setVisibility(View.GONE);
                            btn_ll.setVisibility(View.VISIBLE);
                            btn_c.setVisibility(View.GONE);
                            btncode_b = data.getButton().get(0);
                        } else if (data.getButton().size() == 2) {
                            btn_ll.setVisibility(View.VISIBLE);
                            btn_c.setVisibility(View.GONE);
                            btn_a.setVisibility(View.VISIBLE);
                            btncode_a = data.getButton().get(0);
                            btncode_b = data.getButton().get(1);
                            if (btncode_a == 1) {
                                btn_a.setText(MyCommonUtils.buttonName(btncode_a));
                            } else {
                                btn_a.setText(MyCommonUtils.buttonName(btncode_a));
                            }
                        } else {
                            btn_ll.setVisibility(View.GONE);
                            btn_a.setVisibility(View.GONE);
                        }
                        Log.e("Zasadf", btncode_b + "---111111");

                        // Set before the code checks so that btn_b has a label even when the slide
                        // view replaces it.
                        btn_b.setText(MyCommonUtils.buttonName(btncode_b));
                        // codes 3 and 4 replace the plain button with a slide-to-confirm view
                        if (btncode_b == 3) {
                            btn_b.setVisibility(View.GONE);
                            btn_c.setVisibility(View.VISIBLE);
                            View view = View.inflate(mContext, R.layout.jd_view, null);
                            final SlideToggleView btn_slidetoggleview = view.findViewById(R.id.btn_slidetoggleview);
                            // Anonymous listeners can only capture effectively final locals, so
                            // the code is copied before the listener is built.
                            final int finalBtncode_b = btncode_b;
                            btn_slidetoggleview.setSlideToggleListener(new SlideToggleView.SlideToggleListener() {
                                @Override
                                public void onSlideListener(SlideToggleView slideToggleView, int status) {
                                    // Status 1 means the slide completed, and only then is the
                                    // order change sent. notifyDataSetChanged rebinds the rows,
                                    // which runs setData again and inflates a fresh slide view for
                                    // each.
                                    if (status == 1) {
                                        HomeFragment.homefragment.changorder(finalBtncode_b, "" + curData.getId(), "mian", data.getStatus_txt(), "" + curData.getPs_id());
                                        notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onBlockPositionChanged(SlideToggleView slideToggleView, int X, int Y, int mDiffx) {

                                }
                            });
                            btn_c.addView(view);
                        } else if (btncode_b == 4) {
                            btn_b.setVisibility(View.GONE);
                            btn_c.setVisibility(View.VISIBLE);
                            View view = View.inflate(mContext, R.layout.qd_view, null);
                            final SlideToggleView btn_slidetoggleview = view.findViewById(R.id.btn_slidetoggleview);
                            final int finalBtncode_b = btncode_b;
                            btn_slidetoggleview.setSlideToggleListener(new SlideToggleView.SlideToggleListener() {
                                @Override
                                public void onSlideListener(SlideToggleView slideToggleView, int status) {
                                    if (status == 1) {
                                        HomeFragment.homefragment.changorder(finalBtncode_b, "" + curData.getId(), "mian", data.getStatus_txt(), "" + curData.getPs_id());
                                        notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onBlockPositionChanged(SlideToggleView slideToggleView, int X, int Y, int mDiffx) {

                                }
                            });
                            btn_c.addView(view);
                        } else {
                            btn_b.setVisibility(View.VISIBLE);
                            btn_b.setBackgroundResource(R.drawable.blue_btn_10);
                            btn_c.setVisibility(View.GONE);
                        }
                    } else {
                        list_pirce_ll.setVisibility(View.GONE);
                    }
                    // Runs after the datatype branch, so the user level alone sets the final
                    // visibility of the price block. Level "0" hides it, and any other level shows
                    // it, whatever datatype is.
                    if (SharedpreferencesUtil.getUserLevel(mContext).equals("0")) {
                        list_pirce_ll.setVisibility(View.GONE);
                    } else {
                        list_pirce_ll.setVisibility(View.VISIBLE);
                    }
                    // Values above 1 are shown as kilometres unchanged, and the rest are scaled to
                    // whole metres by truncation. For example, 0.4567 becomes "456 m", exactly 1
                    // becomes "1000 m", and 2.5 stays "2.5 km".
                    if (data.getDistance() > 1) {
                        distance_01.setText("" + data.getDistance());
                        distance_01_unit.setText("km");
                    } else {
                        distance_01.setText("" + (int) (data.getDistance() * 1000));
                        distance_01_unit.setText("m");
                    }

                    // Same kilometre and metre rule as above, applied to the distance to the site.
                    if (data.getDistance_site() > 1) {
                        distance_02.setText("" + data.getDistance_site());
                        distance_02_unit.setText("km");
                    } else {
                        distance_02.setText("" + (int) (data.getDistance_site() * 1000));
                        distance_02_unit.setText("m");
                    }

                    // Any status containing 取消 hides the whole timing block. The else branch
                    // repeats 已取消, but a status that matches it has already been caught here.
                    if (data.getStatus_txt().contains("取消")) {
                        status_ll.setVisibility(View.GONE);
                    } else {
                        status_ll.setVisibility(View.VISIBLE);
                        if (data.getStatus_txt().contains("已完成") || data.getStatus_txt().contains("已取消")) {
                            status_time.setTextColor(mContext.getResources().getColor(R.color.black));
                            status_img.setImageResource(R.mipmap.time_ic2);
                        } else {
                            // For an open order, the colour and icon depend only on whether the
                            // expected finish text contains 超时, not on any parsed time.
                            if (data.getExpect_finish_date().contains("超时")) {
                                status_time.setTextColor(mContext.getResources().getColor(R.color.red_DD3624));
                                status_img.setImageResource(R.mipmap.time_ic3);
                            } else {
                                status_time.setTextColor(mContext.getResources().getColor(R.color.blue));
                                status_img.setImageResource(R.mipmap.time_ic);
                            }
                        }
                    }
                    // The expected finish text is always set, even when the timing block above is
                    // hidden.
                    status_time.setText(data.getExpect_finish_date());

                    // Listeners are replaced on every bind, so a reused row never keeps the action
                    // of the order it showed before.
                    final int finalBtncode_a = btncode_a;
                    btn_a.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Code 1 sends the change straight away with an empty ps_id. Any other
                            // first-button code asks for confirmation, and only the positive
                            // choice calls cancel_transform_order.
                            if (finalBtncode_a == 1) {
                                HomeFragment.homefragment.changorder(1, "" + curData.getId(), "mian", data.getStatus_txt(), "");
                            } else {
                                AlertUtil.showDeleteAlert(mContext, "是否取消转单?", new AlertUtil.AlertDialogBtnClickListener() {
                                    @Override
                                    public void clickPositive() {
                                        HomeFragment.homefragment.cancel_transform_order("" + curData.getId());
                                    }

                                    @Override
                                    public void clickNegative() {
                                    }
                                });
                            }
                        }
                    });

                    final int finalBtncode_b = btncode_b;
                    // Sends whatever code ended up in btncode_b, including 0 when no code was
                    // given. The status text comes from the item captured at bind time, while the
                    // id and ps_id are read from curData when clicked.
                    btn_b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HomeFragment.homefragment.changorder(finalBtncode_b, "" + curData.getId(), "mian", data.getStatus_txt(), "" + curData.getPs_id());
                        }
                    });

                } catch (Exception e) {
                    // Any exception while binding, such as a missing sender, receiver or button
                    // list, shows this toast. The row keeps whatever views were already set before
                    // the failure.
                    AlertUtil.showToast(mContext, "数据有错误");
                }

            }
        }
    }
}
