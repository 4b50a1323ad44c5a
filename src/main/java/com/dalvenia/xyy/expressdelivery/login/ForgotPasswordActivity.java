/*
 * Resets a forgotten password using a code sent to the phone. sendverify posts send_verify with
 * type "5", and a 200 reply starts the 60-second TimeCount, which locks the get-code button and
 * shows the seconds left. On submit the phone, code, new password and confirmation are checked,
 * then getbackpassword posts get_back_password. A 200 reply closes the screen. Two checkboxes
 * switch each password field between masked and visible text independently. Failed requests reach
 * onFail, which hides the loading dialog and toasts the error.
 */
package com.dalvenia.xyy.expressdelivery.login;

import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.activity.BaseActivity;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_forgot_password)
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener ,NetWorkCallBack{
    @ViewInject(R.id.forgot_password_back)LinearLayout forgot_password_back;
    @ViewInject(R.id.forgot_password_phone)EditText forgot_password_phone; //手机号
    @ViewInject(R.id.forgot_password_code)EditText forgot_password_code;//验证码
    @ViewInject(R.id.forgot_password_new)EditText forgot_password_new;//新设置密码
    @ViewInject(R.id.forgot_password_news)EditText forgot_password_news;//重新确认密码
    @ViewInject(R.id.forgot_password_newbox)CheckBox forgot_password_newbox;//密码显示或隐藏
    @ViewInject(R.id.forgot_password_newsbox)CheckBox forgot_password_newsbox;//密码显示或隐藏
    @ViewInject(R.id.forgot_password_getcode)TextView forgot_password_getcode; //获取验证码
    @ViewInject(R.id.forgot_password_submit)TextView forgot_password_submit; //提交
    /**
     * Created in initData and started only when the server accepts a code request.
     */
    private TimeCount time;
    @Override
    protected void initData() {
        forgot_password_back.setOnClickListener(this);
        forgot_password_getcode.setOnClickListener(this);
        forgot_password_submit.setOnClickListener(this);
        // 构造CountDownTimer对象，其中参数一为总的时长，这里为60秒
        //参数二为时间间隔，这里为1秒，这个是会回调的，后面将根据这个回调进行做处理
        time = new TimeCount(60000, 1000);
        // Checked shows the new password as plain text; unchecked restores the masked text input
        // type.
        forgot_password_newbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //选择显示密码
                    forgot_password_new.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    //选择隐藏密码
                    forgot_password_new.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);

                }
            }
        });
        // Works the same way for the confirm field and is independent of the first checkbox.
        forgot_password_newsbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //选择显示密码
                    forgot_password_news.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    //选择隐藏密码
                    forgot_password_news.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);

                }
            }
        });
    }

    @Override
    protected void initWidgetActions() {

    }

    /**
     * Empty override; pointer-capture changes have no effect on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.forgot_password_back:
                finish();
                break;
            case R.id.forgot_password_getcode:
                // Only emptiness is checked here; the number is passed to the server without any
                // format check.
                if (forgot_password_phone.getText().toString().equals("")){
                    AlertUtil.showToast(this,"请输入手机号");
                    return;
                }
                sendverify();
                break;
            case R.id.forgot_password_submit:
                // Stops at the first failing check. For example, with the phone and code filled
                // but the new password empty, only "请输入新密码" is shown.
                if (forgot_password_phone.getText().toString().equals("")){
                    AlertUtil.showToast(this,"请输入手机号");
                    return;
                }else if (forgot_password_code.getText().toString().equals("")){
                    AlertUtil.showToast(this,"请输入验证码");
                    return;
                }else if (forgot_password_new.getText().toString().equals("")){
                    AlertUtil.showToast(this,"请输入新密码");
                    return;
                }else if (!forgot_password_new.getText().toString().equals(forgot_password_news.getText().toString())){
                    AlertUtil.showToast(this,"两次密码不一致");
                    return;
                }
                getbackpassword();
                break;
        }
    }

    private void getbackpassword(){
        showLoadingDialog();
        Map<String, Object> map=new HashMap<>();
        // The body carries the token, phone, code and new password; the confirm field is never
        // sent.
        map.put("userToken", SharedpreferencesUtil.getToken(this));
        map.put("mobile",forgot_password_phone.getText().toString());
        map.put("verify",forgot_password_code.getText().toString());
        map.put("password",forgot_password_new.getText().toString());
        JSONObject json=new JSONObject(map);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, json, "get_back_password", "horseman/", this,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // A reply without a numeric "code" throws JSONException, which is
                            // caught and printed, so no toast appears.
                            JSONObject data=new JSONObject(jsonObject.toString());
                            Log.e("网络请求结果",jsonObject.toString());
                            if (data.getInt("code")==200){
                                finish();
                                AlertUtil.showToast(ForgotPasswordActivity.this,"找回密码成功");
                            }else {
                                AlertUtil.showToast(ForgotPasswordActivity.this,data.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not parsing succeeded, so the dialog never stays open
                        // after a reply.
                        hideLoadingDialog();
                    }
                });
    }
    /*
    *发送验证码*/
    private void sendverify(){
        showLoadingDialog();
        Map<String, Object> map=new HashMap<>();
        map.put("userToken", SharedpreferencesUtil.getToken(this));
        map.put("mobile", forgot_password_phone.getText().toString());
        // The type value "5" is sent as is to the send_verify endpoint.
        map.put("type", "5");
        JSONObject json=new JSONObject(map);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, json, "send_verify", "horseman/", this,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            JSONObject data=new JSONObject(jsonObject.toString());
                            Log.e("网络请求结果",jsonObject.toString());
                            if (data.getInt("code")==200){
                                // Starting the timer only on 200 keeps the button clickable when
                                // the server refuses to send a code.
                                time.start();//验证码开始计时
                                AlertUtil.showToast(ForgotPasswordActivity.this,"验证码成功");
                            }else {
                                AlertUtil.showToast(ForgotPasswordActivity.this,data.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the try/catch, so the dialog closes on every reply path.
                        hideLoadingDialog();
                    }
                });
    }
    /*
    **验证码计时器
    * */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            forgot_password_getcode.setText("重新获取");
            // Makes the button clickable again once the 60 seconds have run out.
            forgot_password_getcode.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            forgot_password_getcode.setClickable(false);
            // The seconds are truncated by integer division; for example, 30900 ms left shows
            // "30秒".
            forgot_password_getcode.setText(millisUntilFinished /1000+"秒");
        }
    }

    /**
     * Passed as the callback to both requests, so it closes the dialog that either of them opened.
     */
    @Override
    public void onFail(String call, ErrorConnectModel errorConnectModel) {
        hideLoadingDialog();
        AlertUtil.showToast(this,errorConnectModel.getMessage());
    }

    /**
     * Empty because each request handles its reply in its own listener.
     */
    @Override
    public void onSuccess(Object outputObject) {

    }
}
