/*
 * Shows a rider's balances and routes to the bank card, record, statistics, withdrawal and rule
 * screens. Each onResume fires getInfo, which fills the four figure views and decides whether the
 * withdrawal button is shown, and getriderbank, which sets the no-card label and the hava_card
 * flag later passed to BankCardActivity. The rule link calls get_system_info and shows the
 * returned text in a dialog. All three requests post the user token to "horseman/" endpoints with
 * this activity as the NetWorkCallBack, so onFail covers transport failures for all of them, while
 * each reply is parsed in its own listener.
 */
package com.dalvenia.xyy.expressdelivery.user;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.activity.BaseActivity;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.model.BankCardModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Rider balance screen. The bank-card state, the balances and the withdrawal button are fetched
 * again on every onResume.
 */
@ContentView(R.layout.activity_balance)
public class BalanceActivity extends BaseActivity implements View.OnClickListener, NetWorkCallBack {
    @ViewInject(R.id.balance_cash_balance)
    TextView balance_cash_balance;
    @ViewInject(R.id.balance_profits_total)
    TextView balance_profits_total;
    @ViewInject(R.id.balance_today_order_count)
    TextView balance_today_order_count;//今日收入
    @ViewInject(R.id.balance_today_outcome)
    TextView balance_today_outcome;//今日支出
    @ViewInject(R.id.balance_statistics)
    LinearLayout balance_statistics;//收益统计
    @ViewInject(R.id.balance_record)
    LinearLayout balance_record;//账户明细
    @ViewInject(R.id.balance_bankcard)
    LinearLayout balance_bankcard;//银行卡管理
    @ViewInject(R.id.balance_bankcard_isnull)
    TextView balance_bankcard_isnull;//是否绑定银行卡  有/无
    @ViewInject(R.id.balance_withdrawal)
    TextView balance_withdrawal;//提现
    @ViewInject(R.id.balance_rule)
    TextView balance_rule;//提现说明
    @ViewInject(R.id.balance_back)
    LinearLayout balance_back;

    /**
     * True when the first page of the rider's bank cards was non-empty at the last getriderbank
     * reply; it stays false until a reply arrives, so a tap on the bank card row before then
     * passes false.
     */
    boolean hava_card=false;

    /**
     * Only wires the six clickable views; no request is made here, since onResume issues them.
     */
    @Override
    protected void initData() {
        balance_bankcard.setOnClickListener(this);
        balance_withdrawal.setOnClickListener(this);
        balance_back.setOnClickListener(this);
        balance_rule.setOnClickListener(this);
        balance_record.setOnClickListener(this);
        balance_statistics.setOnClickListener(this);


    }
    @Override
    protected void initWidgetActions() {

    }
    /**
     * Left empty: each request in this class reads its reply in the Response.Listener passed to
     * NetWorkRoute.postJSON.
     */
    @Override
    public void onSuccess(Object response) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetches the figures and the withdrawal button visibility each time the screen returns
        // to the front, e.g. after WithdrawalActivity closes, and the card state, e.g. after a card
        // is bound in BankCardActivity.
        getInfo();
        getriderbank();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.balance_back:
                finish();
                break;

            case R.id.balance_bankcard:
                // Forwards the card flag from the last getriderbank reply under the extra
                // "hava_card".
                startActivity(new Intent(this, BankCardActivity.class).putExtra("hava_card",hava_card));
                break;

            case R.id.balance_record:
                // BalanceStatisticsActivity opens with "type" 0 for the account record row and 1
                // for the profit statistics row.
                startActivity(new Intent(this, BalanceStatisticsActivity.class).putExtra("type",0));
                break;

            case R.id.balance_rule:
                // The rule text is not cached: each tap makes a new get_system_info request and
                // opens a new dialog on success.
                get_system_info();
                break;

            case R.id.balance_statistics:
                startActivity(new Intent(this, BalanceStatisticsActivity.class).putExtra("type",1));
                break;

            case R.id.balance_withdrawal:
                startActivity(new Intent(this, WithdrawalActivity.class));
                break;
        }
    }

    /**
     * Asks for page 1 of the rider's bank cards with a limit of 10; only whether that list is
     * empty is used, so one card or ten give the same result.
     */
    private void getriderbank() {
        showLoadingDialog();
        Map<String, Object> jsonParmas = new HashMap<>();
        jsonParmas.put("userToken", SharedpreferencesUtil.getToken(this));
        jsonParmas.put("page", "1");
        jsonParmas.put("limit", "10");
        JSONObject jsonObject = new JSONObject(jsonParmas);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "get_rider_bank", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    // A reply without "code" throws JSONException, which is printed and then falls
                    // through to hiding the loading dialog.
                    int code_status = jsonObject.getInt("code");
                    if (code_status == 200) {
                        BankCardModel bankcard = new Gson().fromJson(response.toString(), BankCardModel.class);
                        // An empty data list shows the no-card label and clears hava_card; any
                        // card hides the label and sets it.
                        if (bankcard.getData().size()==0){
                            balance_bankcard_isnull.setVisibility(View.VISIBLE);
                            hava_card=false;
                        }else {
                            balance_bankcard_isnull.setVisibility(View.GONE);
                            hava_card=true;
                        }
                    } else if (code_status == -666 || code_status == -999 || code_status == -777) {
                        LoginUtil.loginOut(BalanceActivity.this);
                        AlertUtil.showToast(BalanceActivity.this, jsonObject.getString("message"));
                    } else {
                        AlertUtil.showToast(BalanceActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoadingDialog();
            }

        });
    }

    private void get_system_info() {
        showLoadingDialog();
        Map<String, Object> jsonParmas = new HashMap<>();
        jsonParmas.put("userToken", SharedpreferencesUtil.getToken(this));
        JSONObject jsonObject = new JSONObject(jsonParmas);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "get_system_info", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    final JSONObject jsonObject = new JSONObject(response.toString());
                    Log.e("网络请求结果4444", response.toString());
                    int code_status = jsonObject.getInt("code");
                    if (code_status == 200) {
                        // Only data.cash_text is used; a missing data object or key throws
                        // JSONException and no dialog appears.
                        String data = jsonObject.getJSONObject("data").getString("cash_text");
                        // Both button callbacks are empty, so the dialog only displays the rule
                        // text and nothing in this class reacts to its buttons.
                        AlertUtil.showBalanceRule(BalanceActivity.this,data,new AlertUtil.AlertDialogBtnClickListener() {
                                    @Override
                                    public void clickPositive() {

                                    }

                                    @Override
                                    public void clickNegative() {

                                    }
                                });

                    } else {
                        AlertUtil.showToast(BalanceActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoadingDialog();
            }

        });
    }
    /**
     * Shared by all three requests because each passes this activity as the callback: it hides the
     * loading dialog and shows the error message, with no retry.
     */
    @Override
    public void onFail(String tag, ErrorConnectModel errorConnectModel) {
        hideLoadingDialog();
        AlertUtil.showToast(this, errorConnectModel.getMessage());
    }

    /**
     * Fetches the rider's info and sets the four figure views and the withdrawal button from its
     * data object.
     */
    private void getInfo() {
        showLoadingDialog();
        Map<String, Object> jsonParmas = new HashMap<>();
        jsonParmas.put("userToken", SharedpreferencesUtil.getToken(BalanceActivity.this));
        JSONObject jsonObject = new JSONObject(jsonParmas);
        Log.e("网络请求结果", jsonObject.toString());
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "getInfo", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.e("网络请求结果", "" + jsonObject.toString());
                    int code_status = jsonObject.getInt("code");
                    if (code_status == 200) {
                        // getDouble turns a number into a Java double before concatenation, so a
                        // profits_total of 12 shows as "12.0"; cash_balance uses getString and
                        // shows the value as the server wrote it.
                        balance_profits_total.setText(jsonObject.getJSONObject("data").getDouble("profits_total") + "");
                        balance_cash_balance.setText(jsonObject.getJSONObject("data").getString("cash_balance")+ "");
                        balance_today_order_count.setText(jsonObject.getJSONObject("data").getDouble("today_money") + "");
                        balance_today_outcome.setText(jsonObject.getJSONObject("data").getDouble("today_outcome") + "");

                        // Two data fields pick one of four system_info flags: type 0 with is_job 0
                        // reads site_js_qz, type 0 with any other is_job reads site_qs_jz, other
                        // types with is_job 0 read qs_qz, and the rest read qs_jz. A non-zero flag
                        // shows the button and 0 hides it; e.g. type 1, is_job 1, qs_jz 0 hides
                        // it.
                        if (jsonObject.getJSONObject("data").getInt("type")==0){
                            if (jsonObject.getJSONObject("data").getInt("is_job")==0){
                                if (jsonObject.getJSONObject("data").getJSONObject("system_info").getInt("site_js_qz") !=0) {
                                    balance_withdrawal.setVisibility(View.VISIBLE);
                                }else {
                                    balance_withdrawal.setVisibility(View.GONE);
                                }
                            }else {
                                if (jsonObject.getJSONObject("data").getJSONObject("system_info").getInt("site_qs_jz")!=0) {
                                    balance_withdrawal.setVisibility(View.VISIBLE);
                                }else {
                                    balance_withdrawal.setVisibility(View.GONE);
                                }
                            }
                        }else {
                            if (jsonObject.getJSONObject("data").getInt("is_job")==0){
                                if (jsonObject.getJSONObject("data").getJSONObject("system_info").getInt("qs_qz") !=0) {
                                    balance_withdrawal.setVisibility(View.VISIBLE);
                                }else {
                                    balance_withdrawal.setVisibility(View.GONE);
                                }
                            }else {
                                if (jsonObject.getJSONObject("data").getJSONObject("system_info").getInt("qs_jz")!=0) {
                                    balance_withdrawal.setVisibility(View.VISIBLE);
                                }else {
                                    balance_withdrawal.setVisibility(View.GONE);
                                }
                            }
                        }

                    } else if (code_status == -666|| code_status == -999|| code_status == -777) {
                        LoginUtil.loginOut(BalanceActivity.this);
                        AlertUtil.showToast(BalanceActivity.this, jsonObject.getString("message"));
                    } else {
                        AlertUtil.showToast(BalanceActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    // If a key is missing partway, the figures already set stay on screen and the
                    // button keeps its previous visibility.
                    e.printStackTrace();
                }
                // Runs after both a handled reply and a caught parse error, so the dialog closes
                // on every reply that reaches this listener.
                hideLoadingDialog();

            }

        });
    }

}
