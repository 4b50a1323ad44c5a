/*
 * Lists the sites of the city given by the "city_id" intent extra and hands the chosen site back
 * to AuthenticationActivity. initData stores the static instance and builds the RecyclerView with
 * a SiteAdapter. initWidgetActions sets up pull-to-refresh and starts the first load. getsitedata
 * posts the city id to get_site_list. On code 200 it parses the reply with Gson into a SiteModel
 * and replaces the adapter's rows. On -666, -999 or -777 it logs the user out, and on any other
 * code it shows the server's message. When a row is tapped, the adapter calls checksite, which
 * writes the site's name and id into AuthenticationActivity and closes this screen.
 */
package com.dalvenia.xyy.expressdelivery.login;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.activity.BaseActivity;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.adapter.SiteAdapter;
import com.dalvenia.xyy.expressdelivery.model.SiteModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_select_site)
public class SelectSiteActivity extends BaseActivity implements NetWorkCallBack, OnRefreshListener {
    @ViewInject(R.id.rv_waterfall)
    private RecyclerView rv_waterfall;
    /**
     * Set in initData and cleared in onDestroy. SiteAdapter's row click reaches checksite only
     * through this field.
     */
    public static SelectSiteActivity selectsiteactivity;
    @ViewInject(R.id.refreshlayout)
    private SmartRefreshLayout refreshlayout;
    public SiteAdapter adapter;
    /**
     * Injected from the same view id as refreshlayout, so both fields point to one widget, seen
     * here through the RefreshLayout interface.
     */
    @ViewInject(R.id.refreshlayout)
    private RefreshLayout mRefreshLayout;

    @Override
    protected void initData() {
        selectsiteactivity = this;
        initRecyclerView();
    }

    @Override
    protected void initWidgetActions() {
        initRefreshLayout();
        initListData();
    }

    /**
     * Writes straight into the static AuthenticationActivity instance, so that screen must still
     * exist when a row is tapped. finish() then returns the user to it.
     */
    public void checksite(String site_name, String site_id) {
        // 返回 站点名称和id
        AuthenticationActivity.authenticationactivity.tv_selectsite.setText(site_name);
        AuthenticationActivity.authenticationactivity.site_id = site_id;
        finish();
    }


    private void initRecyclerView() {
        rv_waterfall.setHasFixedSize(true);
        // With no item animator, replaceAll redraws the rows without change animations.
        rv_waterfall.setItemAnimator(null);
        rv_waterfall.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SiteAdapter(this);
        rv_waterfall.setAdapter(adapter);
    }
    private void initRefreshLayout() {
        //header
        MaterialHeader header = new MaterialHeader(this);
        refreshlayout.setRefreshHeader(header);
        mRefreshLayout.setPrimaryColorsId(R.color.white, android.R.color.holo_red_dark);
        // Loading more is switched off, so only pull-down refresh triggers a reload.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Left empty because the list reply is handled by the Response.Listener passed in getsitedata.
     */
    @Override
    public void onSuccess(Object result) {

    }

    @Override
    public void onFail(String classTag, ErrorConnectModel errorConnectModel) {
        // On failure, the loading dialog is dismissed and a pull-down refresh ends.
        hideLoadingDialog();
        refreshlayout.finishRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static field releases the destroyed activity so it is not kept alive.
        selectsiteactivity = null;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        initListData();
    }
    private void initListData() {
        // The first load and every pull-down refresh both go through getsitedata.
        getsitedata();
    }

    public void getsitedata() {
        showLoadingDialog();
        HashMap<String, Object> requestData = new HashMap<String, Object>();
        requestData.put("city_id", getIntent().getStringExtra("city_id"));
        JSONObject object = new JSONObject(requestData);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, object,
                "get_site_list", "horseman/", this, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Parsed once here to read code and message. Gson then parses the same
                            // text separately into SiteModel.
                            JSONObject jsonObject = new JSONObject(response.toString());
                            Log.e("网络请求结果", response.toString());

                            if (jsonObject.getInt("code") == 200) {
                                // 解析
                                SiteModel siteModel = new Gson().fromJson(response.toString(), SiteModel.class);
                                adapter.replaceAll(siteModel.getData());
                            }
                            else if(jsonObject.getInt("code") == -666||
                                    jsonObject.getInt("code") == -999||
                                    jsonObject.getInt("code") == -777){
                                LoginUtil.loginOut(SelectSiteActivity.this);
                                AlertUtil.showToast(SelectSiteActivity.this,jsonObject.getString("message"));
                            }
                            else{
                                AlertUtil.showToast(SelectSiteActivity.this,jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A parse error is only printed. Execution still reaches the lines
                            // below, so the spinner and loading dialog close whatever the outcome.
                            e.printStackTrace();
                        }
                        // Runs after every branch, including the JSON error path, so a pull-down
                        // refresh always ends.
                        refreshlayout.finishRefresh();
                        refreshlayout.autoLoadMore();
                        hideLoadingDialog();
                    }
                });
    }


}
