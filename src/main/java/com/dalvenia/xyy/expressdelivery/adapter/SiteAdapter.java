/*
 * Shows a list of sites in a RecyclerView, with one row per entry built from item_site that
 * displays the site's name and an optional remark. The adapter owns its list. replaceAll, addData
 * and removeData change it and then notify the RecyclerView so it redraws. Tapping a row sends
 * that row's name and id to SelectSiteActivity through its static selectsiteactivity field.
 */
package com.dalvenia.xyy.expressdelivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.login.SelectSiteActivity;
import com.dalvenia.xyy.expressdelivery.model.SiteModel;

import java.util.ArrayList;
import java.util.List;

public class SiteAdapter extends RecyclerView.Adapter<SiteAdapter.BaseViewHolder> {
    /**
     * Created empty in the constructor and never reassigned, so getItemCount and onBindViewHolder
     * never see a null list.
     */
    private List<SiteModel.Data> dataList;

    private Context mContext;

    public static final int TYPE_NORMAL = 1;


    public SiteAdapter(Context context) {
        mContext = context;
        dataList = new ArrayList<>();
    }

    /**
     * Clears the list before copying, so a null or empty argument leaves the list empty. A full
     * notifyDataSetChanged is used because every row may have changed.
     */
    public void replaceAll(List<SiteModel.Data> data) {
        dataList.clear();
        if (data != null && data.size() > 0) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the end. A null or empty argument still triggers a full redraw, with no change to
     * the content.
     */
    public void addData(List<SiteModel.Data> data) {
        if (data != null && data.size() > 0) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts at position, which must lie between 0 and the current size. For example, with 3
     * items, inserting 2 at position 1 makes the new rows 1 and 2, and the old rows 1 and 2 move
     * to 3 and 4.
     */
    public void addData(int position, List<SiteModel.Data> data) {
        dataList.addAll(position, data);
        notifyItemRangeInserted(position, data.size());
    }

    /**
     * notifyItemRemoved tells the RecyclerView that every later row has moved up by one.
     */
    public void removeData(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                             int viewType) {
        // The parent is passed only for layout parameters. With attachToRoot set to false, the
        // RecyclerView attaches the row itself.
        return new OneViewHolder(LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.item_site, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.setData(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * The base setData does nothing, so onBindViewHolder can call it on any holder and each
     * subclass fills in its own views.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(SiteModel.Data data, int position) {
        }
    }


    private class OneViewHolder extends BaseViewHolder {
        private TextView site_name, site_remark;
        /**
         * The row's click listener is set once in the constructor, but the holder is reused for
         * different items. The listener therefore reads the item last bound here.
         */
        private SiteModel.Data curData;
        public OneViewHolder(View itemView) {
            super(itemView);
            site_name = itemView.findViewById(R.id.site_name);
            site_remark = itemView.findViewById(R.id.site_remark);
            // 绑定事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectSiteActivity.selectsiteactivity.checksite(curData.getName(),curData.getId()+"");
                }
            });
        }
        @Override
        void setData(SiteModel.Data data, int position) {
            if (data != null) {
                curData = data;
                site_name.setText("" + data.getName());
                // Visibility is set on both branches because a recycled holder may still carry
                // GONE from an earlier row that had no remark.
                if (data.getRemark().equals("")) {
                    site_remark.setVisibility(View.GONE);
                }
                else {
                    site_remark.setVisibility(View.VISIBLE);
                    site_remark.setText(data.getRemark());
                }
            }
        }
    }

}
