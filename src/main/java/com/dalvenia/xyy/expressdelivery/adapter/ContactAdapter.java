/*
 * Fills a ListView-style BaseAdapter from a JSONArray of phone strings. Each row shows the number,
 * and tapping its button asks for confirmation before opening the dialer with that number.
 * getCount reads the array length directly, so the array given to the constructor must be non-null
 * and is not copied.
 */
package com.dalvenia.xyy.expressdelivery.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class ContactAdapter extends BaseAdapter {

    Context mContext;
    JSONArray kefulist;
    public ContactAdapter(Context context ,  JSONArray kefulist){
        this.mContext = context;
        this.kefulist = kefulist;
    }

    @Override
    public int getCount() {
        // Row count is the array length, read anew on each call.
        return kefulist.length();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values; getView reads kefulist by position instead of
        // using them.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated for every call and convertView is ignored, so rows are never
        // recycled.
        View view = View.inflate(mContext, R.layout.contact_item,null);
        TextView contact_item_phone = view.findViewById(R.id.contact_item_phone);
        TextView contact_item_phonebtn = view.findViewById(R.id.contact_item_phonebtn);
        try {
            contact_item_phone.setText(kefulist.getString(position));
            contact_item_phonebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The same string is passed as both name and phone, so the confirmation
                        // dialog shows the number itself.
                        callphone(kefulist.getString(position),kefulist.getString(position));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    private void callphone(String name, final String phone){
        AlertUtil.showDeleteAlert(mContext, "是否呼叫  " + name + "  ？", new AlertUtil.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                // The DIAL action opens the dialer with the number filled in but does not place
                // the call.
                Intent phoneIntent = new  Intent("android.intent.action.DIAL");
                phoneIntent.setData(Uri.parse("tel:" + phone));
                //启动
                mContext.startActivity(phoneIntent);
            }

            @Override
            public void clickNegative() {
            }
        });
    }
}
