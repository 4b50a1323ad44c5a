/*
 * Runs the account registration screen: it collects a phone number, an SMS code and a password
 * typed twice, plus a consent toggle. It checks these locally before posting JSON requests to the
 * server. A successful "send_verify" reply starts a 60-second countdown on the get-code button. A
 * successful "register" reply closes this screen and opens AuthenticationActivity with the
 * returned userToken. Both requests show the loading dialog first. Their response listeners hide
 * it, and so does onFail, which this activity receives as the NetWorkCallBack.
 */
package com.dalvenia.xyy.expressdelivery.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.activity.BaseActivity;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.about.PrivacyPolicyActivity;
import com.dalvenia.xyy.expressdelivery.about.UserAgreementActivity;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements View.OnClickListener, NetWorkCallBack {

    @ViewInject(R.id.register_back)
    LinearLayout register_back;
    @ViewInject(R.id.register_phone)
    EditText register_phone;
    @ViewInject(R.id.register_getcode)
    TextView register_getcode;
    @ViewInject(R.id.register_code)
    EditText register_code;
    @ViewInject(R.id.register_password)
    EditText register_password;
    @ViewInject(R.id.register_passwords)
    EditText register_passwords;
    @ViewInject(R.id.register_passwordbox)
    CheckBox register_passwordbox;
    @ViewInject(R.id.register_passwordsbox)
    CheckBox register_passwordsbox;
    @ViewInject(R.id.register_submit)
    TextView register_submit;
    @ViewInject(R.id.register_check_privacy)
    private ImageView register_check_privacy;
    @ViewInject(R.id.register_privacy)
    private TextView register_privacy;
    @ViewInject(R.id.register_agreement)
    private TextView register_agreement;
    /**
     * One timer instance is built in initData and started again after each successful code
     * request.
     */
    private TimeCount time;//计时器
    /**
     * Only the consent image click flips this value between 0 and 1, and submit is refused while
     * it is 0.
     */
    int checkprivacytype = 0;//0不选中 1 选中

    @Override
    protected void initData() {
        register_back.setOnClickListener(this);
        register_getcode.setOnClickListener(this);
        register_submit.setOnClickListener(this);

        register_check_privacy.setOnClickListener(this);
        register_privacy.setOnClickListener(this);
        register_agreement.setOnClickListener(this);

        // The countdown lasts 60000 ms with a tick every 1000 ms, so the button label drops by one
        // second per tick.
        time = new TimeCount(60000, 1000);

        // When checked, the password is shown as plain text. When unchecked, the text class and
        // password variation are restored, which masks it again.
        register_passwordbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    register_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    register_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        // The confirmation field gets the same show/hide toggle from its own checkbox.
        register_passwordsbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    register_passwords.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    register_passwords.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_privacy:
                startActivity(new Intent(this, UserAgreementActivity.class));
                break;
            case R.id.register_agreement:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
            case R.id.register_back:
                finish();
                break;
            case R.id.register_getcode:

                // Only an empty field is rejected here. Spaces or a malformed number still reach
                // sendverify.
                if (register_phone.getText().toString().equals("")){
                    AlertUtil.showToast(this,"请输入手机号");
                }else {
                    sendverify();
                }

                break;
            case R.id.register_submit:
                // The rules are checked in this order: consent, phone, code, password present,
                // password length of at least 6, confirmation present, and both passwords equal.
                // The first rule that fails shows its toast and stops. For example, a password of
                // "12345" has length 5, which is below 6, so the length toast appears and register
                // is not called.
                if (checkprivacytype == 0) {
                    AlertUtil.showToast(this, "请勾选同意用户协议和隐私政策");
                } else {
                    if (register_phone.getText().toString().equals("")) {
                        AlertUtil.showToast(this, "请输入手机号");
                    } else {
                        if (register_code.getText().toString().equals("")) {
                            AlertUtil.showToast(this, "请输入验证码");
                        } else {
                            if (register_password.getText().toString().equals("")) {
                                AlertUtil.showToast(this, "请输入密码");
                            } else {
                                if (register_password.getText().toString().length()<6){
                                    AlertUtil.showToast(this, "密码最短为6位");
                                }else {
                                    if (register_passwords.getText().toString().equals("")) {
                                        AlertUtil.showToast(this, "请再次输入密码");
                                    } else {
                                        if (register_password.getText().toString().equals(register_passwords.getText().toString())) {
                                            register();
                                        } else {
                                            AlertUtil.showToast(this, "两次密码不一致");
                                        }
                                    }
                                }

                            }
                        }
                    }
                }

                break;
            case R.id.register_check_privacy:
                // Each tap swaps the flag and the checkbox image together, so the image always
                // matches the value that submit checks.
                if (checkprivacytype == 0) {
                    checkprivacytype = 1;
                    register_check_privacy.setImageResource(R.mipmap.checkboxlight);//选中
                } else {
                    checkprivacytype = 0;
                    register_check_privacy.setImageResource(R.mipmap.checkboxclose);//不选中
                }
                break;
            default:
                break;
        }
    }

    /**
     * This stays empty because both requests handle their replies in the Response.Listener passed
     * to postJSON.
     */
    @Override
    public void onSuccess(Object obj) {

    }

    @Override
    public void onFail(String s, ErrorConnectModel errorConnectModel) {
        // Hiding the dialog here keeps it from staying on screen after a failed request; the
        // message shown comes from the error model.
        hideLoadingDialog();
        AlertUtil.showToast(this, errorConnectModel.getMessage());
    }

    @Override
    protected void initWidgetActions() {

    }


    /**
     * The timer updates the outer activity's get-code button directly, so it must only run while
     * that view exists.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is made unclickable again on every tick, so it cannot start a second
            // request during the countdown.
            register_getcode.setClickable(false);
            // The remaining milliseconds are divided as integers. For example, 45500 ms shows as
            // "45秒".
            register_getcode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the relabelled button becomes clickable again so the user
            // can request another code.
            register_getcode.setText("重新获取");
            register_getcode.setClickable(true);
        }
    }

    /**
     * The request carries the stored token, the phone number as typed and a fixed type value.
     */
    private void sendverify(){
        showLoadingDialog();

        Map<String,String> map=new HashMap<String,String>();
        map.put("userToken",SharedpreferencesUtil.getToken(this));
        map.put("mobile",register_phone.getText().toString());
        map.put("type","3");
        JSONObject jsonObject = new JSONObject(map);

        // The request posts to "send_verify" under "horseman/". The countdown starts only when the
        // reply code is 200, so after a rejected request the button stays usable and the server
        // message is shown.
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "send_verify", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject=new JSONObject(response.toString());
                    Log.e("网络请求结果",response.toString());
                    if (jsonObject.getInt("code") == 200) {
                        time.start();
                        AlertUtil.showToast(RegisterActivity.this, "验证码成功");
                    } else {
                        AlertUtil.showToast(RegisterActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoadingDialog();
            }
        });
    }


    /**
     * The request sends the stored token, phone, verification code and first password; the
     * confirmation field is not sent.
     */
    private void register(){
        showLoadingDialog();

        Map<String,String> map=new HashMap<String,String>();
        map.put("userToken",SharedpreferencesUtil.getToken(this));
        map.put("mobile",register_phone.getText().toString());
        map.put("verify",register_code.getText().toString());
        map.put("password",register_password.getText().toString());
        JSONObject jsonObject = new JSONObject(map);

        // The request posts to "register" under "horseman/"; a code other than 200 shows the
        // server's message and leaves the form open.
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "register", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONObject jsonObject=new JSONObject(response.toString());
                    // 响应中含有 userToken，只记录状态码
                    Log.e("网络请求结果",String.valueOf(jsonObject.optInt("code")));
                    if (jsonObject.getInt("code") == 200) {
                        // finish runs before the userToken is read from the reply. If "data" or
                        // "userToken" is missing, the exception is caught, this screen still
                        // closes and AuthenticationActivity is not started.
                        finish();
                        AlertUtil.showToast(RegisterActivity.this, "注册成功");
                        startActivity(new Intent(RegisterActivity.this,AuthenticationActivity.class)
                        .putExtra("userToken",jsonObject.getJSONObject("data").getString("userToken"))
                        .putExtra("type","new"));

                    } else {
                        AlertUtil.showToast(RegisterActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after both branches and after a JSON error, so the dialog from
                // register is always cleared once a reply arrives.
                hideLoadingDialog();
            }
        });

    }
}
