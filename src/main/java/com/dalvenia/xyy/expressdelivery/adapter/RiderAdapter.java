/*
 * Lists riders from a JSONArray in a BaseAdapter and lets the user transfer one order to a chosen
 * rider. Each row shows a rider's name. Tapping its select view opens a confirm alert, and a
 * positive answer calls getselectrider, which posts the order id, the rider id and the saved user
 * token as JSON through NetWorkRoute. On a 200 code the screen named by page is reloaded through a
 * static instance and the dialog passed in is dismissed. Three other codes log the user out, and
 * any other code shows the server message.
 */
package com.dalvenia.xyy.expressdelivery.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.activity.OrderDetailActivity;
import com.dalvenia.xyy.expressdelivery.fragment.HomeFragment;
import com.dalvenia.xyy.expressdelivery.fragment.HomeViewPagerFragment;
import com.dalvenia.xyy.expressdelivery.user.MyOrdersActivity;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiderAdapter extends BaseAdapter implements NetWorkCallBack {

    /**
     * Each element must be an object with string fields name and id; getCount reads its length, so
     * it must not be null.
     */
    JSONArray datalist;
    Context context;
    /**
     * orderid is the order being transferred. page picks which screen reloads after success: main,
     * myorder or orderdetail; any other value reloads nothing but still dismisses the dialog.
     */
    String orderid, page;
    Dialog dialog;

    public RiderAdapter(String orderid, JSONArray datalist, Context context, String page, Dialog dialog) {
        this.orderid = orderid;
        this.datalist = datalist;
        this.context = context;
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return datalist.length();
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
        // A fresh row is inflated on every call, so the recycled view argument is not reused and
        // no state carries over between rows.
        view = View.inflate(context, R.layout.rider_item, null);
        TextView rider_name = view.findViewById(R.id.rider_name);
        TextView rider_select = view.findViewById(R.id.rider_select);
        try {
            // If the element at i lacks a name, the exception is only printed and the row is
            // returned without its name set and without a click listener.
            JSONObject rider = datalist.getJSONObject(i);
            rider_name.setText(rider.getString("name"));
            rider_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The rider is looked up again by index when tapped, so the alert and the
                        // request use whatever datalist holds at i at that moment.
                        AlertUtil.showDeleteAlert(context, "是否定向转单给"+datalist.getJSONObject(i).getString("name"), new AlertUtil.AlertDialogBtnClickListener() {
                            @Override
                            public void clickPositive() {
                                try {
                                    getselectrider(datalist.getJSONObject(i).getString("id"),datalist.getJSONObject(i).getString("name"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void clickNegative() {

                            }
                        });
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

    /**
     * The transfer result is handled in the Response.Listener passed in getselectrider; this
     * callback does nothing.
     */
    @Override
    public void onSuccess(Object result) {

    }

    /**
     * Shows the message of the failed request as a toast.
     */
    @Override
    public void onFail(String tag, ErrorConnectModel errorConnectModel) {
        AlertUtil.showToast(context, errorConnectModel.getMessage());
    }

    /**
     * type is sent as the fixed value 3 together with the token from shared preferences. This
     * adapter is passed as the NetWorkCallBack, so its onFail is the error handler given to the
     * request.
     */
    private void getselectrider(String riderid,String ridername) {
        Map<String, String> params = new HashMap<>();
        params.put("userToken", SharedpreferencesUtil.getToken(context));
        params.put("id", orderid);
        params.put("rider_id", riderid);
        params.put("type", "3");
        JSONObject jsonObject = new JSONObject(params);
        NetWorkRoute.postJSON(context, VolleyPostRequest.DataType.JSON, jsonObject, "transform_order", "horseman/", this,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // The response is parsed again from its string form before code and
                            // message are read; a missing code or message field ends in the catch,
                            // and nothing is shown.
                            JSONObject result = new JSONObject(jsonObject.toString());
                            Log.e("网络请求结果", "转单成功---" + jsonObject.toString());
                            if (result.getInt("code") == 200) {
                                // page.equals needs a non-null page. For main, the fragment held
                                // as HomeFragment.homefragment.adapter.curfragment is cast to
                                // HomeViewPagerFragment, so it must be of that type. The other
                                // branches need MyOrdersActivity.myordersactivity or
                                // OrderDetailActivity.orderdetailactivity to be set.
                                if(page.equals("main")) {
                                    ((HomeViewPagerFragment) HomeFragment.homefragment.adapter.curfragment).onRefresh(HomeFragment.homefragment.refreshlayout);
                                }else if(page.equals("myorder")){
                                    MyOrdersActivity.myordersactivity.getdata();
                                }else if(page.equals("orderdetail")){
                                    OrderDetailActivity.orderdetailactivity.getorderdata();
                                }
                                // The dialog is closed only on success, so after a failure the
                                // user is still on the rider list.
                                dialog.dismiss();
                            } else if (result.getInt("code") == -666 || result.getInt("code") == -999 || result.getInt("code") == -777) {
                                LoginUtil.loginOut(context);
                                AlertUtil.showToast(context, result.getString("message"));
                            } else {
                                AlertUtil.showToast(context, result.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
}
