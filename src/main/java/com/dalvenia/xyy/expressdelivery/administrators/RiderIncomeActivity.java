/*
 * Shows a paged list loaded from the "balance_list" request under "WangGe/", filtered by the type,
 * data_id, wg_type and time range passed in the intent. initData copies those extras, builds the
 * list and the refresh layout, then requests page 1. Scrolling idle onto the last row advances
 * page while have_more is true, and pull-to-refresh resets page to 1. Each response replaces the
 * rows when page is 1 and appends them otherwise. A failed request or a non-200 code other than
 * the logout codes moves page back one.
 */
package com.dalvenia.xyy.expressdelivery.administrators;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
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
import com.dalvenia.xyy.expressdelivery.adapter.RiderIncomeAdapter;
import com.dalvenia.xyy.expressdelivery.model.RiderIncomeModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 明细
 */
@ContentView(R.layout.activity_rider_income)
public class RiderIncomeActivity extends BaseActivity implements OnRefreshListener,NetWorkCallBack {
    @ViewInject(R.id.on_data)
    private RelativeLayout on_data;
    @ViewInject(R.id.rv_waterfall)
    private RecyclerView rv_waterfall;
    /**
     * True only after a response with exactly 10 rows, the page size sent as "limit". It gates the
     * scroll-triggered next page.
     */
    boolean  have_more = false;
    /**
     * One-based page number. The scroll listener raises it, onRefresh resets it to 1, and failures
     * lower it again when it is above 1.
     */
    int page = 1;
    String  wgtype = "";
    String  start_time = "";
    String  end_time= "";
    /**
     * The intent values are sent unchanged with every balance_list request. No control on this
     * screen edits them.
     */
    String  data_id = "";
    String  type = "";
    @ViewInject(R.id.refreshlayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.refreshlayout)
    private SmartRefreshLayout refreshlayout;
    public RiderIncomeAdapter adapter;

    @Override
    protected void initData() {
        // data_id and type are read only when the wg_type extra is present. Otherwise every filter
        // stays an empty string.
        if (getIntent().getStringExtra("wg_type") != null){
            data_id = getIntent().getStringExtra("data_id");
            type = getIntent().getStringExtra("type");
            wgtype = getIntent().getStringExtra("wg_type");
            start_time = getIntent().getStringExtra("start_time");
            end_time = getIntent().getStringExtra("end_time");
        }

        // The adapter has to exist before the first response arrives, because the response
        // listener writes into it.
        initRecyclerView();
        initRefreshLayout();
        initListData();

    }

    private void initRefreshLayout() {

        MaterialHeader materialHeader = new MaterialHeader(this);
        refreshlayout.setRefreshHeader(materialHeader);
        mRefreshLayout.setPrimaryColorsId(R.color.white, android.R.color.holo_red_dark);
        // Load-more on the refresh layout is turned off, so only the scroll listener requests
        // later pages.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(this);
    }

    private void initListData() {
        balance_list();

    }


    private void initRecyclerView() {
        rv_waterfall.setHasFixedSize(true);
        rv_waterfall.setItemAnimator(null);
        rv_waterfall.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RiderIncomeAdapter(this);
        rv_waterfall.setAdapter(adapter);
        // 为RecyclerView添加滑动监听，用于实现滑动到底自动加载更多
        rv_waterfall.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // 滚动状态改变（静止、滚动中、拖动中）

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // 获取布局管理器，此处按线性布局处理
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 获取RecyclerView适配器中条目的总个数
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                // 获取当前可见的最后一条条目在适配器中的位置
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // 获取RecyclerView中当前可见的条目个数
                int visibleItemCount = recyclerView.getChildCount();
                // 当静止 && 最后一条可见 && 有可见条目 && 有更多数据时
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == totalItemCount - 1 && visibleItemCount > 0 && have_more) {
                    // 加载下一页
                    page++;
                    // If page 2 was full and the list is scrolled idle to its end, page becomes 3
                    // and is requested. A failed request brings page back to 2.
                    initListData();
                }
            }

        });

    }


    /**
     * Posts the filters and page to "balance_list" with this activity as the NetWorkCallBack. A
     * transport failure therefore reaches onFail instead of the listener.
     */
    public void balance_list() {
        showLoadingDialog();

        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("data_id", data_id);
        map.put("wg_type", wgtype);
        map.put("start_time", start_time);
        map.put("end_time", end_time);
        map.put("page", page + "");
        // This must match the 10 that the response listener compares against when it sets
        // have_more.
        map.put("limit","10");
        JSONObject jsonObject = new JSONObject(map);
        // Logs the outgoing request body before the request is sent.
        Log.e("网络请求结果888", jsonObject.toString());
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "balance_list", "WangGe/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject jsonObject = null;
                try {

                    jsonObject = new JSONObject(response.toString());
                    Log.e("网络请求结果", jsonObject.toString());
                    if (jsonObject.getInt("code") == 200) {
                        RiderIncomeModel mInfo = new Gson().fromJson(response.toString(), RiderIncomeModel.class);
                        List<RiderIncomeModel.DatasBean> datas = mInfo.getData();
                        // The field page is read when the response arrives, so an earlier request
                        // that finishes late is treated by the current page value.
                        if (page == 1) {
                            adapter.replaceAll(datas);
                        } else {
                            if (datas.size() == 0) {
                                AlertUtil.showToast(RiderIncomeActivity.this, "没有更多数据");
                            }
                            adapter.addData(datas);

                        }

                        // The empty-state view appears only when the first page is empty.
                        if (datas.size() == 0 && page == 1) {
                            on_data.setVisibility(View.VISIBLE);
                        } else {
                            on_data.setVisibility(View.GONE);
                        }
                        // If the final real page holds exactly 10 rows, one more request follows.
                        // It returns no rows and shows the "没有更多数据" toast.
                        if (datas.size() == 10) {
                            have_more = true;
                        } else {
                            have_more = false;
                        }
                    } else {
                        // These three codes log out before the message is shown, while any other
                        // non-200 code shows it and undoes the advance of a next page.
                        if (jsonObject.getInt("code") == -666 || jsonObject.getInt("code") == -999 || jsonObject.getInt("code") == -777) {
                            LoginUtil.loginOut(RiderIncomeActivity.this);
                            AlertUtil.showToast(RiderIncomeActivity.this, jsonObject.getString("message"));
                        } else {
                            AlertUtil.showToast(RiderIncomeActivity.this, jsonObject.getString("message"));
                            if (page > 1) {
                                page--;
                            }
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These steps run after every response, including a parse failure caught above.
                refreshlayout.finishRefresh();
                refreshlayout.autoLoadMore();
                hideLoadingDialog();
            }
        });
    }

    @Override
    protected void initWidgetActions() {

    }



    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        //刷新或重新加载
        page = 1;
        // Re-requests page 1 with the unchanged intent filters. The response then replaces all
        // rows.
        initListData();
    }

    @Override
    public void onFail(String error, ErrorConnectModel mErrorConnectModel) {
        hideLoadingDialog();
        AlertUtil.showToast(RiderIncomeActivity.this, mErrorConnectModel.getMessage());
        refreshlayout.finishRefresh();
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void onSuccess(Object object) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

}
