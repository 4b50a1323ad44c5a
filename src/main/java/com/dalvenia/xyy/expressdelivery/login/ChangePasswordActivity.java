/*
 * Validates the old, new and confirm password fields on submit, then posts edit_password with the
 * stored token and the old and new passwords. A reply with code 200 closes the screen and shows a
 * success toast. Any other code shows the server's message. The loading dialog is hidden after the
 * reply is handled, or in onFail when the request fails.
 */
package com.dalvenia.xyy.expressdelivery.login;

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
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Title: ChangePasswordActivity
 * Function: 修改密码
 */
@ContentView(R.layout.activity_change_password)
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener,NetWorkCallBack{
    @ViewInject(R.id.change_password_back)
    LinearLayout change_password_back;//返回
    @ViewInject(R.id.change_password_old)EditText change_password_old; //原密码
    @ViewInject(R.id.change_password_new)EditText change_password_new; //新密码
    @ViewInject(R.id.change_password_news)EditText change_password_news;//确认新密码
    @ViewInject(R.id.activity_change_submit)TextView activity_change_submit; //提交
    @Override
    protected void initData() {
        change_password_back.setOnClickListener(this);
        activity_change_submit.setOnClickListener(this);
    }

    @Override
    protected void initWidgetActions() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.change_password_back:
                finish();
                break;
            case R.id.activity_change_submit:
                // The checks stop at the first failure: old empty, then new empty, then mismatch.
                // For example, new "abc" with confirm "" is reported as a mismatch. The old and
                // new passwords are never compared, so reusing the old one passes.
                if (change_password_old.getText().toString().equals("")){
                    AlertUtil.showToast(this,"请输入原密码");
                    return;
                }else if (change_password_new.getText().toString().equals("")){
                    AlertUtil.showToast(this,"请输入新密码");
                    return;
                }else if (!change_password_new.getText().toString().equals(change_password_news.getText().toString())){
                    AlertUtil.showToast(this,"两次密码不一致");
                    return;
                }
                editpassword();
                break;
        }
    }

    /**
     * Only the old and new passwords go to the server; the confirm field is checked on the device
     * alone.
     */
    private void editpassword(){
        showLoadingDialog();
        Map<String, Object> map=new HashMap<>();
        map.put("userToken", SharedpreferencesUtil.getToken(this));
        map.put("old_password",change_password_old.getText().toString());
        map.put("new_password",change_password_new.getText().toString());
        JSONObject json=new JSONObject(map);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, json, "edit_password", "horseman/", this,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // A reply without a numeric "code" throws JSONException here; it is
                            // caught and only printed, so the user sees no message.
                            JSONObject data=new JSONObject(jsonObject.toString());
                            Log.e("网络请求结果",jsonObject.toString());
                            if (data.getInt("code")==200){
                                // The toast below still uses this activity as its context, which
                                // is valid because finish() only schedules the close.
                                finish();
                                AlertUtil.showToast(ChangePasswordActivity.this,"密码修改成功");
                            }else {
                                AlertUtil.showToast(ChangePasswordActivity.this,data.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the try/catch, so the dialog closes even when the reply could
                        // not be parsed.
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Registered as the callback in postJSON, so it must close the dialog that editpassword
     * opened.
     */
    @Override
    public void onFail(String call, ErrorConnectModel errorConnectModel) {
        hideLoadingDialog();
        AlertUtil.showToast(this,errorConnectModel.getMessage());
    }

    /**
     * Empty because the success path is handled by the listener inside editpassword.
     */
    @Override
    public void onSuccess(Object outputObject) {

    }
}
