/*
 * Shows the account's cash balance, submits withdrawal requests and binds a WeChat account, all
 * through JSON posts under the "horseman/" route. On start, getInfo loads the balance and openid
 * into the cash and openid fields, and the submit click checks both before applay_cash posts the
 * amount. Binding runs empowerwx (a WeChat SendAuth request), then getopenId exchanges the
 * returned code and wechat_openid posts the result. Each successful withdrawal or binding calls
 * getInfo again, so the shown balance and binding label stay current. Network failures routed
 * through this class as NetWorkCallBack end in onFail.
 */
package com.dalvenia.xyy.expressdelivery.user;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.activity.BaseActivity;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;
import com.dalvenia.xyy.expressdelivery.wxapi.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_withdrawal)
public class WithdrawalActivity extends BaseActivity implements View.OnClickListener, NetWorkCallBack {

    @ViewInject(R.id.withdrawal_back)
    LinearLayout withdrawal_back;
    @ViewInject(R.id.withdrawal_record)
    LinearLayout withdrawal_record;
    @ViewInject(R.id.withdrawal_blance)
    TextView withdrawal_blance;
    @ViewInject(R.id.withdrawal_all)
    TextView withdrawal_all;
    @ViewInject(R.id.withdrawal_et)
    EditText withdrawal_et;
    @ViewInject(R.id.withdrawal_submit)
    TextView withdrawal_submit;
    @ViewInject(R.id.withdrawal_wx)
    TextView withdrawal_wx;
    /**
     * Holds the last balance getInfo parsed; it stays 0.0 until a code-200 reply, so submit does
     * nothing before then.
     */
    Double cash = 0.0;
    /**
     * Set from the getInfo reply; the text "null" marks an account with no WeChat binding.
     */
    String openid = null;
    /**
     * Points at the most recent instance created, set in initData, so outside code can reach it,
     * for example to call the public getopenId.
     */
    public static WithdrawalActivity withdrawalactivity;

    @Override
    protected void initData() {
        withdrawalactivity = this;
        withdrawal_back.setOnClickListener(this);
        withdrawal_record.setOnClickListener(this);
        withdrawal_all.setOnClickListener(this);
        withdrawal_submit.setOnClickListener(this);
        withdrawal_wx.setOnClickListener(this);

    }

    @Override
    protected void initWidgetActions() {
        // The first balance load runs once the widgets are wired, so the reply can write into
        // withdrawal_blance.
        getInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdrawal_back:
                finish();
                break;
            case R.id.withdrawal_record:
                startActivity(new Intent(WithdrawalActivity.this, BalanceRecordActivity.class));
                break;
            case R.id.withdrawal_submit:
                String amount = withdrawal_et.getText().toString();
                // With a zero or negative balance the click is ignored silently, with no toast.
                if (cash > 0) {
                    // Double.valueOf throws on empty or non-numeric text, e.g. "" or "abc"; the
                    // catch below turns that into the invalid-amount toast.
                    try {
                        // Example: with cash 50.0, entering "60" is rejected here, while "50"
                        // passes on to the openid check.
                        if (Double.valueOf(amount) > cash) {
                            AlertUtil.showToast(WithdrawalActivity.this, "请输入正确的金额");
                        } else if (openid.equals("null")) {
                            AlertUtil.showDeleteAlert(WithdrawalActivity.this, "微信未授权，是否授权？", new AlertUtil.AlertDialogBtnClickListener() {
                                @Override
                                public void clickPositive() {
                                    empowerwx();
                                }

                                @Override
                                public void clickNegative() {

                                }
                            });
                        } else {
                            // Catches "0" and negative input such as "-5", which pass the balance
                            // comparison.
                            if (Double.valueOf(amount) > 0) {
                                applay_cash(amount);
                            } else {
                                AlertUtil.showToast(WithdrawalActivity.this, "请输入有效金额");
                            }
                        }
                    } catch (Exception e) {
                        AlertUtil.showToast(WithdrawalActivity.this, "请输入正确的金额");
                    }
                }
                break;
            case R.id.withdrawal_all:
                // Fills in the balance using Double's text form, e.g. 12.5 becomes "12.5" and 20.0
                // becomes "20.0".
                withdrawal_et.setText("" + cash);
                break;
            case R.id.withdrawal_wx:
                empowerwx();
                break;
        }
    }

    /**
     * Creates and registers the WeChat API in the shared Constants.wx_api, then asks WeChat for
     * user-info scope authorization; the reply does not come back through this method.
     */
    private void empowerwx() {
        Constants.wx_api = WXAPIFactory.createWXAPI(WithdrawalActivity.this, "YOUR_WECHAT_APP_ID", true);
        Constants.wx_api.registerApp("YOUR_WECHAT_APP_ID");
        // 发送授权登录信息
        SendAuth.Req req = new SendAuth.Req();
        // 授权读取用户信息
        req.scope = "snsapi_userinfo";
        // 自定义信息
        req.state = "wechat_sdk_demo_test";
        // 向微信发送请求
        Constants.wx_api.sendReq(req);
    }

    /**
     * Only defers to the base class; nothing here handles the WeChat authorization result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the stored token to "getInfo" and, on code 200, copies data.cash_balance into both
     * cash and the balance label, and data.openid into openid and the binding label.
     */
    private void getInfo() {
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("userToken", SharedpreferencesUtil.getToken(WithdrawalActivity.this));
        final JSONObject jsonObject = new JSONObject(map);
        NetWorkRoute.postJSON(WithdrawalActivity.this, VolleyPostRequest.DataType.JSON, jsonObject, "getInfo", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject result = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    // Any of the codes -666, -999 and -777 logs the user out through LoginUtil
                    // before showing the server message; other non-200 codes only show the
                    // message.
                    if (result.getInt("code") == 200) {
                        cash = result.getJSONObject("data").getDouble("cash_balance");
                        withdrawal_blance.setText(result.getJSONObject("data").getString("cash_balance"));
                        openid = result.getJSONObject("data").getString("openid");
                        // With org.json, a JSON null read through getString comes back as the text
                        // "null", which is what this compares against.
                        if(result.getJSONObject("data").getString("openid").equals("null")){
                            withdrawal_wx.setText("微信提现(未绑定)");
                        }else {
                            withdrawal_wx.setText("微信提现(已绑定)");
                        }

                    } else if (result.getInt("code") == -666 || result.getInt("code") == -999 || result.getInt("code") == -777) {
                        LoginUtil.loginOut(WithdrawalActivity.this);
                        AlertUtil.showToast(WithdrawalActivity.this, result.getString("message"));
                    } else {
                        AlertUtil.showToast(WithdrawalActivity.this, result.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so the dialog closes even when the reply fails to
                // parse.
                hideLoadingDialog();
            }
        });
    }


    /**
     * Sends the amount as the exact text the user typed, not the parsed Double, so "10.50" goes
     * out as "10.50".
     */
    private void applay_cash(String amount) {
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("userToken", SharedpreferencesUtil.getToken(WithdrawalActivity.this));
        map.put("amount", amount);
        final JSONObject jsonObject = new JSONObject(map);
        NetWorkRoute.postJSON(WithdrawalActivity.this, VolleyPostRequest.DataType.JSON, jsonObject, "applay_cash", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject result = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    if (result.getInt("code") == 200) {
                        // Reloads the balance before offering the record screen, so the label
                        // reflects the amount just requested.
                        getInfo();
                        AlertUtil.showDeleteAlert(WithdrawalActivity.this, "提现申请成功，是否查看提现进度  ", new AlertUtil.AlertDialogBtnClickListener() {
                            @Override
                            public void clickPositive() {
                                startActivity(new Intent(WithdrawalActivity.this, BalanceRecordActivity.class));

                            }

                            @Override
                            public void clickNegative() {

                            }
                        });

                    } else if (result.getInt("code") == -666 || result.getInt("code") == -999 || result.getInt("code") == -777) {
                        LoginUtil.loginOut(WithdrawalActivity.this);
                        AlertUtil.showToast(WithdrawalActivity.this, result.getString("message"));
                    } else {
                        AlertUtil.showToast(WithdrawalActivity.this, result.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * Left empty; replies are handled by the listeners passed to NetWorkRoute.postJSON.
     */
    @Override
    public void onSuccess(Object result) {

    }

    /**
     * Closes the loading dialog that whichever request failed had opened, and shows the error
     * message.
     */
    @Override
    public void onFail(String requestCode, ErrorConnectModel error) {
        hideLoadingDialog();
        AlertUtil.showToast(WithdrawalActivity.this, error.getMessage());
    }

    /**
     * Exchanges a WeChat authorization code for an access-token reply through a plain Volley GET
     * on NetWorkRoute's request queue, outside postJSON, so failures only log and never reach
     * onFail.
     */
    public void getopenId(String code) {
        RequestQueue queue = NetWorkRoute.getRequestQueue(this);
        String url = Constants.WX_SERVER + "sns/oauth2" + "/access_token?appid=" + "YOUR_WECHAT_APP_ID"
                + "&secret=" + "YOUR_WECHAT_APP_SECRET" + "&code=" + code
                + "&grant_type=authorization_code";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    // Hands the full response body, unparsed, to wechat_openid.
                    @Override
                    public void onResponse(String response) {
                        // 拿到openid
                        wechat_openid(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("EEEEEEEEEEE", String.valueOf(error.getMessage()));
            }
        });
        queue.add(stringRequest);

    }

    /**
     * The parameter receives the whole access-token response text from getopenId, and it is posted
     * unchanged under the "data" key.
     */
    private void wechat_openid(String openid) {
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("userToken", SharedpreferencesUtil.getToken(WithdrawalActivity.this));
        map.put("data", openid);
        final JSONObject jsonObject = new JSONObject(map);
        NetWorkRoute.postJSON(WithdrawalActivity.this, VolleyPostRequest.DataType.JSON, jsonObject, "wechat_openid", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject result = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    if (result.getInt("code") == 200) {
                        AlertUtil.showToast(WithdrawalActivity.this, "绑定成功！");

                        // Reloads the account so openid and the binding label switch to the bound
                        // state.
                        getInfo();

                    } else if (result.getInt("code") == -666 || result.getInt("code") == -999 || result.getInt("code") == -777) {
                        LoginUtil.loginOut(WithdrawalActivity.this);
                        AlertUtil.showToast(WithdrawalActivity.this, result.getString("message"));
                    } else {
                        AlertUtil.showToast(WithdrawalActivity.this, result.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoadingDialog();
            }
        });
    }


}
