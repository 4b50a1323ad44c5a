/*
 * Collects bank card details and binds them through "bind_bank", after a verification code sent by
 * "send_verify". At start it optionally pre-fills the form from intent extras, creates a 60-second
 * countdown, and loads the bank list with "brank_list". Tapping the bank field opens a bottom
 * popup whose picker is filled from bankBeanList. Scrolling the picker updates bankname, and
 * confirming copies bankname into the bank field. Submitting checks the text fields in order. On
 * success the activity closes and tells BankCardActivity, through its static reference, to reload
 * its list.
 */
package com.dalvenia.xyy.expressdelivery.user;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.activity.BaseActivity;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.model.BankModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;
import com.dalvenia.xyy.expressdelivery.view.CommonPopWindow;
import com.dalvenia.xyy.expressdelivery.view.PickerBankScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bank_increase)
public class BankIncreaseActivity extends BaseActivity implements View.OnClickListener, NetWorkCallBack, CommonPopWindow.ViewClickListener {
    @ViewInject(R.id.bank_increase_submit)
    TextView bank_increase_submit;
    @ViewInject(R.id.bank_increase_getcode)
    TextView bank_increase_getcode;
    @ViewInject(R.id.bank_increase_bankno)
    EditText bank_increase_bankno;
    @ViewInject(R.id.bank_increase_bank)
    TextView bank_increase_bank;
    @ViewInject(R.id.bank_increase_name)
    EditText bank_increase_name;
    @ViewInject(R.id.bank_increase_idcard)
    EditText bank_increase_idcard;
    @ViewInject(R.id.bank_increase_phone)
    EditText bank_increase_phone;
    @ViewInject(R.id.bank_increase_code)
    EditText bank_increase_code;
    /**
     * Started only after send_verify answers with code 200; while it runs, the get-code button is
     * not clickable.
     */
    private TimeCount time;

    @Override
    protected void initData() {
        bank_increase_submit.setOnClickListener(this);
        bank_increase_getcode.setOnClickListener(this);
        bank_increase_bank.setOnClickListener(this);
        // Pre-filling happens only when a "type" extra is present; each field takes the extra of
        // matching name, and the code field is always left empty.
        if (getIntent().getStringExtra("type") != null) {
            bank_increase_bank.setText(getIntent().getStringExtra("bank"));
            bank_increase_bankno.setText(getIntent().getStringExtra("bankno"));
            bank_increase_name.setText(getIntent().getStringExtra("name"));
            bank_increase_idcard.setText(getIntent().getStringExtra("idcard"));
            bank_increase_phone.setText(getIntent().getStringExtra("phone"));
        }
        // Both values are in milliseconds: 60000 ms in total with a tick every 1000 ms.
        time = new TimeCount(60000, 1000);
        // Loads at startup so the picker has data. Until the response arrives, bankBeanList is
        // null.
        branklist();
    }

    @Override
    protected void initWidgetActions() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bank_increase_bank:
                setSelectorPopup(view);
                break;
            // Only checks that the phone field is non-empty before requesting a code.
            case R.id.bank_increase_getcode:
                if (bank_increase_phone.getText().toString().equals("")) {
                    AlertUtil.showToast(BankIncreaseActivity.this, "请按要求输入手机号");
                } else {
                    sendverify();
                }
                break;
            // The five EditText fields are checked in the order shown. Only the first empty one
            // gets a toast, and bindbank runs only when all five have text.
            case R.id.bank_increase_submit:
                if (bank_increase_bankno.getText().toString().equals("")) {
                    AlertUtil.showToast(BankIncreaseActivity.this, "请按要求输入银行卡号");
                } else if (bank_increase_name.getText().toString().equals("")) {
                    AlertUtil.showToast(BankIncreaseActivity.this, "请输入姓名");
                } else if (bank_increase_idcard.getText().toString().equals("")) {
                    AlertUtil.showToast(BankIncreaseActivity.this, "请输入身份证号");
                } else if (bank_increase_phone.getText().toString().equals("")) {
                    AlertUtil.showToast(BankIncreaseActivity.this, "请输入手机号");
                } else if (bank_increase_code.getText().toString().equals("")) {
                    AlertUtil.showToast(BankIncreaseActivity.this, "请输入验证码");
                } else {
                    bindbank();
                }
                break;
        }
    }

    @Override
    public void onSuccess(Object response) {

    }

    /**
     * Sends the token and all form values, the picker-filled bank name included, as one JSON
     * object.
     */
    private void bindbank() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("userToken", SharedpreferencesUtil.getToken(BankIncreaseActivity.this));
        params.put("mobile", bank_increase_phone.getText().toString());
        params.put("code", bank_increase_code.getText().toString());
        params.put("bank", bank_increase_bank.getText().toString());
        params.put("bank_no", bank_increase_bankno.getText().toString());
        params.put("name", bank_increase_name.getText().toString());
        params.put("idcard", bank_increase_idcard.getText().toString());

        JSONObject jsonObject = new JSONObject(params);

        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "bind_bank", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    if (jsonObject.getInt("code") == 200) {
                        // On success the form closes and the card list reloads through the static
                        // reference set in BankCardActivity.initData. On any other code the form
                        // stays open and shows the server message.
                        finish();
                        BankCardActivity.bankcardactivity.getriderbank();
                        AlertUtil.showToast(BankIncreaseActivity.this, "添加成功");
                    } else {
                        AlertUtil.showToast(BankIncreaseActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * onTick disables the get-code button and shows the seconds left. onFinish makes it clickable
     * again with the retry label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            bank_increase_getcode.setText("重新获取");
            bank_increase_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            bank_increase_getcode.setClickable(false);//设置不可点击
            // Integer division drops the fraction, so 59500 ms left shows as 59秒.
            bank_increase_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Posts the token, the phone number and type "0". The countdown starts only on code 200, so
     * after a failed send the button stays clickable for another try.
     */
    private void sendverify() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("userToken", SharedpreferencesUtil.getToken(BankIncreaseActivity.this));
        params.put("mobile", bank_increase_phone.getText().toString());
        params.put("type", "0");

        JSONObject jsonObject = new JSONObject(params);

        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "send_verify", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    if (jsonObject.getInt("code") == 200) {
                        time.start();
                        AlertUtil.showToast(BankIncreaseActivity.this, "验证码成功");
                    } else {
                        AlertUtil.showToast(BankIncreaseActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * Sets up the bank picker popup. A scroll only updates bankname; img_guanbi copies it into
     * the bank field, while img_close dismisses without changing it.
     */
    @Override
    public void getChildView(PopupWindow mPopupWindow, View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.pop_picker_selector_bank:
                TextView img_guanbi = view.findViewById(R.id.img_guanbi);
                TextView img_close = view.findViewById(R.id.img_close);
                PickerBankScrollView pickerView = view.findViewById(R.id.address);
                pickerView.setData(bankBeanList);
                // Matches branklist, which presets bankname to the first entry, so confirming
                // without scrolling still gives a name.
                pickerView.setSelected(0);

                pickerView.setOnSelectListener(new PickerBankScrollView.onSelectListener() {
                    @Override
                    public void onSelect(BankModel.DatasBean datasBean) {
                        bankname = datasBean.getName();
                    }
                });

                img_guanbi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                        bank_increase_bank.setText(bankname);
                    }
                });

                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    public void onFail(String errorInfo, ErrorConnectModel errorConnectModel) {
        hideLoadingDialog();
        AlertUtil.showToast(this, errorConnectModel.getMessage());
    }

    /**
     * Holds the current picker choice. It stays "" until a successful branklist reply, so
     * confirming the popup before then writes empty text into the bank field.
     */
    private String bankname = "";
    /**
     * Assigned only when branklist gets code 200 with a non-empty data array.
     */
    private List<BankModel.DatasBean> bankBeanList;

    /**
     * Posts an empty JSON object, with no user token, and fills bankname and bankBeanList from the
     * reply.
     */
    private void branklist() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject(params);

        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "brank_list", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    if (jsonObject.getInt("code") == 200) {
                        // Preset to entry 0 to match the picker's initial selection. An empty data
                        // array throws JSONException here, so bankBeanList is never set.
                        bankname = jsonObject.getJSONArray("data").getJSONObject(0).getString("name");
                        // Gson maps the whole reply onto BankModel, and its data list becomes the
                        // picker's source.
                        BankModel model = new Gson().fromJson(jsonObject.toString(), BankModel.class);
                        bankBeanList = model.getData();
                    } else {
                        AlertUtil.showToast(BankIncreaseActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * The popup is full width and 30 percent of the screen high, for example Math.round(2000 *
     * 0.3f) = 600 px. Passing this activity as the view-click listener means CommonPopWindow's
     * getChildView callback is what wires the picker and its two buttons.
     */
    private void setSelectorPopup(View view) {
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        CommonPopWindow.newBuilder()
                .setView(R.layout.pop_picker_selector_bank)
                .setAnimationStyle(R.style.main_menu_animStyle)
                .setBackgroundDrawable(new BitmapDrawable())
                .setSize(WindowManager.LayoutParams.MATCH_PARENT, Math.round(screenHeight * 0.3f))
                .setViewOnClickListener(this)
                .setBackgroundDarkEnable(true)
                .setBackgroundAlpha(0.7f)
                .setBackgroundDrawable(new ColorDrawable(999999))
                .build(this)
                .showAsBottom(view);
    }
}
