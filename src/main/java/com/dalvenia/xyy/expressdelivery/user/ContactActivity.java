/*
 * Shows contact options. It starts the Meiqia customer-service SDK and, in parallel, fetches
 * "get_system_info", whose data object holds two arrays of phone entries that are shown in two
 * ListViews. Tapping the chat entry opens the Meiqia chat screen only after SDK initialisation has
 * reported success; otherwise it shows a retry toast.
 */
package com.dalvenia.xyy.expressdelivery.user;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.activity.BaseActivity;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.adapter.ContactAdapter;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_contact)
public class ContactActivity extends BaseActivity implements View.OnClickListener, NetWorkCallBack {
    @ViewInject(R.id.contact_back)
    LinearLayout contact_back;
    @ViewInject(R.id.activity_contact_pt)
    LinearLayout activity_contact_pt;
    @ViewInject(R.id.kf_list)
    ListView kf_list;
    @ViewInject(R.id.bdkf_list)
    ListView bdkf_list;
    /**
     * Set to true only in the Meiqia init onSuccess callback and never reset, so a failed or
     * still-pending init leaves chat blocked.
     */
    boolean is_meiqiakey = false;


    @Override
    protected void initData() {
        contact_back.setOnClickListener(this);
        activity_contact_pt.setOnClickListener(this);

        // Both calls are asynchronous and independent, so either result may arrive first.
        initMeiqiaSDK();
        get_system_info();
    }

    @Override
    protected void initWidgetActions() {

    }

    @Override
    public void onSuccess(Object response) {

    }

    @Override
    public void onFail(String errorInfo, ErrorConnectModel errorConnectModel) {
        hideLoadingDialog();
        AlertUtil.showToast(this, errorConnectModel.getMessage());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_back:
                finish();
                break;
            case R.id.activity_contact_pt:
                if (is_meiqiakey) {
                    MQIntentBuilder builder = new MQIntentBuilder(this);
                    Intent intent = builder.build();
                    startActivity(intent);
                } else {
                    AlertUtil.showToast(this, "初始化失败，请稍后重试");
                }
                break;

        }
    }

    /**
     * Turns on Meiqia debug logging and starts init with the given app key. On failure it logs the
     * message and shows it in a toast, and is_meiqiakey stays false.
     */
    private void initMeiqiaSDK() {
        //开启Log
        MQManager.setDebugMode(true);
        MQConfig.init(this, "YOUR_MEIQIA_APP_KEY", new OnInitCallback() {
            @Override
            public void onSuccess(String clientId) {
                // 初始化成功

                is_meiqiakey = true;
            }

            @Override
            public void onFailure(int code, String message) {
                // 初始化失败
                Log.e("Dalvenia", message);
                AlertUtil.showToast(ContactActivity.this, "失败 = " + message);

            }
        });
    }

    /**
     * Posts the user token. With code 200, data.admin_mobile fills kf_list and data.city_mobile
     * fills bdkf_list, each through its own ContactAdapter. If either key is missing, a
     * JSONException is thrown and no adapter is set.
     */
    private void get_system_info() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("userToken", SharedpreferencesUtil.getToken(ContactActivity.this));

        JSONObject jsonObject = new JSONObject(params);

        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "get_system_info", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.getInt("code") == 200) {
                        JSONArray admin_mobile_jar = jsonObject.getJSONObject("data").getJSONArray("admin_mobile");
                        JSONArray city_mobile_jar = jsonObject.getJSONObject("data").getJSONArray("city_mobile");
                        kf_list.setAdapter(new ContactAdapter(ContactActivity.this, admin_mobile_jar));
                        bdkf_list.setAdapter(new ContactAdapter(ContactActivity.this, city_mobile_jar));
                    } else {
                        AlertUtil.showToast(ContactActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after every decoded reply, including errors and a JSONException, so the
                // loading dialog is always dismissed here or in onFail.
                hideLoadingDialog();
            }
        });
    }
}
