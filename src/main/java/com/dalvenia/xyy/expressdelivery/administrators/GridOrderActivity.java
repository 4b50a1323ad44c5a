/*
 * Lists records from the "order_income" endpoint under "WangGe/" in pages of 10. The results are
 * filtered by grid id, grid type and time range read from the launching intent. initData reads the
 * filters, sets up the list and pull-to-refresh header, then loads page 1. From then on,
 * pull-to-refresh restarts at page 1, and a bottom scroll asks for the next page only after a full
 * one. The scroll listener, the response handler in order_income and onFail share page and
 * have_more: the handler replaces or appends rows and sets have_more, and both failure paths roll
 * a page advance back.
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
import com.dalvenia.xyy.expressdelivery.adapter.GridOrderAdapter;
import com.dalvenia.xyy.expressdelivery.model.GridOrderModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_grid_order)
public class GridOrderActivity extends BaseActivity implements OnRefreshListener, NetWorkCallBack {
    /**
     * Built in initRecyclerView with only the context; the response handler replaces its rows for
     * page 1 and appends for later pages.
     */
    public GridOrderAdapter adapter;
    @ViewInject(R.id.rv_waterfall)
    private RecyclerView rv_waterfall;
    @ViewInject(R.id.refreshlayout)
    private SmartRefreshLayout refreshlayout;
    /**
     * Injected from the same view id as refreshlayout, so both fields name one widget.
     */
    @ViewInject(R.id.refreshlayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.on_data)
    private RelativeLayout on_data;

    /**
     * Set true only by a successful page of exactly 10 rows; the scroll listener requests nothing
     * while it is false.
     */
    boolean have_more = false;
    int page = 1;
    String wgtype = "";
    String start_time = "";
    String end_time = "";
    /**
     * Sent under the key wg_id; like the other filters, it stays empty unless the intent carried
     * wg_type.
     */
    String wg_id = "";

    @Override
    protected void initWidgetActions() {

    }

    @Override
    protected void initData() {
        // The three other extras are read only when wg_type is present; without it, every filter
        // is sent as an empty string.
        if (getIntent().getStringExtra("wg_type") != null) {
            wgtype = getIntent().getStringExtra("wg_type");
            start_time = getIntent().getStringExtra("start_time");
            end_time = getIntent().getStringExtra("end_time");
            wg_id = getIntent().getStringExtra("wg_id");
        }
        // The adapter must exist before initListData, because the response handler writes into it.
        initRecyclerView();
        initRefreshLayout();
        initListData();
    }

    private void initRefreshLayout() {
        MaterialHeader mRefreshHeader = new MaterialHeader(this);
        refreshlayout.setRefreshHeader(mRefreshHeader);
        mRefreshLayout.setPrimaryColorsId(R.color.white, android.R.color.holo_red_dark);
        // The layout's own load-more is off; further pages come only from the scroll listener.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(this);
    }

    private void initListData() {
        order_income();
    }

    private void initRecyclerView() {
        rv_waterfall.setHasFixedSize(true);
        rv_waterfall.setItemAnimator(null);
        rv_waterfall.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GridOrderAdapter(this);
        rv_waterfall.setAdapter(adapter);
        rv_waterfall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                //外掛的線性布局管理器.用來判斷RecyclerView的滑動事件
                //就是item的position所在位置.lastVisibleItemPosition可用以判斷是否容已觸及底部了
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
//                下拉到列表底部讀取更多的商品
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == totalItemCount - 1 && visibleItemCount > 0) {
                    // A short last page stops paging: 3 rows on page 2 clear have_more, so later
                    // bottom scrolls send nothing.
                    if (have_more) {
                        page++;
                        initListData();
                    }
                }
            }
        });
    }

    public void order_income() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("wg_id", wg_id);
        params.put("wg_type", wgtype);
        params.put("start_time", start_time);
        params.put("end_time", end_time);
        params.put("page", "" + page);
        // The fixed limit of 10 is also the size the response handler treats as a full page.
        params.put("limit", "10");
        JSONObject jsonObject = new JSONObject(params);
        Log.e("网络请求结果666", jsonObject.toString());
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "order_income", "WangGe/", GridOrderActivity.this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    JSONObject jo = new JSONObject(jsonObject.toString());
                    Log.e("网络请求结果", jo.toString());
                    if (jo.getInt("code") == 200) {
                        Gson gson = new Gson();
                        GridOrderModel model = gson.fromJson(jsonObject.toString(), GridOrderModel.class);
                        List<GridOrderModel.DatasBean> datas;
                        datas = model.getData();
                        // Page 1 replaces the list; a later page is appended, and an empty later
                        // page only shows a "no more data" toast.
                        if (page == 1) {
                            adapter.replaceAll(datas);
                        } else {
                            if (datas.size() == 0) {
                                AlertUtil.showToast(GridOrderActivity.this, "没有更多数据");
                            }
                            adapter.addData(datas);
                        }

                        // The empty-state view is shown only when page 1 is empty; rows already on
                        // screen keep it hidden.
                        if (datas.size() == 0 && page == 1) {
                            on_data.setVisibility(View.VISIBLE);
                        } else {
                            on_data.setVisibility(View.GONE);
                        }

                        // A page of exactly 10 rows allows one more request; any other size,
                        // including 0, ends paging.
                        if (datas.size() == 10) {
                            have_more = true;
                        } else {
                            have_more = false;
                        }
                    } else if (jo.getInt("code") == -666 || jo.getInt("code") == -999 || jo.getInt("code") == -777) {
                        LoginUtil.loginOut(GridOrderActivity.this);
                        AlertUtil.showToast(GridOrderActivity.this, jo.getString("message"));
                    } else {
                        AlertUtil.showToast(GridOrderActivity.this, jo.getString("message"));
                        // Other codes undo the advance, so a failed page 4 returns page to 3 and
                        // the next bottom scroll asks for 4 again.
                        if (page > 1) {
                            page--;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try block, so a JSONException still ends the refresh and hides the
                // loading dialog.
                refreshlayout.finishRefresh();
                refreshlayout.autoLoadMore();
                hideLoadingDialog();
            }
        });

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        initListData();
    }

    @Override
    public void onSuccess(Object datas) {

    }

    @Override
    public void onFail(String message, ErrorConnectModel errorModel) {
        // Hides the dialog, ends a pull-to-refresh and undoes the advance of a next page, so the
        // next scroll asks again; the failure shows no message here.
        hideLoadingDialog();
        refreshlayout.finishRefresh();
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
