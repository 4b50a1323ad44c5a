/*
 * Shows a paged list of delivery order statistics with completed and cancelled totals, filtered by
 * a status tab, a day or month mode and an optional start/end date range. Each filter control
 * updates the fields tabIndex, type, start_time, end_time and page, then calls getdata, which
 * posts all of them to the "order_tongji" route. The response listener either replaces or extends
 * the adapter's rows, depending on page. It then sets have_more, which the scroll listener checks
 * before asking for the next page. Pull-to-refresh and onFail also adjust page, so every path that
 * reads or writes it shares the same page state.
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
import com.ixmelia.lib.util.DateUtil;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.MainActivity;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.adapter.OrderStatisticAdapter;
import com.dalvenia.xyy.expressdelivery.model.OrderStatisticModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_order_statistics)
public class OrderStatisticsActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, NetWorkCallBack {


    /**
     * Sent as-is in the request; changtab writes it as the decimal string of the tab index 0, 1 or
     * 2.
     */
    String tabIndex = "0";  //0进行中1完成配送2取消配送
    String type = "0";//0日1月
    /**
     * Set only by the response handler: true when a page came back with exactly 10 rows (the limit
     * sent), so a later scroll to the end asks for one more page.
     */
    boolean have_more = false;//是否有更多数据
    /**
     * One-based page number; every filter change resets it to 1 so the response replaces the list
     * instead of appending to it.
     */
    protected int page = 1;
    /**
     * Empty strings are sent when no range is set, such as after the day button clears them.
     */
    String start_time = "";
    String end_time = "";

    @ViewInject(R.id.statistics_back)
    LinearLayout statistics_back;
    @ViewInject(R.id.statistics_day)
    TextView statistics_day;
    @ViewInject(R.id.statistics_themoon)
    TextView statistics_themoon;
    @ViewInject(R.id.statistics_tab_01)
    TextView statistics_tab_01;
    @ViewInject(R.id.statistics_tab_02)
    TextView statistics_tab_02;
    @ViewInject(R.id.statistics_tab_03)
    TextView statistics_tab_03;

    @ViewInject(R.id.statistics_tab_view01)
    View statistics_tab_view01;
    @ViewInject(R.id.statistics_tab_view02)
    View statistics_tab_view02;
    @ViewInject(R.id.statistics_tab_view03)
    View statistics_tab_view03;
    @ViewInject(R.id.statistics_complete_count)
    TextView statistics_complete_count;
    @ViewInject(R.id.statistics_cancel_count)
    TextView statistics_cancel_count;
    @ViewInject(R.id.start_timell)
    LinearLayout start_timell;
    @ViewInject(R.id.end_timell)
    LinearLayout end_timell;
    @ViewInject(R.id.start_time_tv)
    TextView start_time_tv;
    @ViewInject(R.id.end_time_tv)
    TextView end_time_tv;
    @ViewInject(R.id.statistics_seath)
    private LinearLayout statistics_seath;
    @ViewInject(R.id.rv_waterfall)
    private RecyclerView rv_waterfall;
    public OrderStatisticAdapter adapter;
    /**
     * This field and refreshlayout below are bound to the same view id, so calls through either
     * one act on the same layout.
     */
    @ViewInject(R.id.refreshlayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.refreshlayout)
    private SmartRefreshLayout refreshlayout;
    @ViewInject(R.id.on_data)
    RelativeLayout on_data;

    List<TextView> tablist;
    @ViewInject(R.id.time_sreath)
    TextView time_sreath;
    @ViewInject(R.id.order_statistics_thecharts)
    TextView order_statistics_thecharts;

    List<View> tabviewlist;

    @Override
    protected void initData() {
        // The lists are filled in tab order 0, 1, 2, which changtab relies on when it uses its
        // index argument to look up both the label and the underline.
        tablist = new ArrayList<TextView>();
        tabviewlist = new ArrayList<View>();
        statistics_back.setOnClickListener(this);
        statistics_day.setOnClickListener(this);
        statistics_themoon.setOnClickListener(this);
        statistics_tab_01.setOnClickListener(this);
        statistics_tab_02.setOnClickListener(this);
        statistics_tab_03.setOnClickListener(this);
        start_timell.setOnClickListener(this);
        end_timell.setOnClickListener(this);
        time_sreath.setOnClickListener(this);
        order_statistics_thecharts.setOnClickListener(this);
        tablist.add(statistics_tab_01);
        tablist.add(statistics_tab_02);
        tablist.add(statistics_tab_03);
        tabviewlist.add(statistics_tab_view01);
        tabviewlist.add(statistics_tab_view02);
        tabviewlist.add(statistics_tab_view03);
    }

    @Override
    protected void initWidgetActions() {
        // The adapter and refresh header must exist before getdata, because its response writes
        // into both.
        initRecyclerView();
        initRefreshLayout();
        getdata();
    }

    private void initRecyclerView() {
        rv_waterfall.setHasFixedSize(true);
        // With no item animator, replacing or appending rows does not animate.
        rv_waterfall.setItemAnimator(null);
        rv_waterfall.setLayoutManager(new LinearLayoutManager(this));
        // 设置adapter
        adapter = new OrderStatisticAdapter(this);
        rv_waterfall.setAdapter(adapter);
        rv_waterfall.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int itemCount = recyclerView.getAdapter().getItemCount();
                int lastPosition = manager.findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();

                // childCount > 0 guards the empty list: with no items, itemCount - 1 is -1, which
                // can match the -1 returned when no row is visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition == itemCount - 1 && childCount > 0) {
                    Log.e("Dalvenia", "123333333333--到底了");
                    // When the last page held fewer than 10 rows, reaching the end sends no
                    // request.
                    if (have_more) {
                        page++;
                        initListData();
                    }
                }
            }
        });
    }

    private void initRefreshLayout() {
        MaterialHeader materialHeader = new MaterialHeader(this);
        refreshlayout.setRefreshHeader(materialHeader);
        mRefreshLayout.setPrimaryColorsId(R.color.white, android.R.color.holo_red_dark);
        // Built-in load-more is off; further pages come only from the scroll listener above.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.end_timell://结束时间
                if (start_time_tv.getText().toString().equals("")) {
                    AlertUtil.showToast(this, "请选择开始时间");
                    return;
                }
                // An end date needs a chosen start; the picker opens on the current end date, or
                // on the start date if none is set yet. The start is the lower bound and
                // DataUtil's day string is the upper bound.
                showtimepicker(1, end_time_tv.getText().toString().equals("") ? start_time_tv.getText().toString() : end_time_tv.getText().toString(), start_time_tv.getText().toString(), DataUtil.getStringDateDay());
                break;
            case R.id.order_statistics_thecharts://订单图表
                // Calls the main activity through its static reference, then closes this screen.
                MainActivity.mainactivity.checkTheCharts();
                finish();
                break;
            case R.id.start_timell://开始时间
                // With no start chosen yet, the picker opens on the same fixed date it uses as its
                // lower bound.
                showtimepicker(0, start_time_tv.getText().toString().equals("") ? "2023-01-01" : start_time_tv.getText().toString(), "2023-01-01", DataUtil.getStringDateDay());
                break;
            case R.id.statistics_back://返回
                finish();
                break;
            case R.id.statistics_day://日
                // Day mode clears both range strings and both labels, so the request carries empty
                // start_time and end_time.
                start_time = "";
                end_time = "";
                start_time_tv.setText("");
                end_time_tv.setText(end_time);
                statistics_day.setTextColor(getResources().getColor(R.color.blue));
                statistics_themoon.setTextColor(getResources().getColor(R.color.white));
                statistics_day.setBackgroundResource(R.drawable.white_btn_20);
                statistics_themoon.setBackgroundResource(R.drawable.transparent_bg);
                type = "0";
                page = 1;
                initListData();
                break;
            case R.id.statistics_tab_01://进行中
                changtab(0);
                break;
            case R.id.statistics_tab_02://完成配送
                changtab(1);
                break;
            case R.id.statistics_tab_03://取消配送
                changtab(2);
                break;
            case R.id.statistics_themoon://月
                // The start is DataUtil's date-without-day string plus "-01", and the end is
                // DateUtil's today string; both are shown in the labels before fetching.
                start_time = DataUtil.getStringDatenoDay() + "-01";
                end_time = DateUtil.getTodayDate();
                start_time_tv.setText(start_time);
                end_time_tv.setText(end_time);
                statistics_themoon.setTextColor(getResources().getColor(R.color.blue));
                statistics_day.setTextColor(getResources().getColor(R.color.white));
                statistics_themoon.setBackgroundResource(R.drawable.white_btn_20);
                statistics_day.setBackgroundResource(R.drawable.transparent_bg);
                type = "1";
                page = 1;
                initListData();
                break;
            case R.id.time_sreath://时间搜索
                // Both dates are required; picking dates only stores them, and fetching waits for
                // this search button.
                if (start_time_tv.getText().toString().equals("")) {
                    AlertUtil.showToast(this, "请选择开始时间");
                    return;
                }
                if (end_time_tv.getText().toString().equals("")) {
                    AlertUtil.showToast(this, "请选择结束时间");
                    return;
                }
                page = 1;
                initListData();
                break;
        }
    }

    private void changtab(int index) {
        tabIndex = index + "";
        // The loop bound of 3 matches the three labels and underlines added in initData, so index
        // must be 0, 1 or 2.
        for (int i = 0; i < 3; i++) {
            if (i == index) {
                tablist.get(i).setTextColor(getResources().getColor(R.color.blue));
                tabviewlist.get(i).setVisibility(View.VISIBLE);
            } else {
                tablist.get(i).setTextColor(getResources().getColor(R.color.black_070707));
                tabviewlist.get(i).setVisibility(View.INVISIBLE);
            }
        }
        // A new tab restarts at page 1, so its rows replace the previous tab's rows.
        page = 1;
        initListData();
    }

    /**
     * Left empty; this class reads results in the Response.Listener passed to postJSON, and
     * failures in onFail.
     */
    @Override
    public void onSuccess(Object result) {

    }

    private void initListData() {
        getdata();
    }

    /**
     * 获取订单统计数据
     */
    public void getdata() {
        showLoadingDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userToken", SharedpreferencesUtil.getToken(this));
        map.put("tabIndex", tabIndex);
        map.put("type", type);
        map.put("page", page + "");
        // The page size of 10 here is the same number the response handler compares against to set
        // have_more.
        map.put("limit", 10 + "");
        map.put("start_time", start_time);
        map.put("end_time", end_time);
        JSONObject jsonObject = new JSONObject(map);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "order_tongji", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject result = new JSONObject(response.toString());
                    Log.e("网络请求结果", type + "---" + response.toString());
                    // The response is parsed twice: once as JSON to read code and message, and
                    // once with Gson into OrderStatisticModel for the rows and totals.
                    if (result.getInt("code") == 200) {


                        OrderStatisticModel model = new Gson().fromJson(response.toString(), OrderStatisticModel.class);
                        List<OrderStatisticModel.ListData> datalist = model.getData().getList();
                        // The totals are refreshed on every page, not only on the first.
                        statistics_complete_count.setText("" + model.getData().getComplete_count());
                        statistics_cancel_count.setText("" + model.getData().getCancel_count());
                        // Page 1 replaces the rows; later pages append. An empty later page only
                        // shows a toast, and adding an empty list leaves the rows as they were.
                        if (page == 1) {
                            adapter.replaceAll(datalist);
                        } else {
                            if (datalist.size() == 0) {
                                AlertUtil.showToast(OrderStatisticsActivity.this, "没有更多数据");
                            }

                            adapter.addData(datalist);
                        }

                        // The no-data view appears only when the first page is empty; an empty
                        // later page keeps the rows already shown.
                        if (datalist.size() == 0 && page == 1) {
                            on_data.setVisibility(View.VISIBLE);
                        } else {
                            on_data.setVisibility(View.GONE);
                        }
                        // Example: 10 rows sets have_more to true, and the next scroll to the end
                        // loads page + 1. 7 rows sets it to false.
                        if (datalist.size() == 10) {
                            have_more = true;
                        } else {
                            have_more = false;
                        }

                    } else if (result.getInt("code") == -666 || result.getInt("code") == -999 || result.getInt("code") == -777) {
                        //token失效
                        LoginUtil.loginOut(OrderStatisticsActivity.this);
                        // After logging out, the server's message is still shown, using this
                        // activity as context.
                        AlertUtil.showToast(OrderStatisticsActivity.this, result.getString("message"));
                    } else {
                        AlertUtil.showToast(OrderStatisticsActivity.this, result.getString("message"));
                    }
                } catch (JSONException e) {
                    // A JSONException is only printed; the refresh and loading-dialog cleanup
                    // below still run afterwards.
                    e.printStackTrace();
                }
                refreshlayout.finishRefresh();
                refreshlayout.autoLoadMore();
                hideLoadingDialog();
            }
        });
    }

    /**
     * Holds the picker from the latest showtimepicker call; each call builds a new one.
     */
    TimePickerView pvtime;

    /**
     * 时间选择器
     */
    public void showtimepicker(int timetype, String nowtime, String min, String max) {
        // Each of the three strings must be yyyy-MM-dd with three dash-separated numeric parts, or
        // the parsing below throws.
        String[] nows = nowtime.split("-");
        String[] mins = min.split("-");
        String[] maxs = max.split("-");
        Calendar selectedDate = Calendar.getInstance();
        // Calendar months start at zero, so a month part of "05" is set as 4. Only year, month and
        // day are set; the time of day stays at the current time.
        selectedDate.set(Integer.valueOf(nows[0]), Integer.valueOf(nows[1]) - 1, Integer.valueOf(nows[2]));
        Calendar start = Calendar.getInstance();
        start.set(Integer.valueOf(mins[0]), Integer.valueOf(mins[1]) - 1, Integer.valueOf(mins[2]));
// 设置开始时间
        Calendar endDate = Calendar.getInstance();
        endDate.set(Integer.valueOf(maxs[0]), Integer.valueOf(maxs[1]) - 1, Integer.valueOf(maxs[2]));
// 设置终止时间
        pvtime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The same yyyy-MM-dd pattern that showtimepicker splits, so a picked value can be
                // passed back into it as nowtime, min or max.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // timetype 0 writes the start field and label; any other value writes the end.
                // Neither choice starts a request.
                if (timetype == 0) {
                    start_time = format.format(date);
                    start_time_tv.setText(format.format(date));
                } else {
                    end_time = format.format(date);
                    end_time_tv.setText(format.format(date));
                }
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setItemVisibleCount(6)
                .setRangDate(start, endDate)
                .setLineSpacingMultiplier(2.0f).isAlphaGradient(true)
                .setDate(selectedDate).build();
        pvtime.show();

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to page 1 makes the response replace the list and stop the refresh spinner.
        page = 1;
        initListData();
    }

    @Override
    public void onFail(String tag, ErrorConnectModel errorConnectModel) {
        // Hides the dialog and stops the refresh spinner here, because the response listener,
        // which normally does this, does not run on failure.
        hideLoadingDialog();
        AlertUtil.showToast(this, errorConnectModel.getMessage());
        refreshlayout.finishRefresh();
        // The failed page is asked for again on the next scroll to the end.
        if (page > 1) {
            page--;
        }
    }
}
