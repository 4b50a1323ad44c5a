/*
 * Lists balance records in pages of 10 from the "balance_list" endpoint under "WangGe/". The
 * results are filtered by type, record id, grid type and time range, all taken from the launching
 * intent. initData reads those filters, builds the list and pull-to-refresh header, then asks for
 * page 1. After that, pull-to-refresh resets page to 1, and a bottom scroll advances it when the
 * previous page was full. The scroll listener, the response handler in balance_list and onFail
 * share page and have_more, and between them they choose between replacing and appending rows and
 * roll back a failed advance. No field edits the filters after initData, so every request for this
 * activity uses the same ones.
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
import com.dalvenia.xyy.expressdelivery.adapter.GridIncomeAdapter;
import com.dalvenia.xyy.expressdelivery.model.GridIncomeModel;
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

@ContentView(R.layout.activity_grid_income_activity)
public class GridIncomeActivity extends BaseActivity implements OnRefreshListener, NetWorkCallBack {
    /**
     * Created in initRecyclerView with only the context; page 1 responses replace its rows and
     * later pages append to them.
     */
    public GridIncomeAdapter adapter;
    @ViewInject(R.id.rv_waterfall)
    private RecyclerView rv_waterfall;
    @ViewInject(R.id.refreshlayout)
    private SmartRefreshLayout refreshlayout;
    /**
     * Injected from the same view id as refreshlayout, so both fields refer to one widget.
     */
    @ViewInject(R.id.refreshlayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.on_data)
    private RelativeLayout on_data;

    /**
     * True only after a successful page of exactly 10 rows; the scroll listener checks it before
     * requesting the next page.
     */
    boolean have_more = false;
    int page = 1;
    String wgtype = "";
    String start_time = "";
    String end_time = "";
    /**
     * Sent as the data_id and type keys of every request; both stay empty unless the intent
     * carried wg_type.
     */
    String data_id="";
    String type="";

    @Override
    protected void initWidgetActions() {

    }

    @Override
    protected void initData() {
        // All five extras depend on wg_type being present; without it, every filter is sent as an
        // empty string.
        if (getIntent().getStringExtra("wg_type") != null) {
            data_id=getIntent().getStringExtra("data_id");
            type=getIntent().getStringExtra("type");
            wgtype = getIntent().getStringExtra("wg_type");
            start_time = getIntent().getStringExtra("start_time");
            end_time = getIntent().getStringExtra("end_time");
        }

        // The adapter is created before the first request, because the response handler fills it.
        initRecyclerView();
        initRefreshLayout();
        initListData();
    }

    private void initRefreshLayout() {
        MaterialHeader mRefreshHeader = new MaterialHeader(this);
        refreshlayout.setRefreshHeader(mRefreshHeader);
        mRefreshLayout.setPrimaryColorsId(R.color.white, android.R.color.holo_red_dark);
        // The layout's built-in load-more is off; paging comes from the scroll listener below.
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
        adapter = new GridIncomeAdapter(this);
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
                    // Without a full previous page nothing is sent, so stopping at the bottom
                    // again after a short page does nothing.
                    if (have_more) {
                        page++;
                        initListData();
                    }
                }
            }
        });
    }

    public void balance_list() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("data_id", data_id);
        params.put("wg_type", wgtype);
        params.put("start_time", start_time);
        params.put("end_time", end_time);
        params.put("page", "" + page);
        // The limit of 10 is the same number the response handler compares against to set
        // have_more.
        params.put("limit", "10");
        JSONObject jsonObject = new JSONObject(params);
        Log.e("网络请求结果888", jsonObject.toString());
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "balance_list", "WangGe/", GridIncomeActivity.this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    JSONObject jo = new JSONObject(jsonObject.toString());
                    Log.e("网络请求结果", jo.toString());
                    if (jo.getInt("code") == 200) {
                        Gson gson = new Gson();
                        GridIncomeModel model = gson.fromJson(jsonObject.toString(), GridIncomeModel.class);
                        List<GridIncomeModel.DatasBean> datas;
                        datas = model.getData();
                        // The first page replaces the list, which clears stale rows on refresh; a
                        // later page is appended, and an empty one only adds a "no more data"
                        // toast.
                        if (page == 1) {
                            adapter.replaceAll(datas);
                        } else {
                            if (datas.size() == 0) {
                                AlertUtil.showToast(GridIncomeActivity.this, "没有更多数据");
                            }
                            adapter.addData(datas);
                        }

                        // The empty-state view shows only for an empty first page; any other
                        // outcome hides it.
                        if (datas.size() == 0 && page == 1) {
                            on_data.setVisibility(View.VISIBLE);
                        } else {
                            on_data.setVisibility(View.GONE);
                        }

                        // Exactly 10 rows marks a possible next page; e.g. 7 rows on page 1 leave
                        // have_more false, so page 2 is never requested.
                        if (datas.size() == 10) {
                            have_more = true;
                        } else {
                            have_more = false;
                        }
                    } else if (jo.getInt("code") == -666 || jo.getInt("code") == -999 || jo.getInt("code") == -777) {
                        LoginUtil.loginOut(GridIncomeActivity.this);
                        AlertUtil.showToast(GridIncomeActivity.this, jo.getString("message"));
                    } else {
                        AlertUtil.showToast(GridIncomeActivity.this, jo.getString("message"));
                        // Any other code shows the server's message and undoes the advance, so a
                        // failed page 2 returns page to 1 and the next bottom scroll retries page
                        // 2.
                        if (page > 1) {
                            page--;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so a parse failure still ends the refresh and closes
                // the loading dialog.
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
        // Besides hiding the dialog, a failed request shows the error model's message, ends a
        // pull-to-refresh and undoes the advance of a next page, so the next scroll asks again.
        hideLoadingDialog();
        AlertUtil.showToast(GridIncomeActivity.this,errorModel.getMessage());
        refreshlayout.finishRefresh();
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
