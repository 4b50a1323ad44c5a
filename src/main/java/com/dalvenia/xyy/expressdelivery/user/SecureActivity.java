/*
 * Gives an account settings screen whose buttons open the phone-change and password-change
 * screens, or, after a confirmation dialog, either sign out locally or post the stored token to
 * the "logout" route. Only the second path calls the server; on code 200 it closes the screen,
 * clears the saved phone and signs out through LoginUtil.
 */
package com.dalvenia.xyy.expressdelivery.user;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.activity.BaseActivity;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.login.ChangPhoneActivity;
import com.dalvenia.xyy.expressdelivery.login.ChangePasswordActivity;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_secure)
public class SecureActivity extends BaseActivity implements View.OnClickListener, NetWorkCallBack {

    @ViewInject(R.id.secure_back)
    LinearLayout secure_back;
    @ViewInject(R.id.exit_user)
    TextView exit_user;
    @ViewInject(R.id.chang_phone)
    LinearLayout chang_phone;
    @ViewInject(R.id.chang_password)
    LinearLayout chang_password;
    @ViewInject(R.id.chang_logoff)
    LinearLayout chang_logoff;//注销账户

    @Override
    protected void initData() {
        secure_back.setOnClickListener(this);
        exit_user.setOnClickListener(this);
        chang_phone.setOnClickListener(this);
        chang_password.setOnClickListener(this);
        chang_logoff.setOnClickListener(this);
    }

    /**
     * Nothing to set up beyond the click listeners in initData; this screen loads no data when
     * opened.
     */
    @Override
    protected void initWidgetActions() {

    }

    /**
     * Left empty; the request result is read in the listener passed to postJSON in logout().
     */
    @Override
    public void onSuccess(Object result) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.secure_back://返回
                finish();
                break;
            case R.id.exit_user://退出登录
                AlertUtil.showDeleteAlert(this, "是否退出当前账号？", new AlertUtil.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        // finish() only schedules the close, so loginOut still runs with this
                        // activity as its context.
                        finish();
                        LoginUtil.loginOut(SecureActivity.this);
                    }

                    @Override
                    public void clickNegative() {

                    }
                });
                break;
            case R.id.chang_phone://更换手机号
                startActivity(new Intent(this, ChangPhoneActivity.class));
                break;
            case R.id.chang_password://修改密码
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.chang_logoff://注销账号
                AlertUtil.showDeleteAlert(this, "是否注销账号?", new AlertUtil.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        // Nothing is sent until the user confirms; cancelling does nothing.
                        logout();
                    }

                    @Override
                    public void clickNegative() {

                    }
                });
                break;
        }
    }

    private void logout() {
        showLoadingDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        // Only the stored token is sent; the server decides which account it applies to.
        map.put("userToken", SharedpreferencesUtil.getToken(this));
        JSONObject jsonObject = new JSONObject(map);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "logout", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject result = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    // Any code other than 200 shows the server's message and keeps the user signed
                    // in on this screen.
                    if (result.getInt("code") == 200) {
                        //注销成功,返回到登录页面
                        finish();
                        // Unlike the plain exit path, this clears the saved phone by storing an
                        // empty string before signing out.
                        SharedpreferencesUtil.setPHONE(SecureActivity.this, "");
                        AlertUtil.showToast(SecureActivity.this, "注销成功");
                        LoginUtil.loginOut(SecureActivity.this);
                    } else {
                        AlertUtil.showToast(SecureActivity.this, result.getString("message"));
                    }
                } catch (JSONException e) {
                    // A parse error is only printed; the loading dialog below is still hidden.
                    e.printStackTrace();
                }
                hideLoadingDialog();
            }
        });
    }

    @Override
    public void onFail(String tag, ErrorConnectModel errorConnectModel) {
        // Hides the dialog opened in logout() and shows the failure message; the user stays signed
        // in.
        hideLoadingDialog();
        AlertUtil.showToast(this, errorConnectModel.getMessage());
    }
}
