/*
 * Shows one month of insured records as a list loaded in pages of ten, with the reported total in
 * two text views. getinsured_list posts the token, start_time, page and limit to "insured_list".
 * Page 1 replaces the list and higher pages append to it. Pull to refresh and picking a month both
 * reset page to 1. Scrolling to the last item asks for the next page only when the previous reply
 * filled a whole page. start_time is shared by the request and the month picker, which preselects
 * it.
 */
package com.dalvenia.xyy.expressdelivery.user;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.activity.BaseActivity;
import com.ixmelia.lib.util.DataUtil;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.adapter.BalanceInsuredAdapter;
import com.dalvenia.xyy.expressdelivery.model.InsuredModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_insured)
public class InsuredActivity extends BaseActivity implements View.OnClickListener,
        NetWorkCallBack, OnRefreshListener {

    @ViewInject(R.id.insured_back)
    private LinearLayout insured_back;
    @ViewInject(R.id.rv_waterfall)
    private RecyclerView rv_waterfall;
    @ViewInject(R.id.insured_total)
    private TextView insured_total;
    @ViewInject(R.id.insured_total_more)
    private TextView insured_total_more;
    @ViewInject(R.id.insured_time)
    private TextView insured_time;
    @ViewInject(R.id.refreshlayout)
    private SmartRefreshLayout refreshlayout;
    @ViewInject(R.id.on_data)
    RelativeLayout on_data;

    public BalanceInsuredAdapter adapter;
    /**
     * Injected from the same view id as refreshlayout, so both fields hold one view, configured
     * here through the RefreshLayout interface.
     */
    @ViewInject(R.id.refreshlayout)
    private RefreshLayout mRefreshLayout;
    /**
     * 1-based page number sent with each request.
     */
    protected int page = 1;
    /**
     * True only when the last reply held exactly 10 records, the page size sent as limit.
     */
    boolean have_more = false;

    /**
     * The month sent to the server and split on "-" by showtimepicker, so it must keep the
     * year-dash-month form; start_timename is only the display label.
     */
    String start_time;
    String start_timename;

    TimePickerView pvtime;

    @Override
    protected void initData() {
        insured_back.setOnClickListener(this);
        insured_time.setOnClickListener(this);

        start_time = DataUtil.getStringDatenoDay();
        start_timename = DataUtil.getStringDateMonth();
        insured_time.setText(start_timename);
    }

    @Override
    protected void initWidgetActions() {
        // The adapter must exist before getinsured_list runs, since its reply fills it.
        initRecyclerView();
        initRefreshLayout();
        getinsured_list();
    }

    private void initRefreshLayout() {
        //设置谷歌刷新头
        MaterialHeader header = new MaterialHeader(this);
        refreshlayout.setRefreshHeader(header);
        mRefreshLayout.setPrimaryColorsId(R.color.white, android.R.color.holo_red_dark);//设置主题颜色
        // Paging goes through the scroll listener below, not through the layout's own load-more.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(this);

    }

    private void initRecyclerView() {
        rv_waterfall.setHasFixedSize(true);    //设置固定大小
        //取消动画效果
        rv_waterfall.setItemAnimator(null);

        //LinearLayoutManager 默认垂直方向
        rv_waterfall.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BalanceInsuredAdapter(InsuredActivity.this);
        rv_waterfall.setAdapter(adapter);

        //添加滑动监听，滑到底部时加载下一页
        rv_waterfall.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();

                // Example: with 10 items, --itemcount makes 9, so the check holds when item 9, the
                // last one, is visible and scrolling has stopped.
                int itemcount = recyclerView.getAdapter().getItemCount();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // With an empty list itemcount drops to -1, which equals the no-position value
                // findLastVisibleItemPosition returns, so child > 0 keeps an empty list from
                // counting as the bottom.
                int child = recyclerView.getChildCount();

                if ((newState == RecyclerView.SCROLL_STATE_IDLE)
                        && (lastPosition == --itemcount) && child > 0) {
                    Log.e("Dalvenia", "123333333333" + "--到底了");
                    if (have_more) {
                        // page is raised before the request; onFail lowers it again if the request
                        // fails.
                        page++;
                        getinsured_list();
                    }
                }
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.insured_back:
                finish();
                break;
            case R.id.insured_time:
                // Opens at the current start_time, bounded from 2023-01 up to the value
                // DataUtil.getStringDatenoDay returns now.
                showtimepicker(start_time, "2023-01", DataUtil.getStringDatenoDay());
                break;
        }
    }

    private void getinsured_list() {
        showLoadingDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("userToken", SharedpreferencesUtil.getToken(this));
        params.put("start_time", start_time);
        // The page number and the limit of 10 pair with the size check that sets have_more.
        params.put("page", "" + page);
        params.put("limit", "" + 10);

        JSONObject jsonObject = new JSONObject(params);
        NetWorkRoute.postJSON(InsuredActivity.this,
                VolleyPostRequest.DataType.JSON, jsonObject,
                "insured_list", "horseman/",
                this,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        JSONObject json;
                        try {
                            json = new JSONObject(object.toString());
                            Log.e("网络请求结果", object.toString());
                            if (json.getInt("code") == 200) {
                                InsuredModel insuredModel = new Gson().fromJson(object.toString(), InsuredModel.class);
                                List<InsuredModel.Insured> insuredbillList = insuredModel.getData().getList();
                                // Both views show the same total.
                                insured_total.setText(insuredModel.getData().getTotal() + "");
                                insured_total_more.setText(insuredModel.getData().getTotal() + "");
                                // Page 1 comes from the first load, a refresh or a new month, so
                                // the list is replaced; later pages append, and an empty later
                                // page only adds a toast.
                                if (page == 1) {
                                    adapter.replaceAll(insuredbillList);
                                } else {
                                    if (insuredbillList.size() == 0) {
                                        AlertUtil.showToast(InsuredActivity.this, "没有更多数据");
                                    }
                                    adapter.addData(insuredbillList);
                                }
                                // The empty-state view shows only when the first page is empty; an
                                // empty later page keeps the records already listed.
                                if (insuredbillList.size() == 0 && page == 1) {
                                    on_data.setVisibility(View.VISIBLE);
                                } else {
                                    on_data.setVisibility(View.GONE);
                                }
                                // Example: 10 records set have_more and allow page 2 on the next
                                // scroll to the end; 7 records clear it, so further scrolling
                                // requests nothing until a refresh or a new month.
                                if (insuredbillList.size()==10)
                                {
                                    have_more=true;

                                }else{
                                    have_more=false;

                                }
                            } else if (json.getInt("code") == -666
                                    || json.getInt("code") == -999
                                    || json.getInt("code") == -777) {
                                // These three codes log the user out through LoginUtil before the
                                // message is shown; any other non-200 code only shows the message.
                                LoginUtil.loginOut(InsuredActivity.this);
                                AlertUtil.showToast(InsuredActivity.this, json.getString("message"));
                            } else {
                                AlertUtil.showToast(InsuredActivity.this, json.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // After the catch, so the refresh header and the loading dialog close even
                        // when parsing fails.
                        refreshlayout.finishRefresh();
                        refreshlayout.autoLoadMore();
                        hideLoadingDialog();
                    }
                });

    }

    @Override
    public void onSuccess(Object object) {

    }

    @Override
    public void onFail(String tag, ErrorConnectModel errorConnectModel) {
        // Also closes the refresh header, so a failed pull to refresh doesn't keep spinning.
        hideLoadingDialog();
        AlertUtil.showToast(this, errorConnectModel.getMessage());
        refreshlayout.finishRefresh();
        // The failed page is asked for again on the next scroll to the end.
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refresh) {
        // A refresh always starts over at the first page of the current start_time.
        page = 1;
        getinsured_list();
    }

    /**
     * 年月时间选择器
     **/
    public void showtimepicker(String nowdate, String startdate, String enddate) {
        // Each date is expected as year-dash-month; index 0 holds the year and index 1 the month
        // number.
        String[] nowslist = nowdate.split("-");
        String[] startlist = startdate.split("-");
        String[] endlist = enddate.split("-");
        //系统默认时间

        Calendar selectedDate = Calendar.getInstance();

        // The 1 to 12 month number is used as Calendar's 0-based month with day 0, which rolls
        // back to the last day of the named month: "2023-01" sets month index 1 (February), day 0,
        // giving 31 January 2023.
        selectedDate.set(Integer.valueOf(nowslist[0]), Integer.valueOf(nowslist[1]),
                0);
        //最小日期
        Calendar startDate = Calendar.getInstance();

        startDate.set(Integer.valueOf(startlist[0]), Integer.valueOf(startlist[1]),
                0);
        //最大日期
        Calendar endDate = Calendar.getInstance();

        endDate.set(Integer.valueOf(endlist[0]), Integer.valueOf(endlist[1]),
                0);
        // Selecting a month updates start_time and its label, then reloads from page 1.
        pvtime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Same yyyy-MM form that showtimepicker splits. The list reloads for it, and it is
                // preselected the next time the picker opens.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
                SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy年MM月");
                start_time = (formatter.format(date));
                start_timename = (formatter2.format(date));
                insured_time.setText(formatter2.format(date));
                page = 1;
                getinsured_list();
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {

                    }
                })
                .setType(new boolean[]{true, true, false, false, false, false})// 只显示年月
                .setItemVisibleCount(6)
                .setRangDate(startDate, endDate)
                .setDate(selectedDate)
                .setLineSpacingMultiplier(2.00f)
                .isAlphaGradient(true)
                .build();
        // Each call builds a new picker from the current start_time, so the last chosen month is
        // preselected.
        pvtime.show();
    }


}
