/*
 * Changes the account's mobile number in two server steps. sendverify posts send_verify with the
 * new number and type "2". When the reply has code 200, the 60-second NewTimeCount locks the
 * get-code button and shows a countdown on it. editmobile then posts edit_mobile with the new
 * number and code. A 200 reply stores the phone, closes the screen and logs out. Both requests
 * send the stored token, show a loading dialog and treat any other code as an error whose message
 * is toasted. Request failures reach onFail, which hides the dialog.
 */
package com.dalvenia.xyy.expressdelivery.login;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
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
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_chang_pass_word)
public class ChangPhoneActivity extends BaseActivity implements View.OnClickListener,NetWorkCallBack {

    @ViewInject(R.id.chang_pass_word_back)LinearLayout chang_pass_word_back;
    @ViewInject(R.id.chang_pass_word_newphone)EditText chang_pass_word_newphone;
    @ViewInject(R.id.chang_pass_word_newcode)EditText chang_pass_word_newcode;
    @ViewInject(R.id.chang_pass_word_getnewcode)TextView chang_pass_word_getnewcode;
    @ViewInject(R.id.chang_pass_word_submit)TextView chang_pass_word_submit;
    /**
     * Built once in initData, started by each code send the server accepts, and cancelled in
     * onDestroy.
     */
    private NewTimeCount newtime;//计时器

    @Override
    protected void initData() {
        chang_pass_word_back.setOnClickListener(this);
        chang_pass_word_submit.setOnClickListener(this);
        chang_pass_word_getnewcode.setOnClickListener(this);
        // 构造CountDownTimer对象，其中参数一为总的时长，这里为60秒
        //参数二为时间间隔，这里为1秒，这个是会回调的，后面将根据这个回调进行做处理
        newtime = new NewTimeCount(60000, 1000);
    }

    @Override
    protected void initWidgetActions() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.chang_pass_word_back://返回
                finish();
                break;
            case R.id.chang_pass_word_getnewcode://获取新验证码
                // Only an empty field is rejected; the number's format is left to the server to
                // judge.
                if (chang_pass_word_newphone.getText().toString().equals("")){
                    AlertUtil.showToast(this,"请按要求输入手机号");
                    return;
                }
                // The type value "2" is sent as is to the send_verify endpoint.
                sendverify("2");
                break;
            case R.id.chang_pass_word_submit://确定
                // Checks run in order and stop at the first empty field, so only one toast is
                // shown per tap.
                if (chang_pass_word_newphone.getText().toString().equals("")){
                    AlertUtil.showToast(this,"请输入新手机号");
                    return;
                }if (chang_pass_word_newcode.getText().toString().equals("")){
                    AlertUtil.showToast(this,"请输入新手机号验证码");
                    return;
                }
                editmobile();
                break;
        }
    }
    /**
     * This activity is passed as the error callback to both postJSON calls, so it must hide the
     * dialog that sendverify or editmobile showed.
     */
    @Override
    public void onFail(String call, ErrorConnectModel errorConnectModel) {
        hideLoadingDialog();
        AlertUtil.showToast(this,errorConnectModel.getMessage());
    }

    /**
     * Left empty because each request handles its successful reply in its own Response.Listener.
     */
    @Override
    public void onSuccess(Object outputObject) {

    }

    //发送验证码
    private void sendverify(String type){
        // The dialog stays up until the listener below finishes or onFail runs.
        showLoadingDialog();
        Map<String, Object> map=new HashMap<>();
        map.put("userToken", SharedpreferencesUtil.getToken(this));
        map.put("mobile", chang_pass_word_newphone.getText().toString());
        map.put("type", type);
        JSONObject json=new JSONObject(map);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, json, "send_verify", "horseman/", this,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Re-parses the reply from its string form; a missing or non-numeric
                            // "code" throws JSONException, which is caught, and the dialog is
                            // still hidden afterwards.
                            JSONObject data=new JSONObject(jsonObject.toString());
                            Log.e("网络请求结果",jsonObject.toString());
                            if (data.getInt("code")==200){
                                // The timer starts only after the server accepts, so a rejected
                                // send leaves the button clickable for another try.
                                newtime.start();//验证码开始计时
                                AlertUtil.showToast(ChangPhoneActivity.this,"验证码成功");
                            }else {
                                AlertUtil.showToast(ChangPhoneActivity.this,data.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try/catch so the dialog closes whether or not the reply
                        // could be read.
                        hideLoadingDialog();
                    }
                });
    }

    //修改手机号
    private void editmobile(){
        showLoadingDialog();
        Map<String, Object> map=new HashMap<>();
        map.put("userToken", SharedpreferencesUtil.getToken(this));
        map.put("new_mobile", chang_pass_word_newphone.getText().toString());
        map.put("new_code", chang_pass_word_newcode.getText().toString());
        JSONObject json=new JSONObject(map);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, json, "edit_mobile", "horseman/", this,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            JSONObject data=new JSONObject(jsonObject.toString());
                            Log.e("网络请求结果",jsonObject.toString());
                            if (data.getInt("code")==200){
                                finish();
                                // The field can still be read here because finish() does not tear
                                // the views down right away.
                                SharedpreferencesUtil.setPHONE(ChangPhoneActivity.this,chang_pass_word_newphone.getText().toString());
                                AlertUtil.showToast(ChangPhoneActivity.this,"手机号修改成功");
                                // Logging out comes after the new number is saved, so the stored
                                // phone already holds the new value.
                                LoginUtil.loginOut(ChangPhoneActivity.this);//退出登录
                            }else {
                                AlertUtil.showToast(ChangPhoneActivity.this,data.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hideLoadingDialog();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks, so the countdown no longer writes to the button of a destroyed
        // screen.
        newtime.cancel();
    }

    //验证码计时器
    class NewTimeCount extends CountDownTimer {
        public NewTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            chang_pass_word_getnewcode.setText("重新获取");
            // Re-enables the button that onTick disabled, so a new code can be requested.
            chang_pass_word_getnewcode.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            chang_pass_word_getnewcode.setClickable(false);
            // Integer division drops the fraction; for example, 45500 ms left shows "45秒".
            chang_pass_word_getnewcode.setText(millisUntilFinished /1000+"秒");
        }
    }

}
