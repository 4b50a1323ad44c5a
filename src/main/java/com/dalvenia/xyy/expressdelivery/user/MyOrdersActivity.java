/*
 * Shows the signed-in user's delivery orders in five label-driven tabs and lets the user act on
 * single orders. A tab click, pull-to-refresh or date search resets page to 1 and posts
 * "orderlist"; scrolling to the bottom asks for the next page while the last reply was full. The
 * fields page, tabIndex, type and have_more are shared by every request and reply. Order actions
 * reach changorder through the public method or the static myordersactivity reference. They go to
 * one of several "horseman/" endpoints, and every accepted action reloads the first page.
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
import com.dalvenia.xyy.expressdelivery.adapter.MyListAdapter;
import com.dalvenia.xyy.expressdelivery.fragment.HomeFragment;
import com.dalvenia.xyy.expressdelivery.model.HomeDataModel;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_orders)
public class MyOrdersActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, NetWorkCallBack {

    @ViewInject(R.id.rv_waterfall)
    private RecyclerView rv_waterfall;
    /**
     * This field and mRefreshLayout are bound to the same view id, so both refer to one layout
     * object; initRefreshLayout configures it through each of them.
     */
    @ViewInject(R.id.refreshlayout)
    private SmartRefreshLayout refreshlayout;
    /**
     * Created in initRecyclerView; getdata replaces its items on page 1 and appends them on later
     * pages.
     */
    public MyListAdapter adapter;
    @ViewInject(R.id.refreshlayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.home_tab_01)
    TextView home_tab_01;
    @ViewInject(R.id.home_tab_02)
    TextView home_tab_02;
    @ViewInject(R.id.home_tab_03)
    TextView home_tab_03;
    @ViewInject(R.id.home_tab_04)
    TextView home_tab_04;
    @ViewInject(R.id.home_tab_05)
    TextView home_tab_05;
    @ViewInject(R.id.home_tab_view01)
    View home_tab_view01;
    @ViewInject(R.id.home_tab_view02)
    View home_tab_view02;
    @ViewInject(R.id.home_tab_view03)
    View home_tab_view03;
    @ViewInject(R.id.home_tab_view04)
    View home_tab_view04;
    @ViewInject(R.id.home_tab_view05)
    View home_tab_view05;
    /**
     * Entry i here and entry i in tabviewlist belong to the same tab; changtab walks both with
     * indices 0 to 4.
     */
    List<TextView> tablist;
    List<View> tabviewlist;
    /**
     * One-based page number for "orderlist". Tab changes, refresh, search and successful actions
     * set it to 1; reaching the list bottom adds 1; onFail takes 1 back off for a failed list
     * page.
     */
    protected int page = 1;
    /**
     * Status code sent to the server, always derived from the selected tab's label by changtab;
     * the value "5" also adds the date range to the request.
     */
    String tabIndex = "0";
    /**
     * Text of the selected tab; it is used for logging and is the key changtab maps to tabIndex.
     */
    String type = "全部订单";
    /**
     * True only when the last list reply held exactly the page limit of 10 items; the scroll
     * listener loads another page only while it is true.
     */
    boolean have_more = false;
    /**
     * Set in initWidgetActions and cleared in onDestroy, so anything reaching the activity through
     * it sees null once the activity is destroyed.
     */
    public static MyOrdersActivity myordersactivity;
    @ViewInject(R.id.start_timell)
    LinearLayout start_timell;
    @ViewInject(R.id.end_timell)
    LinearLayout end_timell;
    @ViewInject(R.id.start_time_tv)
    TextView start_time_tv;
    @ViewInject(R.id.end_timell_tv)
    TextView end_timell_tv;
    @ViewInject(R.id.time_sreath)
    TextView time_sreath;
    /**
     * Both dates are in yyyy-MM-dd form and are empty until chosen in the picker; getdata sends
     * them only for tabIndex "5".
     */
    String start_time = "";
    String end_time = "";
    /**
     * Made visible by changtab only while the tab labelled 已完成 is selected, and hidden for every
     * other tab.
     */
    @ViewInject(R.id.my_orders_completed)
    LinearLayout my_orders_completed;
    /**
     * Empty-state view: visible only when page 1 comes back with no items.
     */
    @ViewInject(R.id.on_data)
    RelativeLayout on_data;
    /**
     * A new picker is built on every showtimepicker call, so its range and initial date always
     * match the current choices.
     */
    TimePickerView pvtime;//时间选择器
    @Override
    protected void initWidgetActions() {
        // The static reference is set first; the refresh layout is then configured, and the tabs
        // are wired and the first request sent.
        myordersactivity = this;
        initRefreshLayout();
        initViewPager();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onSuccess(Object result) {

    }


    /**
     * Wires the five tab labels, the two date fields and the search button to onClick. It fills
     * the parallel lists used by changtab, builds the list, then picks the starting tab from the
     * "type" intent extra.
     */
    private void initViewPager() {

        tablist = new ArrayList<>();
        tabviewlist = new ArrayList<>();

        home_tab_01.setOnClickListener(this);
        home_tab_02.setOnClickListener(this);
        home_tab_03.setOnClickListener(this);
        home_tab_04.setOnClickListener(this);
        home_tab_05.setOnClickListener(this);
        start_timell.setOnClickListener(this);
        end_timell.setOnClickListener(this);
        time_sreath.setOnClickListener(this);

        tablist.add(home_tab_01);
        tablist.add(home_tab_02);
        tablist.add(home_tab_03);
        tablist.add(home_tab_04);
        tablist.add(home_tab_05);

        tabviewlist.add(home_tab_view01);
        tabviewlist.add(home_tab_view02);
        tabviewlist.add(home_tab_view03);
        tabviewlist.add(home_tab_view04);
        tabviewlist.add(home_tab_view05);

        // The adapter has to exist before changtab sends the first request, because the reply
        // writes into it.
        initRecyclerView();

        // Values "1" to "5" pick a tab, and changtab then recomputes tabIndex and type from that tab's
        // label and makes the first request. Any other value leaves the defaults and sends no
        // request.
        String gettype = getIntent().getStringExtra("type");
        if (gettype.equals("1")) {
            tabIndex = "6";
            type = "待取货";
            changtab(1);
        } else if (gettype.equals("2")) {
            tabIndex = "2";
            type = "配送中";
            changtab(2);
        } else if (gettype.equals("3")) {
            tabIndex = "5";
            type = "已完成";
            changtab(3);
        } else if (gettype.equals("4")) {
            tabIndex = "3";
            type = "已取消";
            changtab(4);
        } else if (gettype.equals("5")) {
            tabIndex = "0";
            type = "全部订单";
            changtab(0);
        }


    }

    /**
     * Posts the current tab, page and location and fills the list from the reply. On code 200 the
     * reply is parsed with Gson; page 1 replaces the list and later pages append to it. Three
     * special codes log the user out, and any other code shows the server message.
     */
    public void getdata(){
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("userToken", SharedpreferencesUtil.getToken(this));
        map.put("tabIndex", tabIndex);
        // Coordinates are read from the static HomeFragment instance at the moment of the request.
        map.put("lat", "" + HomeFragment.homefragment.lat);
        map.put("lng", "" + HomeFragment.homefragment.lng);
        map.put("page", "" + page);
        // The limit matches the size test for have_more below; changing one without the other
        // breaks paging.
        map.put("limit", "10");
        // If no dates have been picked yet, the empty strings are sent as they are.
        if (tabIndex.equals("5")) {
            map.put("start_time", start_time);
            map.put("end_time", end_time);
        }
        JSONObject jsonObject = new JSONObject(map);
        // Failures come back through onFail on this activity, which compares its tag with
        // "orderlist" to undo a page increment.
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "orderlist", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    Log.e("网络请求结果", type + "---" + response.toString());
                    if (json.getInt("code") == 200) {
                        HomeDataModel bean = new Gson().fromJson(response.toString(), HomeDataModel.class);
                        List<HomeDataModel.ListData> databean = bean.getData().getList();
                        // A first page replaces stale rows from an earlier tab or search, and a
                        // later page is appended to them.
                        if (page == 1) {
                            adapter.replaceAll(databean);
                        } else {
                            // An empty later page keeps the rows already shown and only tells the
                            // user there is nothing more.
                            if (databean.size() == 0) {
                                AlertUtil.showToast(MyOrdersActivity.this, "没有更多数据");
                            }
                            adapter.addData(databean);
                        }
                        // The empty view depends on page 1 alone; an empty later page hides it
                        // because the list already has rows.
                        if (databean.size() == 0 && page == 1) {
                            on_data.setVisibility(View.VISIBLE);
                        } else {
                            on_data.setVisibility(View.GONE);
                        }
                        // With 23 matching orders the pages hold 10, 10 and 3, so have_more ends
                        // false after page 3. With exactly 20 orders a third request returns 0
                        // items, which shows the toast and clears the flag.
                        if (databean.size() == 10) {
                            have_more = true;
                        } else {
                            have_more = false;
                        }
                    } else if (json.getInt("code") == -666 || json.getInt("code") == -999 || json.getInt("code") == -777) {
                        LoginUtil.loginOut(MyOrdersActivity.this);
                        AlertUtil.showToast(MyOrdersActivity.this, json.getString("message"));
                    } else {
                        //请求失败走这里
                        AlertUtil.showToast(MyOrdersActivity.this, json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This block runs after every reply that reached the handler, including one whose
                // parsing threw, so the refresh indicator and loading dialog are always ended
                // here.
                refreshlayout.finishRefresh();
                refreshlayout.autoLoadMore();
                hideLoadingDialog();
            }

        });
    }
    /**
     * Highlights the tab at position and hides the other tabs' indicators. It maps the tab's label
     * text to the server code and sends a page-1 request. For example, a label of 待取货 gives
     * tabIndex "6", and an unrecognised label falls back to "0".
     */
    private void changtab(int position) {
        // The bound 5 equals the number of entries added to both lists in initViewPager.
        for (int i = 0; i < 5; i++) {
            if (i == position) {
                tablist.get(i).setTextColor(getResources().getColor(R.color.blue));
                tabviewlist.get(i).setVisibility(View.VISIBLE);
            } else {
                tablist.get(i).setTextColor(getResources().getColor(R.color.black_070707));
                tabviewlist.get(i).setVisibility(View.INVISIBLE);
            }
        }
        // Hidden first so that only the 已完成 branch below shows it again.
        my_orders_completed.setVisibility(View.GONE);
        // The code is chosen from the displayed text, so the layout's tab strings must match these
        // literals exactly.
        type = tablist.get(position).getText().toString();
        if (type.equals("新任务")) {
            tabIndex = "1";
        } else if (type.equals("待取货")) {
            tabIndex = "6";
        } else if (type.equals("配送中")) {
            tabIndex = "2";
        } else if (type.equals("已取消")) {
            tabIndex = "3";
        } else if (type.equals("全部订单")) {
            tabIndex = "0";
        } else if (type.equals("已完成")) {
            tabIndex = "5";
            my_orders_completed.setVisibility(View.VISIBLE);
        } else {
            tabIndex = "0";
        }
        page = 1;
        initListData();
    }

    /**
     * Single entry point for list loads, used by tab changes, pull-to-refresh and bottom-of-list
     * paging.
     */
    private void initListData() {
        getdata();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_tab_01:
                changtab(0);
                break;
            case R.id.home_tab_02:
                changtab(1);
                break;
            case R.id.home_tab_03:
                changtab(2);
                break;
            case R.id.home_tab_04:
                changtab(3);
                break;
            case R.id.home_tab_05:
                changtab(4);
                break;
            case R.id.start_timell://显示起始时间
                // The picker starts on the chosen start date, or on 2023-01-01 if none is chosen.
                // Its range runs from 2023-01-01 to the date from DataUtil.getStringDateDay(),
                // which must also be a dash-separated year-month-day string.
                showtimepicker(0, start_time_tv.getText().toString().equals("") ? "2023-01-01" : start_time_tv.getText().toString(), "2023-01-01", DataUtil.getStringDateDay());
                break;
            case R.id.end_timell://显示终止时间
                // An end date can only be picked after a start date, because the start date is the
                // lower bound of the end picker.
                if (start_time_tv.getText().toString().equals("")) {
                    AlertUtil.showToast(MyOrdersActivity.this, "请选择开始时间");
                    return;
                }
                // The end picker starts on the current end date or, if none is chosen, on the
                // start date; its lower bound is the start date, so the end date cannot come
                // before it.
                showtimepicker(1, end_timell_tv.getText().toString().equals("") ? start_time_tv.getText().toString() : end_timell_tv.getText().toString(), start_time_tv.getText().toString(), DataUtil.getStringDateDay());
                break;
            case R.id.time_sreath://搜索
                // Both dates must be set before searching; the search then reloads from page 1
                // with the current tab's code.
                if (start_time_tv.getText().toString().equals("")) {
                    AlertUtil.showToast(MyOrdersActivity.this, "请选择开始时间");
                    return;
                }
                if (end_timell_tv.getText().toString().equals("")) {
                    AlertUtil.showToast(MyOrdersActivity.this, "请选择结束时间");
                    return;
                }
                page = 1;
                getdata();
                break;
        }
    }

    /**
     * Sets up a vertical list backed by MyListAdapter and adds the scroll listener that drives
     * paging.
     */
    private void initRecyclerView() {
        rv_waterfall.setHasFixedSize(true);
        rv_waterfall.setItemAnimator(null);
        rv_waterfall.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyListAdapter(this);
        rv_waterfall.setAdapter(adapter);

        rv_waterfall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                // A load is triggered when scrolling stops with the last item visible. For
                // example, with 10 items the last visible position must be 9. The child-count
                // check keeps an empty list, where 0 - 1 is -1, from matching.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == totalItemCount - 1 && visibleItemCount > 0) {
                    Log.e("Acme", "123333333333--到底了");
                    // The page number is raised before the request; if the request fails, onFail
                    // lowers it again.
                    if (have_more) {
                        page = page + 1;
                        initListData();
                    }
                }
            }
        });

    }

    /**
     * Adds a Material pull header and turns off the library's own load-more. A pull then calls
     * onRefresh on this activity.
     */
    private void initRefreshLayout() {
        MaterialHeader materialHeader = new MaterialHeader(this);
        refreshlayout.setRefreshHeader(materialHeader);
        mRefreshLayout.setPrimaryColorsId(R.color.white, android.R.color.holo_red_dark);
        // Further pages are loaded by the RecyclerView scroll listener instead.
        mRefreshLayout.setEnableLoadMore(false);//取消加载更多功能
        mRefreshLayout.setOnRefreshListener(this);//下拉刷新功能,在onRefresh()方法内写具体操作
    }

    /**
     * Posts an action for one order to the given endpoint. For "receive_order", type is "1" when
     * status contains 调度 and "0" otherwise; "sure_order" sends ps_id as type, and other endpoints
     * send no type. Codes 200 and 11 reload page 1.
     */
    private void changdata(String url, String id, String status, String ps_id) {
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        if (url.equals("receive_order")) {
            if (status.contains("调度")) {
                map.put("type", "1");
            } else {
                map.put("type", "0");
            }

        } else if (url.equals("sure_order")) {
            map.put("type", ps_id);
        }
        map.put("userToken", SharedpreferencesUtil.getToken(this));
        map.put("id", id);
        map.put("lat", "" + HomeFragment.homefragment.lat);
        map.put("lng", "" + HomeFragment.homefragment.lng);
        JSONObject jsonObject = new JSONObject(map);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, url, "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONObject json = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    // Reloading from page 1 shows the order in its new state and drops rows that
                    // no longer belong to the current tab.
                    if (json.getInt("code") == 200) {
                        page = 1;
                        getdata();
                        AlertUtil.showToast(MyOrdersActivity.this, "操作成功");
                    } else if (json.getInt("code") == 11) {//跟新订单数据
                        page = 1;
                        getdata();
                        AlertUtil.showToast(MyOrdersActivity.this, json.getString("message"));
                    } else if (json.getInt("code") == -666 || json.getInt("code") == -999 || json.getInt("code") == -777) {
                        LoginUtil.loginOut(MyOrdersActivity.this);
                        AlertUtil.showToast(MyOrdersActivity.this, json.getString("message"));
                    } else {
                        //请求失败走这里
                        AlertUtil.showToast(MyOrdersActivity.this, json.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoadingDialog();
            }

        });
    }

    /**
     * A pull-to-refresh always reloads the first page of the current tab and date range.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        initListData();
    }

    /**
     * 转单到大厅
     */
    private void getselectrider(String ofid) {
        // The request body fixes rider_id to "0" and type to "3" for the given order. On code 200
        // the first page is reloaded without a toast.
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("userToken", SharedpreferencesUtil.getToken(this));
        map.put("id", ofid);
        map.put("rider_id", "0");
        map.put("type", "3");
        JSONObject jsonObject = new JSONObject(map);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "transform_order", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONObject json = new JSONObject(response.toString());
                    Log.e("网络请求结果", "选择骑手---" + response.toString());
                    if (json.getInt("code") == 200) {
                        page = 1;
                        getdata();
                    } else if (json.getInt("code") == -666 || json.getInt("code") == -999 || json.getInt("code") == -777) {
                        LoginUtil.loginOut(MyOrdersActivity.this);
                        AlertUtil.showToast(MyOrdersActivity.this, json.getString("message"));
                    } else {
                        //请求失败走这里
                        AlertUtil.showToast(MyOrdersActivity.this, json.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoadingDialog();
            }

        });
    }

    /**
     * 获取骑手列表
     */
    private void getriderlist(String ofid) {
        // The order id is not sent with this request; it is kept for the transfer dialog and for
        // getselectrider. An empty "data" array only shows a toast. Otherwise the transfer dialog
        // opens, and its positive button asks for confirmation before getselectrider runs.
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("userToken", SharedpreferencesUtil.getToken(this));
        JSONObject jsonObject = new JSONObject(map);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "rider_list", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONObject json = new JSONObject(response.toString());
                    Log.e("网络请求结果", "骑手列表---" + response.toString());
                    if (json.getInt("code") == 200) {
                        JSONArray jsonArray = json.getJSONArray("data");
                        if (jsonArray.length() == 0) {
                            AlertUtil.showToast(MyOrdersActivity.this, "暂无骑手可以转单");
                        } else {
                            AlertUtil.showTransferAlert(MyOrdersActivity.this, ofid, json.getJSONArray("data"), "myorder", new AlertUtil.AlertDialogBtnClickListener() {
                                @Override
                                public void clickPositive() {
                                    AlertUtil.showDeleteAlert(MyOrdersActivity.this, "是否转单到大厅", new AlertUtil.AlertDialogBtnClickListener() {
                                        @Override
                                        public void clickPositive() {
                                            getselectrider(ofid);
                                        }

                                        @Override
                                        public void clickNegative() {

                                        }
                                    });
                                }

                                @Override
                                public void clickNegative() {

                                }
                            });
                        }
                    } else if (json.getInt("code") == -666 || json.getInt("code") == -999 || json.getInt("code") == -777) {
                        LoginUtil.loginOut(MyOrdersActivity.this);
                        AlertUtil.showToast(MyOrdersActivity.this, json.getString("message"));
                    } else {
                        //请求失败走这里
                        AlertUtil.showToast(MyOrdersActivity.this, json.getString("message"));
                    }
                    hideLoadingDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    //下面是对调用接口接收的操作按钮

    /**
     * @param flag      操作类型：1 转单，5 送达站点，8 确认完成，12 配送完成，其余对应接单、上传凭证、出站等接口
     * @param id        订单id
     * @param pay_price 价格
     * @param status    类型 用作判断 调度 还是 库存
     */
    public void changorder(int flag, String id, String pay_price, String status, String ps_id) {
        // Maps an action flag to its request: 1 opens the rider list; 2, 3 and 4 go to
        // receive_order; 6 and 10 to report_order; 7, 11 and 13 to report_order_out. 5 and 12
        // confirm and then call sure_order, and 8 confirms and then calls complete_order. Any
        // other flag does nothing.
        if (flag == 1) {
            getriderlist(id);
        } else if (flag == 2 || flag == 3 || flag == 4) {
            changdata("receive_order", id, status, ps_id);
        } else if (flag == 6 || flag == 10) {
            changdata("report_order", id, status, ps_id);
        } else if (flag == 7 || flag == 11 || flag == 13) {
            changdata("report_order_out", id, status, ps_id);
        } else if (flag == 12 || flag == 5) {
            // One dialog serves both flags; only its question text differs, and confirming sends
            // the same sure_order request.
            AlertUtil.showDeleteAlert(MyOrdersActivity.this, "是否" + (flag == 12 ? "配送完成" : "送达站点") + "?", new AlertUtil.AlertDialogBtnClickListener() {
                @Override
                public void clickPositive() {
                    changdata("sure_order", id, status, ps_id);
                }

                @Override
                public void clickNegative() {

                }
            });
        } else if (flag == 8) {
            AlertUtil.showDeleteAlert(MyOrdersActivity.this, "是否确认完成?", new AlertUtil.AlertDialogBtnClickListener() {
                @Override
                public void clickPositive() {
                    changdata("complete_order", id, status, ps_id);
                }

                @Override
                public void clickNegative() {

                }
            });
        }
    }

    /**
     * 取消转单
     */
    public void cancel_transform_order(String id) {
        // Posts the order id with the token and location. Replies are handled as in changdata:
        // codes 200 and 11 reload page 1, the three session codes log out, and anything else shows
        // the server message.
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("userToken", SharedpreferencesUtil.getToken(this));
        map.put("id", id);
        map.put("lat", "" + HomeFragment.homefragment.lat);
        map.put("lng", "" + HomeFragment.homefragment.lng);
        JSONObject jsonObject = new JSONObject(map);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "cancel_transform_order", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONObject json = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    if (json.getInt("code") == 200) {
                        page = 1;
                        getdata();
                        AlertUtil.showToast(MyOrdersActivity.this, "操作成功");
                    } else if (json.getInt("code") == 11) {//跟新订单数据
                        page = 1;
                        getdata();
                        AlertUtil.showToast(MyOrdersActivity.this, json.getString("message"));
                    } else if (json.getInt("code") == -666 || json.getInt("code") == -999 || json.getInt("code") == -777) {
                        LoginUtil.loginOut(MyOrdersActivity.this);
                        AlertUtil.showToast(MyOrdersActivity.this, json.getString("message"));
                    } else {
                        //请求失败走这里
                        AlertUtil.showToast(MyOrdersActivity.this, json.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoadingDialog();
            }

        });

    }

    @Override
    public void onFail(String tag, ErrorConnectModel errorBean) {
        hideLoadingDialog();
        AlertUtil.showToast(this, errorBean.getMessage());
        refreshlayout.finishRefresh();
        // A failed next page is asked for again on the next scroll to the end.
        if (tag.equals("orderlist") && page > 1) {
            page--;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference stops callers from reaching a destroyed activity through
        // it.
        myordersactivity = null;
    }

    /**
     * Opens a year-month-day picker limited to startdate..enddate and starting at time. All three
     * strings must have three dash-separated numeric parts, or the split and parse fail. The
     * chosen date is written back as yyyy-MM-dd to the start fields when timetype is 0, or to the
     * end fields otherwise.
     */
    public void showtimepicker(int timetype, String time, String startdate, String enddate) {
        String[] selected_DATE = time.split("-");
        String[] kais_DATE = startdate.split("-");
        String[] jies_DATE = enddate.split("-");
        Calendar selectedDate = Calendar.getInstance();
        // Calendar months count from 0, so "2023-01-01" becomes set(2023, 0, 1). The time of day
        // stays at the current time because only year, month and day are replaced.
        selectedDate.set(Integer.valueOf(selected_DATE[0]), Integer.valueOf(selected_DATE[1]) - 1, Integer.valueOf(selected_DATE[2]));

        Calendar startDate = Calendar.getInstance();
        startDate.set(Integer.valueOf(kais_DATE[0]), Integer.valueOf(kais_DATE[1]) - 1, Integer.valueOf(kais_DATE[2]));

        Calendar endDate = Calendar.getInstance();
        endDate.set(Integer.valueOf(jies_DATE[0]), Integer.valueOf(jies_DATE[1]) - 1, Integer.valueOf(jies_DATE[2]));
        // Only the year, month and day wheels are enabled, and the range and initial date come
        // from the three calendars above.
        pvtime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {//选中事件回调
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // timetype 0 fills the start date and any other value fills the end date. The value
                // sent to the server and the label are set together.
                if (timetype == 0) {
                    start_time = sdf.format(date);
                    start_time_tv.setText(sdf.format(date));
                } else {
                    end_time = sdf.format(date);
                    end_timell_tv.setText(sdf.format(date));
                }

            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                //当滑动时的回调，一般用于设置WheelView label标签

            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setItemVisibleCount(6)
                .setRangDate(startDate, endDate)
                .setLineSpacingMultiplier(2F)
                .isAlphaGradient(true)
                .setDate(selectedDate)
                .build();
        // Each call builds and shows a fresh picker, replacing the previous one in pvtime.
        pvtime.show();
    }
}
