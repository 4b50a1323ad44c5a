/*
 * Shows one tab of the rider's order list as a paged RecyclerView. The two-argument constructor
 * turns the tab label into a tab code and saves both in the arguments. initData restores them when
 * the system recreated the page, and initWidgetActions then builds the list and asks for the first
 * page. Pull-to-refresh resets the page counter to 1, while load-more and reaching the bottom of
 * the list raise it, and each path ends in getdata, which posts the token, tab code, home fragment
 * position and page to the orderlist endpoint. The response replaces or extends the adapter's
 * rows, toggles the empty view and decides whether another page exists.
 */
package com.dalvenia.xyy.expressdelivery.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.fragment.BaseFragment;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.adapter.HomeListAdapter;
import com.dalvenia.xyy.expressdelivery.event.BaseEvent;
import com.dalvenia.xyy.expressdelivery.event.FinishHomeLoadMore;
import com.dalvenia.xyy.expressdelivery.event.ScrollToTopEvent;
import com.dalvenia.xyy.expressdelivery.model.HomeDataModel;
import com.dalvenia.xyy.expressdelivery.model.SYDataModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home_list)
public class HomeViewPagerFragment extends BaseFragment implements NetWorkCallBack, OnRefreshListener, OnLoadMoreListener {


    @ViewInject(R.id.rv_waterfall)
    private RecyclerView rv_waterfall;
    @ViewInject(R.id.on_data)
    private RelativeLayout on_data;
    /**
     * Built in initRecyclerView with the tab code; a page-1 response replaces its rows and any
     * later page is appended.
     */
    public HomeListAdapter adapter;

    /**
     * tab分类
     */
    String data = "";

    /**
     * 判断是否有下一页
     */
    boolean have_more = false;
    /**
     * Set by the two-argument constructor, or from getActivity() in initData when the page was
     * recreated; used for the adapter, the token lookup and toasts.
     */
    Context context;

    String type;

    /**
     * Overwritten by each instance's initData, so it holds whichever page initialised last.
     */
    public static HomeViewPagerFragment homeviewpagerfragment;

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        homeviewpagerfragment = this;
        // A page the system recreated through the empty constructor takes its tab back from the
        // arguments and the host activity as its context.
        if (context == null) {
            context = getActivity();
            type = getArguments().getString("type");
            data = getArguments().getString("data");
        }
    }

    /**
     * 控件事件行为
     */
    @Override
    protected void initWidgetActions() {

        initRecyclerView();
        initListData();

    }

    public HomeViewPagerFragment() {

    }

    public HomeViewPagerFragment(String type, Context context) {
        this.context = context;
        this.type = type;
        // Maps the tab label to the code sent as tabIndex: 待取货 gives "6", while 全部订单 or any label
        // not listed gives "0", which getdata leaves out of the request.
        if (type.equals("新任务")) {
            data = "1";
        } else if (type.equals("待取货")) {
            data = "6";
        } else if (type.equals("配送中")) {
            data = "2";
        } else if (type.equals("已取消")) {
            data = "3";
        } else if (type.equals("全部订单")) {
            data = "0";
        } else if (type.equals("已完成")) {
            data = "5";
        }else if(type.equals("网格预达")){
            data = "7";
        }else if(type.equals("已指派")){
            data = "8";
        }else{
            data = "0";
        }
        // Saving type and data as arguments is what lets initData recover them on a page built
        // through the no-argument constructor.
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        arguments.putString("data", data);
        setArguments(arguments);
    }

    SYDataModel syDataModel;

    private void initRecyclerView() {
        rv_waterfall.setHasFixedSize(true);
        rv_waterfall.setItemAnimator(null);
        rv_waterfall.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HomeListAdapter(context, data);
        rv_waterfall.setAdapter(adapter);
        rv_waterfall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                // Index of the last row: with 10 rows this is 9, so the check below passes only
                // when row 9 is the last one visible once scrolling stops.
                int totalItemCount = recyclerView.getAdapter().getItemCount() - 1;
                // With an empty list both the last visible position and this index are -1, so the
                // child-count check is what keeps an empty list from asking for more.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == totalItemCount && visibleItemCount > 0) {
                    Log.e("Dalvenia", "123333333333--到底了");
                    // Asks for the next page only while the previous response filled its 10-row
                    // limit.
                    if (have_more) {
                        page++;
                        initListData();
                    }
                }
            }
        });
    }


    private void initListData() {
        getdata();
    }

    /**
     * 下载成功回调
     */
    @Override
    public void onSuccess(Object response) {
        hideLoadingDialog();
    }

    /**
     * 下载失败回调
     */
    @Override
    public void onFail(String tag, ErrorConnectModel errorModel) {
        hideLoadingDialog();
        AlertUtil.showToast(context, errorModel.getMessage());
        EventBus.getDefault().post(new FinishHomeLoadMore());
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Load-more and the scroll listener both advance the page counter and go through getdata.
        page++;
        initListData();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Going back to page 1 makes the response replace the adapter's rows instead of appending
        // to them.
        page = 1;
        initListData();
    }

    /**
     * Scrolls to the first row when a ScrollToTopEvent arrives; other BaseEvent types are ignored.
     */
    public void onEvent(BaseEvent event) {
        if (event instanceof ScrollToTopEvent) {
            rv_waterfall.scrollToPosition(0);
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the bus from delivering events to this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(View view) {

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.25 gives
        // 22.5 + 0.5 = 23.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取订单数据
     */
    private void getdata() {
        // Calls sy_count on the home fragment before each list request; the lat and lng entries
        // below read the same fragment.
        if(HomeFragment.homefragment!=null){
            HomeFragment.homefragment.sy_count();
        }
        showLoadingDialog();
        HashMap map = new HashMap();
        map.put("userToken", SharedpreferencesUtil.getToken(context));
        // The all-orders code "0" sends no tabIndex at all.
        if(!data.equals("0")){
            map.put("tabIndex", data);
        }
        map.put("lat", HomeFragment.homefragment.lat + "");
        map.put("lng", HomeFragment.homefragment.lng + "");
        map.put("page", page + "");
        // This limit of 10 is the same number the response handler compares against to set
        // have_more.
        map.put("limit", "10");
        JSONObject jsonObject = new JSONObject(map);
        NetWorkRoute.postJSON(context, VolleyPostRequest.DataType.JSON, jsonObject, "orderlist", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    Log.e("网络请求结果", type+"---"+response.toString());
                    if (json.getInt("code") == 200) {
                        HomeDataModel homeDataModel = new Gson().fromJson(response.toString(), HomeDataModel.class);
                        List<HomeDataModel.ListData> listData = homeDataModel.getData().getList();
                        if (page == 1) {
                            adapter.replaceAll(listData);
                        } else {
                            if (listData.size() == 0) {
                                AlertUtil.showToast(getActivity(), "没有更多数据");
                            }
                            adapter.addData(listData);
                        }
                        // The empty view shows only for an empty first page; an empty later page
                        // keeps the existing rows and hides it.
                        if (listData.size() == 0 && page == 1) {
                            on_data.setVisibility(View.VISIBLE);
                        } else {
                            on_data.setVisibility(View.GONE);
                        }
                        // Exactly 10 rows counts as "more", so a final page that happens to hold
                        // 10 rows leads to one more request that returns 0 rows and shows the
                        // toast.
                        if (listData.size() == 10) {
                            have_more = true;
                        } else {
                            have_more = false;
                        }
                        HomeFragment.homefragment.setyzp(homeDataModel.getData().getCount());
                    } else if (json.getInt("code") == -666 || json.getInt("code") == -999 || json.getInt("code") == -777) {
                        LoginUtil.loginOut(context);
                        AlertUtil.showToast(context, json.getString("message"));
                    } else {
                        AlertUtil.showToast(context, json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Posted after every response, including error codes and JSON parse errors, just
                // as onFail posts it when the request fails.
                EventBus.getDefault().post(new FinishHomeLoadMore());
                hideLoadingDialog();
            }
        });
    }
}
