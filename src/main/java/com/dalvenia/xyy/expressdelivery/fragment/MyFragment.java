/*
 * Shows the rider's profile page: name and phone from stored preferences, today's income and order
 * count from the getInfo request, and links to order lists and other screens. getInfo runs when
 * the view is built, on pull-to-refresh and each time the fragment is shown again. On success it
 * also saves the site ids and decides whether the balance entry is visible, either directly or,
 * when the account type is "0", through a second get_system_info request. Both requests pass this
 * fragment as the failure callback, so onFail hides the dialog, shows a toast and ends the refresh
 * for either of them.
 */
package com.dalvenia.xyy.expressdelivery.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.fragment.BaseFragment;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.PhoneUtil;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.application.MyApplication;
import com.dalvenia.xyy.expressdelivery.rider.SetTypeActivity;
import com.dalvenia.xyy.expressdelivery.user.AboutMeActivity;
import com.dalvenia.xyy.expressdelivery.user.BalanceActivity;
import com.dalvenia.xyy.expressdelivery.user.ContactActivity;
import com.dalvenia.xyy.expressdelivery.user.FeedbackActivity;
import com.dalvenia.xyy.expressdelivery.user.InsuredActivity;
import com.dalvenia.xyy.expressdelivery.user.MyOrdersActivity;
import com.dalvenia.xyy.expressdelivery.user.OrderStatisticsActivity;
import com.dalvenia.xyy.expressdelivery.user.SecureActivity;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.MyCommonUtils;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我
 */
@ContentView(R.layout.fragment_my)
public class MyFragment extends BaseFragment implements View.OnClickListener, NetWorkCallBack, OnRefreshListener {

    /**
     * Top spacer whose height initView sets from the status bar height.
     */
    @ViewInject(R.id.mViewTop)
    private View mViewTop;

    /**
     * 刷新控件
     */
    @ViewInject(R.id.refreshlayout)
    private SmartRefreshLayout refreshlayout;
    /**
     * Same widget as refreshlayout, injected a second time through the RefreshLayout interface;
     * initRefreshLayout configures it through both fields.
     */
    @ViewInject(R.id.refreshlayout)
    private RefreshLayout mRefreshLayout;

    /***
     * 姓名
     */
    @ViewInject(R.id.user_name)
    TextView user_name;

    @ViewInject(R.id.user_phone)
    TextView user_phone;

    @ViewInject(R.id.my_orders_tobepicked)
    private LinearLayout my_orders_tobepicked;
    @ViewInject(R.id.my_orders_delivery)
    private LinearLayout my_orders_delivery;
    /**
     * 已完成
     */
    @ViewInject(R.id.my_orders_complete)
    private LinearLayout my_orders_complete;
    /**
     * 已取消
     */
    @ViewInject(R.id.my_orders_cancel)
    private LinearLayout my_orders_cancel;
    /**
     * 全部订单
     */
    @ViewInject(R.id.my_orders_all)
    private LinearLayout my_orders_all;

    /**
     * 安全中心
     */
    @ViewInject(R.id.my_secure)
    private LinearLayout my_secure;
    /**
     * 关于我们
     */
    @ViewInject(R.id.my_aboutme)
    private LinearLayout my_aboutme;
    /**
     * 意见反馈
     */
    @ViewInject(R.id.my_feedbook)
    private LinearLayout my_feedbook;

    /**
     * 余额
     */
    @ViewInject(R.id.my_balance)
    private LinearLayout my_balance;

    /**
     * Shown and hidden together with my_balance in both response handlers.
     */
    @ViewInject(R.id.my_balance_view)
    private View my_balance_view;

    /**
     * 余额
     */
    @ViewInject(R.id.my_balance_price)
    private TextView my_balance_price;

    /**
     * 今日订单数
     */
    @ViewInject(R.id.my_balance_orders)
    private TextView my_balance_orders;

    /**
     * 订单统计
     */
    @ViewInject(R.id.my_orderstatistics)
    private LinearLayout my_orderstatistics;
    /**
     * 保险
     */
    @ViewInject(R.id.my_insured)
    private LinearLayout my_insured;

    @ViewInject(R.id.my_version)
    TextView my_version;

    /**
     * 联系我们
     */
    @ViewInject(R.id.my_contact)
    private LinearLayout my_contact;

    @ViewInject(R.id.my_settype)
    private LinearLayout my_settype;

    /**
     * Set in initData, so it holds the most recently initialised instance.
     */
    public static MyFragment myfragment;

    @Override
    protected void initData() {
        myfragment = this;
        // Fills name and phone from preferences before any network result arrives.
        updatauser();

    }

    @Override
    protected void initView(View view) {
        LinearLayout.LayoutParams mViewTopParams = (LinearLayout.LayoutParams) mViewTop.getLayoutParams();
        mViewTopParams.weight = -1;
        // Sizes the top spacer to twice the status bar height.
        mViewTopParams.height = (int) MyApplication.getStatusBarHeight(getActivity()) * 2;
        mViewTop.setLayoutParams(mViewTopParams);
        my_version.setText("Version " + PhoneUtil.getVersionName(getActivity()));
        initRefreshLayout();
        getInfo();
    }

    private void initRefreshLayout() {
        MaterialHeader header = new MaterialHeader(getActivity());
        refreshlayout.setRefreshHeader(header);
        mRefreshLayout.setPrimaryColorsId(R.color.white, android.R.color.holo_red_dark);
        // Only pull-down refresh is used on this page; load-more is turned off.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initWidgetActions() {
        my_orders_tobepicked.setOnClickListener(this);
        my_orders_delivery.setOnClickListener(this);
        my_orders_complete.setOnClickListener(this);
        my_orders_cancel.setOnClickListener(this);
        my_orders_all.setOnClickListener(this);
        my_secure.setOnClickListener(this);
        my_aboutme.setOnClickListener(this);
        my_feedbook.setOnClickListener(this);
        my_balance.setOnClickListener(this);
        my_orderstatistics.setOnClickListener(this);
        my_insured.setOnClickListener(this);
        my_contact.setOnClickListener(this);
        my_settype.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The five order entries pass codes 1 to 5 (to be picked, delivering, complete, cancelled,
        // all) to goordersList; every other entry opens its own activity directly.
        switch (v.getId()) {
            case R.id.my_orders_tobepicked:
                goordersList("1");
                break;
            case R.id.my_orders_delivery:
                goordersList("2");
                break;
            case R.id.my_orders_complete:
                goordersList("3");
                break;
            case R.id.my_orders_cancel:
                goordersList("4");
                break;
            case R.id.my_orders_all:
                goordersList("5");
                break;
            case R.id.my_secure:
                startActivity((new Intent(getActivity(), SecureActivity.class)));
                break;
            case R.id.my_aboutme:
                startActivity((new Intent(getActivity(), AboutMeActivity.class)));
                break;
            case R.id.my_feedbook:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.my_balance:
                startActivity(new Intent(getActivity(), BalanceActivity.class));
                break;
            case R.id.my_orderstatistics:
                startActivity(new Intent(getActivity(), OrderStatisticsActivity.class));
                break;
            case R.id.my_insured:
                startActivity(new Intent(getActivity(), InsuredActivity.class));
                break;
            case R.id.my_contact:
                startActivity(new Intent(getActivity(), ContactActivity.class));
                break;
            case R.id.my_settype:
                startActivity(new Intent(getActivity(), SetTypeActivity.class));
                break;
        }
    }

    public void goordersList(String type) {
        // Opens the order list only when hasLocation accepts the home fragment's latitude. Otherwise
        // it stays on this screen.
        if (!MyCommonUtils.hasLocation(getActivity(), HomeFragment.homefragment.lat)) {
            return;
        }
        // The code reaches MyOrdersActivity as the "type" extra.
        Intent i = new Intent(getActivity(), MyOrdersActivity.class);
        i.putExtra("type", type);
        startActivity(i);
    }

    @Override
    public void refreshData() {

    }

    /**
     * Fills the fields only for a logged-in user; otherwise the text views keep whatever they
     * already show.
     */
    public void updatauser() {
        if (LoginUtil.isLogin(mContext)) {
            user_name.setText(SharedpreferencesUtil.getNickName(mContext));
            user_phone.setText(SharedpreferencesUtil.getPHONE(mContext));
        }
    }

    /**
     * Left empty; each request parses its result in its own Response.Listener.
     */
    @Override
    public void onSuccess(Object response) {

    }

    /**
     * Shared by getInfo and get_system_info, so a failure in either stops the spinner and the
     * pull-to-refresh animation.
     */
    @Override
    public void onFail(String tag, ErrorConnectModel errorModel) {
        hideLoadingDialog();
        AlertUtil.showToast(mContext, errorModel.getMessage());
        refreshlayout.finishRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fetches fresh figures each time the fragment comes back into view; nothing is fetched
        // when it is hidden.
        if (!hidden) {
            getInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getInfo() {
        showLoadingDialog();
        HashMap map = new HashMap();
        map.put("userToken", SharedpreferencesUtil.getToken(getActivity()));
        JSONObject jsonObject = new JSONObject(map);
        NetWorkRoute.postJSON(getActivity(), VolleyPostRequest.DataType.JSON, jsonObject, "getInfo", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    if (json.getInt("code") == 200) {
                        // The amount is shown as Java prints a double, so 12 appears as "12.0" and
                        // 12.5 as "12.5".
                        my_balance_price.setText(json.getJSONObject("data").getDouble("today_money") + "");
                        my_balance_orders.setText(json.getJSONObject("data").getInt("today_order_count") + "");
                        // Stores the site ids from this response through setAttribut, so they are
                        // refreshed every time getInfo succeeds.
                        SharedpreferencesUtil.setAttribut(getActivity(), json.getJSONObject("data").getString("site_ids"));
                        // Account type "0" leaves the balance decision to get_system_info; any
                        // other type shows the balance entry and its divider at once.
                        if (json.getJSONObject("data").getString("type").equals("0")) {
                            get_system_info();
                        } else {
                            my_balance.setVisibility(View.VISIBLE);
                            my_balance_view.setVisibility(View.VISIBLE);
                        }
                    } else if (json.getInt("code") == -666 || json.getInt("code") == -999 || json.getInt("code") == -777) {
                        LoginUtil.loginOut(getActivity());
                        AlertUtil.showToast(getActivity(), json.getString("message"));
                    } else {
                        AlertUtil.showToast(getActivity(), json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every response, including error codes and parse errors, so the dialog
                // and the refresh animation always end here.
                hideLoadingDialog();
                refreshlayout.finishRefresh();
            }
        });
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh only reruns getInfo; the animation is stopped in its listener or in
        // onFail.
        getInfo();
    }

    public void updata() {

    }

    /**
     * 获取系统信息
     */
    private void get_system_info() {
        showLoadingDialog();
        HashMap map = new HashMap();
        map.put("userToken", SharedpreferencesUtil.getToken(getActivity()));
        JSONObject jsonObject = new JSONObject(map);
        NetWorkRoute.postJSON(getActivity(), VolleyPostRequest.DataType.JSON, jsonObject, "get_system_info", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    if (json.getInt("code") == 200) {
                        // An is_horseman of "0" hides the balance entry and its divider, and any
                        // other value shows them.
                        String is_horseman = json.getJSONObject("data").getString("is_horseman");
                        if (is_horseman.equals("0")) {
                            my_balance.setVisibility(View.GONE);
                            my_balance_view.setVisibility(View.GONE);
                        } else {
                            my_balance.setVisibility(View.VISIBLE);
                            my_balance_view.setVisibility(View.VISIBLE);
                        }
                    } else {
                        AlertUtil.showToast(getActivity(), json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Does not call finishRefresh, since getInfo's listener already does so right
                // after starting this request.
                hideLoadingDialog();
            }
        });
    }
}
