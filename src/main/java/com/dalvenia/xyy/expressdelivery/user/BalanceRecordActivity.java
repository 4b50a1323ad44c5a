/*
 * Lists the rider's cash records ten per page in a RecyclerView. initWidgetActions builds the list
 * and the pull-to-refresh header, then loads page 1 through cashlist; pull-to-refresh resets page
 * to 1, and a scroll that comes to rest on the last row asks for the next page while have_more is
 * true. cashlist's reply replaces the list on page 1 and appends otherwise, then sets have_more
 * and the empty view, while onFail steps page back.
 */
package com.dalvenia.xyy.expressdelivery.user;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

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
import com.dalvenia.xyy.expressdelivery.adapter.BalanceRecordAdapter;
import com.dalvenia.xyy.expressdelivery.model.BalanceRecordModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_balance_record)
public class BalanceRecordActivity extends BaseActivity implements OnRefreshListener,NetWorkCallBack {
    public BalanceRecordAdapter adapter;

    @ViewInject(R.id.balance_record_null)
    RelativeLayout balance_record_null;

    @ViewInject(R.id.rv_waterfall)
    private RecyclerView rv_waterfall;

    /**
     * This field and refreshlayout are injected from the same view id, so both refer to one
     * layout, used here through the interface and the concrete class.
     */
    @ViewInject(R.id.refreshlayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.refreshlayout)
    private SmartRefreshLayout refreshlayout;

    @Override
    protected void initData() {


    }

    /**
     * The list and refresh layout are set up before the first cashlist call because its reply
     * writes to adapter and refreshlayout.
     */
    @Override
    protected void initWidgetActions() {
        initRecyclerView();
        initRefreshLayout();
        cashlist();
    }

    private void initRecyclerView() {
        rv_waterfall.setHasFixedSize(true);// 设置固定大小
        rv_waterfall.setItemAnimator(null);
        rv_waterfall.setLayoutManager(new LinearLayoutManager(BalanceRecordActivity.this));// 布局管理器
        adapter = new BalanceRecordAdapter(BalanceRecordActivity.this);//设置适配器
        rv_waterfall.setAdapter(adapter);
        //RecyclerView滑动到底
        rv_waterfall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The cast relies on the LinearLayoutManager set in this method.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                // 滚动停止且最后一项可见时加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == totalItemCount - 1 && childCount > 0) {
                    Log.e("Dalvenia", "123333333333--到底了");
                    if (have_more) {
                        // page moves forward before the request so cashlist sends the new number.
                        page++;
                        cashlist();
                    }
                }
            }

        });
    }
    private void initRefreshLayout() {
        MaterialHeader header = new MaterialHeader(this);
        refreshlayout.setRefreshHeader(header);

        mRefreshLayout.setPrimaryColorsId(R.color.white, android.R.color.holo_red_dark);
        // Load-more is disabled; the scroll listener above asks for the next page.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(this);
    }

    //刷新
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes the reply replace the adapter's contents instead of appending.
        page=1;
        cashlist();

    }


    /**
     * One-based page number sent as the "page" parameter; cashlist reads it when building the
     * request and again when the reply arrives, to choose between replace and append.
     */
    protected int page=1;
    private void cashlist() {
        showLoadingDialog();
        Map<String, Object> jsonParmas = new HashMap<>();
        jsonParmas.put("userToken", SharedpreferencesUtil.getToken(this));
        jsonParmas.put("page",""+page);
        jsonParmas.put("limit","10");
        JSONObject jsonObject = new JSONObject(jsonParmas);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "cash_list", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    int code_status = jsonObject.getInt("code");
                    if (code_status == 200) {
                        List<BalanceRecordModel.Data>   datalist =new Gson().fromJson((response.toString()),BalanceRecordModel.class).getData();
                        // Page 1 replaces the whole list, so a refresh drops earlier pages; later
                        // pages append, and an empty later page also shows a toast.
                        if (page==1){
                            adapter.replaceAll(datalist);
                        }else {
                            if (datalist.size()==0){
                                AlertUtil.showToast(BalanceRecordActivity.this,"没有更多数据");
                            }
                            adapter.addData(datalist);
                        }
                        //是否为 空界面显示
                        if (datalist.size()==0&&page==1){
                            balance_record_null.setVisibility(View.VISIBLE);
                        }else {
                            balance_record_null.setVisibility(View.GONE);
                        }
                        // have_more is true only for a full page: 10 rows mean another page may
                        // exist, while 7 rows stop paging. A total that is an exact multiple of 10
                        // costs one more request, which returns an empty page and its toast.
                        if (datalist.size()==10){
                            have_more=true;
                        }else {
                            have_more=false;
                        }

                    } else if (code_status == -666|| code_status == -999|| code_status == -777) {
                        LoginUtil.loginOut(BalanceRecordActivity.this);
                        AlertUtil.showToast(BalanceRecordActivity.this, jsonObject.getString("message"));

                    } else {
                        AlertUtil.showToast(BalanceRecordActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The refresh spinner is stopped on every response path, including a caught
                // JSONException; onFail stops it too.
                refreshlayout.finishRefresh();
                refreshlayout.autoLoadMore();
                hideLoadingDialog();

            }

        });
    }
    @Override
    public void onSuccess(Object response) {

    }

    @Override
    public void onFail(String tag, ErrorConnectModel errorConnectModel) {
        hideLoadingDialog();
        AlertUtil.showToast(this, errorConnectModel.getMessage());
        refreshlayout.finishRefresh();
        // The failed page is asked for again on the next scroll to the end.
        if (page > 1) {
            page--;
        }
    }
    /**
     * Starts false and is set only by a successful cashlist reply, so no next page is asked for
     * before the first page arrives.
     */
    boolean have_more=false;
}
