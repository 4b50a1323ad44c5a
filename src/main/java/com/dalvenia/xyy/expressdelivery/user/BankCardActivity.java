/*
 * Shows the rider's bank cards as a paged list loaded from the "get_rider_bank" endpoint, ten per
 * page. initData makes the first request, a pull-to-refresh resets to page 1, and the scroll
 * listener asks for the next page once the last row is visible and have_more is set. Each response
 * either replaces or appends adapter rows, switches between the empty view and the data view, and
 * recomputes have_more. onFail hides the dialog and steps page back. The static bankcardactivity
 * reference lets BankIncreaseActivity call getriderbank after a card is bound.
 */
package com.dalvenia.xyy.expressdelivery.user;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.dalvenia.xyy.expressdelivery.adapter.BankCardAdapter;
import com.dalvenia.xyy.expressdelivery.model.BankCardModel;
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

@ContentView(R.layout.activity_bank_card)
public class BankCardActivity extends BaseActivity implements View.OnClickListener, NetWorkCallBack, OnRefreshListener {
    @ViewInject(R.id.bank_card_add)
    TextView bank_card_add;
    @ViewInject(R.id.bank_card_data)
    LinearLayout bank_card_data;
    @ViewInject(R.id.bank_card_null)
    LinearLayout bank_card_null;
    /**
     * mRefreshLayout and refreshlayout are both injected from R.id.refreshlayout, so they are one
     * view seen through two types; initRefreshLayout configures it through both.
     */
    @ViewInject(R.id.refreshlayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.rv_waterfall)
    private RecyclerView rv_waterfall;
    public BankCardAdapter adapter;
    /**
     * The page number is 1-based and is sent with a fixed limit of 10; page 1 means replace the
     * list, higher pages mean append.
     */
    protected int page = 1;
    /**
     * True only when the last response held exactly 10 rows; the scroll listener requests another
     * page only while it is true.
     */
    boolean have_more = false;
    @ViewInject(R.id.refreshlayout)
    private SmartRefreshLayout refreshlayout;
    /**
     * Set in initData so that BankIncreaseActivity can ask this screen to reload after a
     * successful bind.
     */
    public static BankCardActivity bankcardactivity;

    @Override
    protected void initData() {
        bankcardactivity = this;
        bank_card_null.setVisibility(View.VISIBLE);
        bank_card_add.setOnClickListener(this);
        // The empty view starts visible unless the "hava_card" extra is true; the first response
        // sets the final visibility either way.
        if (getIntent().getBooleanExtra("hava_card", false)) {
            bank_card_null.setVisibility(View.GONE);
        } else {
            bank_card_null.setVisibility(View.VISIBLE);
        }
        getriderbank();
    }

    @Override
    protected void initWidgetActions() {
        initRecyclerView();
        initRefreshLayout();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bank_card_add:
                startActivity(new Intent(BankCardActivity.this, BankIncreaseActivity.class));
                break;
        }
    }

    @Override
    public void onSuccess(Object response) {

    }

    /**
     * Shows the loading dialog and posts userToken, the current page and limit 10 as JSON. The
     * activity itself is passed as the NetWorkCallBack. The listener below handles every decoded
     * reply, and the loading dialog is hidden there or in onFail.
     */
    public void getriderbank() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("userToken", SharedpreferencesUtil.getToken(BankCardActivity.this));
        params.put("page", "" + page);
        params.put("limit", "10");

        JSONObject jsonObject = new JSONObject(params);

        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "get_rider_bank", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    if (jsonObject.getInt("code") == 200) {
                        BankCardModel bankcard = new Gson().fromJson(response.toString(), BankCardModel.class);
                        List<BankCardModel.Data> data = bankcard.getData();
                        // With page 1 the adapter contents are swapped for the new rows. Later
                        // pages append, and an empty later page only toasts "no more data". For
                        // example, with 20 cards, page 2 returns 10 and leaves have_more true, so
                        // page 3 comes back empty.
                        if (page == 1) {
                            //下拉刷新数据
                            adapter.replaceAll(data);
                        } else {
                            //上拉加载数据
                            if (data.size() == 0) {
                                AlertUtil.showToast(BankCardActivity.this, "没有更多数据");
                            }
                            adapter.addData(data);
                        }

                        // The empty view is shown only when the first page has no rows; an empty
                        // later page keeps the existing list on screen.
                        if (data.size() == 0 && page == 1) {
                            bank_card_null.setVisibility(View.VISIBLE);
                        } else {
                            bank_card_data.setVisibility(View.VISIBLE);
                            bank_card_null.setVisibility(View.GONE);
                        }

                        // For example, 23 cards give pages of 10, 10 and 3, so have_more is true,
                        // true and then false, and scrolling stops requesting.
                        if (data.size() == 10) {
                            have_more = true;
                        } else {
                            have_more = false;
                        }

                    } else if (jsonObject.getInt("code") == -666 || jsonObject.getInt("code") == -999 || jsonObject.getInt("code") == -777) {
                        LoginUtil.loginOut(BankCardActivity.this);
                        AlertUtil.showToast(BankCardActivity.this, jsonObject.getString("message"));
                    } else {
                        AlertUtil.showToast(BankCardActivity.this, jsonObject.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after every decoded response, including non-200 codes and a
                // JSONException, so the refresh spinner and the dialog never stay up.
                refreshlayout.finishRefresh();
                refreshlayout.autoLoadMore();//自动加载
                hideLoadingDialog();
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes the response replace the list rather than append to it.
        page = 1;
        getriderbank();
    }

    @Override
    public void onFail(String errorInfo, ErrorConnectModel errorConnectModel) {
        hideLoadingDialog();
        AlertUtil.showToast(this, errorConnectModel.getMessage());
        refreshlayout.finishRefresh();
        // The failed page is asked for again on the next scroll to the end.
        if (page > 1) {
            // The guard keeps page at 1 or more. For example, a failed page 3 rolls back to 2
            // while have_more keeps its last value.
            page--;
        }
    }

    private void initRecyclerView() {
        rv_waterfall.setHasFixedSize(true);
        rv_waterfall.setItemAnimator(null);
        rv_waterfall.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BankCardAdapter(this);
        rv_waterfall.setAdapter(adapter);
        //监听RecyclerView
        rv_waterfall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Fires only when scrolling settles with the last adapter position visible. When
                // the adapter is empty, findLastVisibleItemPosition gives -1 and totalItemCount -
                // 1 is also -1. The child-count check stops that case from counting as reaching
                // the end.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = recyclerView.getAdapter().getItemCount();

                // 最后一个可见的ItemPosition
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == totalItemCount - 1 && visibleItemCount > 0) {
                    //判断recycleView的状态是空闲，同时，是最后一个可见的item，同时可见item数量大于0

                    Log.e("Dalvenia", "123333333333--到底了");

                    if (have_more) {

                        // page is raised before the request so that getriderbank sends the new
                        // number; onFail rolls it back if the request fails.
                        page = page + 1;
                        getriderbank();

                    }
                }
            }
        });
    }

    /**
     * Load-more is disabled on the refresh layout, so paging comes only from the scroll listener.
     * Pull-down refresh calls onRefresh on this activity.
     */
    private void initRefreshLayout() {
        MaterialHeader materialHeader = new MaterialHeader(this);
        refreshlayout.setRefreshHeader(materialHeader);
        mRefreshLayout.setPrimaryColorsId(R.color.white, android.R.color.holo_red_dark);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(this);  //刷新监听
    }
}
