package com.dalvenia.xyy.expressdelivery.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.adapter.RiderAdapter;
import com.dalvenia.xyy.expressdelivery.administrators.GridOrderDetailActivity;
import com.dalvenia.xyy.expressdelivery.fragment.GridManageFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Toasts and the app's dialogs. Every dialog reports its buttons through
 * AlertDialogBtnClickListener: the confirming button calls clickPositive, the cancelling button
 * clickNegative.
 */
public class AlertUtil {

    public interface AlertDialogBtnClickListener {
        void clickPositive();

        void clickNegative();
    }

    /**
     * Short toast. Network callbacks of fragments pass getActivity(), which is null once the
     * fragment is detached; then nothing is shown.
     */
    public static void showToast(Context context, String message) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Yes/no question, e.g. "是否呼叫 NAME ？" or "是否转单到大厅".
     */
    public static void showDeleteAlert(Context context, String message, AlertDialogBtnClickListener listener) {
        ask(new AlertDialog.Builder(context).setMessage(message), "确定", "取消", listener);
    }

    /**
     * Explains the permission request before the system prompt. It cannot be dismissed without a
     * button, so the caller always learns whether the user was asked.
     */
    public static void showrequestPowerAlert(Context context, AlertDialogBtnClickListener listener) {
        ask(new AlertDialog.Builder(context).setTitle("权限申请")
                .setMessage("为了正常接单和导航，需要获取您的位置、手机状态和存储权限").setCancelable(false),
                "去授权", "暂不", listener);
    }

    /**
     * New version notice; the positive button is "update now".
     */
    public static void showVersion(Context context, String message, AlertDialogBtnClickListener listener) {
        ask(new AlertDialog.Builder(context).setTitle("版本更新").setMessage(message), "立即更新", "以后再说", listener);
    }

    private static void ask(AlertDialog.Builder builder, String positive, String negative,
                            final AlertDialogBtnClickListener listener) {
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.clickPositive();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.clickNegative();
                    }
                })
                .show();
    }

    /**
     * Shows the ranking rules text from get_system_info.
     */
    public static void showRanking(Context context, String text, AlertDialogBtnClickListener listener) {
        showRule(context, "排行规则", text, listener);
    }

    /**
     * Shows the withdrawal rules text from get_system_info.
     */
    public static void showBalanceRule(Context context, String text, AlertDialogBtnClickListener listener) {
        showRule(context, "提现规则", text, listener);
    }

    private static void showRule(Context context, String title, String text, final AlertDialogBtnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.clickPositive();
                    }
                })
                .show();
    }

    /**
     * Transfer dialog. The list (RiderAdapter) offers each rider of horseman/rider_list; picking
     * one asks, posts the directed transfer, refreshes the screen named by page ("main", "myorder"
     * or "orderdetail") and closes this dialog. "转单到大厅" closes it and calls clickPositive,
     * where the caller asks and sends the order to the hall.
     */
    public static void showTransferAlert(Context context, String orderId, JSONArray riders, String page,
                                         final AlertDialogBtnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("定向转单")
                .setPositiveButton("转单到大厅", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.clickPositive();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.clickNegative();
                    }
                })
                .create();
        // The adapter needs the dialog to close it, so the list is attached after create().
        ListView listView = new ListView(context);
        listView.setAdapter(new RiderAdapter(orderId, riders, context, page, dialog));
        dialog.setView(listView);
        dialog.show();
    }

    /**
     * Grid manager's assign dialog over WangGe/tan_rider_list (items {id, name}). Picking a rider
     * asks, then posts WangGe/assign_order {order_id, rider_id}. On 200 the screen named by page
     * reloads ("gridorderdetail": the order detail; "gridmain": the grid order list from page 1)
     * and clickPositive is called. The server's message is shown whatever the code; -666/-999/-777
     * also log out. "取消" calls clickNegative.
     */
    public static void showWGselectAlert(final Context context, final String orderId, final JSONArray riders,
                                         final String page, final AlertDialogBtnClickListener listener) {
        String[] names = new String[riders.length()];
        for (int i = 0; i < riders.length(); i++) {
            names[i] = riders.optJSONObject(i).optString("name");
        }
        new AlertDialog.Builder(context)
                .setTitle("指派骑手")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final JSONObject rider = riders.optJSONObject(which);
                        showDeleteAlert(context, "是否指派给" + rider.optString("name") + "?", new AlertDialogBtnClickListener() {
                            @Override
                            public void clickPositive() {
                                assignOrder(context, orderId, rider.optString("id"), page, listener);
                            }

                            @Override
                            public void clickNegative() {

                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.clickNegative();
                    }
                })
                .show();
    }

    private static void assignOrder(final Context context, String orderId, String riderId, final String page,
                                    final AlertDialogBtnClickListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("rider_id", riderId);
        JSONObject jsonObject = new JSONObject(params);
        Log.e("网络请求结果", "指派骑手---" + jsonObject.toString());
        NetWorkRoute.postJSON(context, VolleyPostRequest.DataType.JSON, jsonObject, "assign_order", "WangGe/",
                new NetWorkCallBack() {
                    @Override
                    public void onSuccess(Object result) {

                    }

                    @Override
                    public void onFail(String tag, ErrorConnectModel errorConnectModel) {
                        showToast(context, errorConnectModel.getMessage());
                    }
                },
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject result = new JSONObject(response.toString());
                            Log.e("网络请求结果", "指派骑手---" + response.toString());
                            if (result.getInt("code") == 200) {
                                if (page.equals("gridorderdetail")) {
                                    if (GridOrderDetailActivity.orderdetailactivity != null) {
                                        GridOrderDetailActivity.orderdetailactivity.getorderdata();
                                    }
                                } else if (page.equals("gridmain")) {
                                    if (GridManageFragment.gridmanagefragment != null) {
                                        GridManageFragment.gridmanagefragment.initdata();
                                        GridManageFragment.gridmanagefragment.getdata();
                                    }
                                }
                                listener.clickPositive();
                                showToast(context, result.getString("message"));
                            } else if (result.getInt("code") == -666 || result.getInt("code") == -999 || result.getInt("code") == -777) {
                                LoginUtil.loginOut(context);
                                showToast(context, result.getString("message"));
                            } else {
                                showToast(context, result.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
