/*
 * Fills a list in which each row is one day from a JSONArray. A row shows the day's text and a
 * strip of category images, with one ImageView per entry in that day's list, each loaded by Glide
 * from category_info.image_url. dp2px converts the fixed 27 dp image height into pixels for the
 * current screen.
 */
package com.dalvenia.xyy.expressdelivery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvenia.xyy.expressdelivery.R;

import org.json.JSONArray;
import org.json.JSONException;

public class SetTypeListAdapter extends BaseAdapter {

    Context mContext;

    /**
     * Each element needs a day string and a list array whose entries hold category_info.image_url.
     */
    JSONArray jsonArray;

    public SetTypeListAdapter(Context c, JSONArray j) {
        mContext = c;
        jsonArray = j;
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, so images from an earlier day never pile up in a
        // reused LinearLayout.
        view = View.inflate(mContext, R.layout.item_settypelist, null);
        TextView item_settypelist_day = view.findViewById(R.id.item_settypelist_day);
        LinearLayout item_settypelist_category_info = view.findViewById(R.id.item_settypelist_category_info);
        try {
            item_settypelist_day.setText(jsonArray.getJSONObject(i).getString("day"));
            JSONArray array = jsonArray.getJSONObject(i).getJSONArray("list");
            for (int index = 0; index < array.length(); index++) {
                ImageView img = new ImageView(mContext);
                Glide.with(mContext)
                        .load(array.getJSONObject(index).getJSONObject("category_info").getString("image_url"))
                        .into(img);
                // The view is added before its layout params are read, because getLayoutParams
                // returns null until a parent assigns them. The LinearLayout supplies
                // MarginLayoutParams, which makes the cast below valid.
                item_settypelist_category_info.addView(img);
                ViewGroup.LayoutParams params = img.getLayoutParams();
                params.height = dp2px(mContext, 27);
                // This is the same object as params, so both the height and the right margin reach
                // setLayoutParams; the 10 is raw pixels, not converted by dp2px.
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) img.getLayoutParams();
                marginLayoutParams.setMargins(0, 0, 10, 0);
                img.setLayoutParams(params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, 27 dp gives 27*1.5+0.5 = 41.0, cast to 41; at
     * density 2.0, 54.5 is cast down to 54.
     */
    public int dp2px(Context context, int dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
