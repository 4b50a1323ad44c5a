/*
 * Shows a paged, tab-filtered order list and opens the statistics and rider-management screens.
 * Tab clicks, pull-to-refresh, the date search and reaching the list bottom set the shared page
 * counter and the filter code data, then call getdata, which posts them with the stored site ids
 * and a page size of 10. Its listener replaces the adapter contents on page 1, appends on later
 * pages and sets have_more when exactly 10 rows came back, while onFail steps page back after a
 * failed later page. Picked dates are sent only with the completed filter, and getriderlist feeds
 * a rider-assignment dialog.
 */
package com.dalvenia.xyy.expressdelivery.fragment;

import android.content.Intent;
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
import com.ixmelia.lib.fragment.BaseFragment;
import com.ixmelia.lib.util.DataUtil;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.adapter.GridListAdapter;
import com.dalvenia.xyy.expressdelivery.administrators.DataStatisticsActivity;
import com.dalvenia.xyy.expressdelivery.administrators.RiderManagementActivity;
import com.dalvenia.xyy.expressdelivery.model.NewGoodsModel;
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

@ContentView(R.layout.fragment_gridmanager)
public class GridManageFragment extends BaseFragment implements View.OnClickListener, NetWorkCallBack,
        OnRefreshListener {
    @ViewInject(R.id.rv_waterfall)
    private RecyclerView rv_waterfall;
    public GridListAdapter adapter;
    @ViewInject(R.id.refreshlayout)
    private RefreshLayout mRefreshLayout;
    /**
     * Injected from the same id as mRefreshLayout, so both fields are one widget seen through two
     * types; this one sets the header and finishes refreshes, the other sets colors, load-more and
     * the refresh listener.
     */
    @ViewInject(R.id.refreshlayout)
    private SmartRefreshLayout refreshlayout;
    /**
     * Label of the selected tab, copied from the tab's text in changtab; it picks the filter code
     * there and appears in the response log.
     */
    String type = "全部订单";
    /**
     * Filter code sent as tabIndex: 0 for all orders, otherwise 1, 6, 2, 3 or 5 as mapped from the
     * tab label in changtab; the value 5 also makes getdata send the date range.
     */
    String data = "0";
    /**
     * True when the last order response held a full page of 10 rows; the scroll listener requests
     * the next page only while it is set.
     */
    boolean have_more = false;
    @ViewInject(R.id.on_data)
    RelativeLayout on_data;
    /**
     * Public static handle to the instance that last ran initData, letting code outside this
     * fragment reach it.
     */
    public static GridManageFragment gridmanagefragment;
    @ViewInject(R.id.gridmanager_datastatistics)
    LinearLayout gridmanager_datastatistics;
    @ViewInject(R.id.gridmanager_ridermanagement)
    LinearLayout gridmanager_ridermanagement;
    TextView home_tab_00, home_tab_01, home_tab_02, home_tab_03, home_tab_04, home_tab_05;
    View home_tab_view00, home_tab_view01, home_tab_view02, home_tab_view03, home_tab_view04, home_tab_view05;
    /**
     * Tab labels in index order 0 to 5; changtab reads them by index and expects six entries,
     * matching its loop bound.
     */
    List<TextView> tablist;
    @ViewInject(R.id.start_timell)
    LinearLayout start_timell;
    @ViewInject(R.id.start_time_tv)
    TextView start_time_tv;
    @ViewInject(R.id.end_timell)
    LinearLayout end_timell;
    @ViewInject(R.id.end_timell_tv)
    TextView end_timell_tv;
    @ViewInject(R.id.time_sreath)
    TextView time_sreath;
    TimePickerView pvtime;
    /**
     * Picked dates as yyyy-MM-dd, written together with the text views in the picker callback; the
     * click checks read the text views, while getdata sends these fields.
     */
    String start_time = "", end_time = "";

    @Override
    protected void initData() {
        gridmanagefragment=this;
        // Only the fixed buttons and date fields get listeners here; the six tab labels are looked
        // up and wired in initViewPager.
        gridmanager_datastatistics.setOnClickListener(this);
        gridmanager_ridermanagement.setOnClickListener(this);
        start_timell.setOnClickListener(this);
        end_timell.setOnClickListener(this);
        time_sreath.setOnClickListener(this);
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initWidgetActions() {
        // initdata resets page to 1 before initViewPager issues the first request, so the first
        // load always asks for page 1 of the default all-orders filter.
        initdata();
        initRefreshLayout();
        initViewPager();
    }

    private void initRefreshLayout() {
        MaterialHeader header = new MaterialHeader(getActivity());
        refreshlayout.setRefreshHeader(header);
        mRefreshLayout.setPrimaryColorsId(R.color.white, android.R.color.holo_red_dark);
        // Built-in load-more stays off; further pages are requested by the scroll listener added
        // in initRecyclerView, and pull-down calls onRefresh.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Binds the six tab labels and their indicator views into two parallel lists whose positions
     * are the indexes changtab uses, then builds the list and loads the first page.
     */
    private void initViewPager() {
        tablist = new ArrayList<>();
        tabviewlist = new ArrayList<>();
        home_tab_00 = view.findViewById(R.id.home_tab_00);
        home_tab_01 = view.findViewById(R.id.home_tab_01);
        home_tab_02 = view.findViewById(R.id.home_tab_02);
        home_tab_03 = view.findViewById(R.id.home_tab_03);
        home_tab_04 = view.findViewById(R.id.home_tab_04);
        home_tab_05 = view.findViewById(R.id.home_tab_05);

        home_tab_view00 = view.findViewById(R.id.home_tab_view00);
        home_tab_view01 = view.findViewById(R.id.home_tab_view01);
        home_tab_view02 = view.findViewById(R.id.home_tab_view02);
        home_tab_view03 = view.findViewById(R.id.home_tab_view03);
        home_tab_view04 = view.findViewById(R.id.home_tab_view04);
        home_tab_view05 = view.findViewById(R.id.home_tab_view05);

        home_tab_00.setOnClickListener(this);
        home_tab_01.setOnClickListener(this);
        home_tab_02.setOnClickListener(this);
        home_tab_03.setOnClickListener(this);
        home_tab_04.setOnClickListener(this);
        home_tab_05.setOnClickListener(this);

        tablist.add(home_tab_00);
        tablist.add(home_tab_01);
        tablist.add(home_tab_02);
        tablist.add(home_tab_03);
        tablist.add(home_tab_04);
        tablist.add(home_tab_05);

        tabviewlist.add(home_tab_view00);
        tabviewlist.add(home_tab_view01);
        tabviewlist.add(home_tab_view02);
        tabviewlist.add(home_tab_view03);
        tabviewlist.add(home_tab_view04);
        tabviewlist.add(home_tab_view05);
        // initRecyclerView must run before getdata, because the response listener writes into
        // adapter, which only initRecyclerView creates.
        initRecyclerView();
        getdata();
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.gridmanager_datastatistics:
                startActivity(new Intent(getActivity(), DataStatisticsActivity.class));
                break;
            case R.id.gridmanager_ridermanagement:
                startActivity(new Intent(getActivity(), RiderManagementActivity.class));
                break;
            case R.id.home_tab_00:
                changtab(0);
                break;
            case R.id.home_tab_01:
                changtab(1);
                break;
            case R.id.home_tab_02:
                changtab(2);
                break;
            case R.id.home_tab_03:
                changtab(3);
                break;
            case R.id.home_tab_04:
                changtab(4);
                break;
            case R.id.home_tab_05:
                changtab(5);
                break;
            case R.id.start_timell:
                // The start picker opens at the current start text or a fixed default when none is
                // chosen, and its upper bound is the string from DataUtil.getStringDateDay(),
                // which must be dash-separated year-month-day for showtimepicker to parse.
                showtimepicker(0, start_time_tv.getText().toString().equals("") ? "2023-01-01" : start_time_tv.getText().toString(), "2023-01-01",
                        DataUtil.getStringDateDay());
                break;
            case R.id.end_timell:
                // An end date cannot be picked before a start date exists, because the start text
                // is needed as the picker's lower bound.
                if (start_time_tv.getText().toString().equals("")) {
                    AlertUtil.showToast(getActivity(), "请选择开始时间");
                    return;
                }
                // Opens at the chosen end date or, if none, at the start date; the range begins at
                // the start date, so a newly picked end cannot precede the start.
                showtimepicker(1, end_timell_tv.getText().toString().equals("") ? start_time_tv.getText().toString() : end_timell_tv.getText().toString(), start_time_tv.getText().toString(),
                        DataUtil.getStringDateDay());
                break;
            case R.id.time_sreath:
                // Search needs both dates, then reloads from page 1; getdata includes the dates
                // only while data is 5, so on other tabs this just refetches the current tab.
                if (start_time_tv.getText().toString().equals("")) {
                    AlertUtil.showToast(getActivity(), "请选择开始时间");
                    return;
                }
                if (end_timell_tv.getText().toString().equals("")) {
                    AlertUtil.showToast(getActivity(), "请选择结束时间");
                    return;
                }
                page = 1;
                getdata();
                break;
        }
    }

    /**
     * Underline views paired by index with tablist; the selected one is shown and the rest set
     * INVISIBLE, which keeps their layout space.
     */
    List<View> tabviewlist;

    /**
     * Highlights tab i, derives the filter code from that tab's displayed text and reloads from
     * page 1; e.g. a tab whose text is 配送中 sets data to 2, while text matching no label leaves
     * data at its previous value.
     */
    private void changtab(int i) {
        // The bound 6 must equal the size of tablist and tabviewlist, or get(j) throws.
        for (int j = 0; j < 6; j++) {
            if (i == j) {
                tablist.get(j).setTextColor(getActivity().getResources().getColor(R.color.blue));
                tabviewlist.get(j).setVisibility(View.VISIBLE);
            } else {
                tablist.get(j).setTextColor(getActivity().getResources().getColor(R.color.black_070707));
                tabviewlist.get(j).setVisibility(View.INVISIBLE);
            }
        }
        // The completed-orders panel is hidden first and shown again only in the 已完成 branch below.
        my_orders_completed.setVisibility(View.GONE);
        // The filter is chosen by comparing displayed text, so the layout's tab labels must match
        // these strings exactly.
        type = tablist.get(i).getText().toString();
        if (type.equals("全部订单")) {
            data = "0";
        } else if (type.equals("新任务")) {
            data = "1";
        } else if (type.equals("待取货")) {
            data = "6";
        } else if (type.equals("配送中")) {
            data = "2";
        } else if (type.equals("已取消")) {
            data = "3";
        } else if (type.equals("已完成")) {
            data = "5";
            my_orders_completed.setVisibility(View.VISIBLE);
        }
        // A tab switch restarts paging so the response replaces the list instead of appending to
        // the previous tab's rows.
        page = 1;
        initListData();
    }

    @ViewInject(R.id.my_orders_completed)
    LinearLayout my_orders_completed;

    private void initListData() {
        getdata();
    }

    /**
     * Only resets the page counter; in this class it is called only from initWidgetActions.
     */
    public void initdata() {
        page = 1;
    }

    @Override
    public void onSuccess(Object netWorkTitle) {

    }

    /**
     * Called for a failed request of either kind, told apart by the tag string s given to
     * postJSON; it first clears the loading dialog and refresh spinner.
     */
    @Override
    public void onFail(String s, ErrorConnectModel errorConnectModel) {
        hideLoadingDialog();
        refreshlayout.finishRefresh();
        // Undoes the page++ of a failed load-more: a failed request for page 3 leaves page at 2,
        // so the next bottom scroll asks for 3 again; rider-list failures leave page alone.
        if (s.equals("orderlist") && page > 1) {
            page--;
        }
    }

    /**
     * Posts the current filter and page under the tag orderlist with the WangGe/ prefix; the
     * loading dialog shown here is hidden by the response listener or by onFail.
     */
    public void getdata() {
        showLoadingDialog();
        HashMap<String, Object> mHashMap = new HashMap<>();
        mHashMap.put("site_ids", SharedpreferencesUtil.getAttribut(getActivity()));
        mHashMap.put("tabIndex", data);
        mHashMap.put("page", page + "");
        // Page size 10 must stay equal to the full-page check that sets have_more in the response
        // listener.
        mHashMap.put("limit", "10");
        // Dates are sent only for the completed filter, and they are empty strings if no date was
        // picked yet.
        if (data.equals("5")) {
            mHashMap.put("start_time", start_time);
            mHashMap.put("end_time", end_time);
        }
        JSONObject jsonObject = new JSONObject(mHashMap);
        Log.e("网络请求结果33333", jsonObject.toString());
        NetWorkRoute.postJSON(getActivity(), VolleyPostRequest.DataType.JSON, jsonObject, "orderlist",
                "WangGe/", this,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // A response without an int code key throws JSONException, skipping
                            // the list update but not the cleanup after the catch.
                            JSONObject j = new JSONObject(jsonObject.toString());
                            Log.e("网络请求结果", type + "---" + jsonObject.toString());
                            if (j.getInt("code") == 200) {
                                Gson gson = new Gson();
                                NewGoodsModel entity = gson.fromJson(jsonObject.toString(), NewGoodsModel.class);
                                List<NewGoodsModel.Data> list = entity.getData();
                                // Page 1 replaces the whole list, as after a tab switch, refresh
                                // or search; later pages append, and an empty later page shows the
                                // no-more-data toast and adds nothing.
                                if (page == 1) {
                                    adapter.replaceAll(list);
                                } else {
                                    if (list.size() == 0) {
                                        AlertUtil.showToast(getActivity(), "没有更多数据");
                                    }
                                    adapter.addData(list);
                                }
                                // The empty-state view appears only when the first page is empty;
                                // an empty later page keeps the rows already shown.
                                if (list.size() == 0 && page == 1) {
                                    on_data.setVisibility(View.VISIBLE);
                                } else {
                                    on_data.setVisibility(View.GONE);
                                }
                                // Exactly 10 rows means another page may exist: 10 rows on page 2
                                // lets the next bottom scroll ask for page 3, while 7 rows stops
                                // paging.
                                if (list.size() == 10) {
                                    have_more = true;
                                } else {
                                    have_more = false;
                                }
                            } else if (j.getInt("code") == -666 || j.getInt("code") == -999
                                    || j.getInt("code") == -777) {
                                // For these three codes the user is logged out before the server
                                // message is shown; any other non-200 code only shows the message.
                                LoginUtil.loginOut(getActivity());
                                AlertUtil.showToast(getActivity(), j.getString("message"));
                            } else {
                                AlertUtil.showToast(getActivity(), j.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the try/catch, so the spinner and loading dialog are cleared
                        // even when parsing fails.
                        refreshlayout.finishRefresh();
                        refreshlayout.autoLoadMore();
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Pull-down restarts from page 1 with the current tab filter and, for the completed tab, the
     * picked dates.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        initListData();
    }

    private void initRecyclerView() {
        rv_waterfall.setHasFixedSize(true);
        rv_waterfall.setItemAnimator(null);//关闭item动画
        rv_waterfall.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives the filter code held at creation, which is 0 here; data is later
        // reassigned, not mutated, so tab switches do not change the value it was given.
        adapter = new GridListAdapter(getActivity(), data);
        rv_waterfall.setAdapter(adapter);
        // Loads the next page when scrolling stops with the last item visible: with 10 rows the
        // last position is 9, equal to itemCount - 1, so if have_more is set page goes from 1 to 2
        // and initListData runs.
        rv_waterfall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPosition;
                int itemCount = recyclerView.getAdapter().getItemCount();
                lastPosition = layoutManager.findLastVisibleItemPosition();//获取最后一个item的位置
                int childCount = recyclerView.getChildCount();//获取当前屏幕可见的item数量
                // For an empty list findLastVisibleItemPosition returns NO_POSITION (-1) and
                // itemCount - 1 is also -1, so childCount > 0 keeps that case from counting as the
                // bottom.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition == itemCount - 1 && childCount > 0) {
                    Log.e("Fabrikam", "123333333333--到底了");
                    if (have_more) {
                        //直接请求数据
                        page++;
                        initListData();
                    }
                }
            }
        });
    }

    /**
     * Requests riders for shop_id (sent as site_id) and rider_id, then opens the selection dialog
     * for parcel_id, which is passed to the dialog but not sent; a failure reaches onFail under
     * the tag tan_rider_list.
     */
    public void getriderlist(String parcel_id, String shop_id, String rider_id) {
        showLoadingDialog();//展示加载提示框
        HashMap<String, Object> mHashMap = new HashMap<>();
        mHashMap.put("site_id", shop_id);
        mHashMap.put("rider_id", rider_id);
        JSONObject jsonObject = new JSONObject(mHashMap);
        Log.e("网络请求结果", "骑手列表---" + jsonObject.toString());
        NetWorkRoute.postJSON(getActivity(), VolleyPostRequest.DataType.JSON, jsonObject, "tan_rider_list",
                "WangGe/", this,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            JSONObject j = new JSONObject(jsonObject.toString());
                            Log.e("网络请求结果", "骑手列表---" + jsonObject.toString());
                            if (j.getInt("code") == 200) {
                                //根据业务处理
                                if (j.getJSONArray("data").length() == 0) {
                                    AlertUtil.showToast(getActivity(), "暂无骑手可以指派");
                                } else {
                                    // The dialog gets the raw rider array and the gridmain tag;
                                    // both button callbacks are empty, so this fragment takes no
                                    // action on either button.
                                    AlertUtil.showWGselectAlert(getActivity(), parcel_id,
                                            j.getJSONArray("data"),"gridmain", new AlertUtil.AlertDialogBtnClickListener() {
                                                @Override
                                                public void clickPositive() {
                                                }

                                                @Override
                                                public void clickNegative() {
                                                }
                                            });
                                }

                            } else if (j.getInt("code") == -666 || j.getInt("code") == -999
                                    || j.getInt("code") == -777) {
                                LoginUtil.loginOut(getActivity());
                                AlertUtil.showToast(getActivity(), j.getString("message"));
                            } else {
                                //业务问题处理
                                AlertUtil.showToast(getActivity(), j.getString("message"));
                            }
                            hideLoadingDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Opens a year-month-day picker where nowtime is the date shown first and s and e the earliest
     * and latest selectable dates; timetype 0 writes the pick to the start fields, any other value
     * to the end fields.
     */
    public void showtimepicker(final int timetype, String nowtime, String s, String e) {
        String[] now = nowtime.split("-");
        String[] start_s = s.split("-");
        // Each string must split into at least three numeric parts, otherwise Integer.valueOf or
        // the array index throws.
        String[] end_e = e.split("-");
        //时间选择器
        Calendar startcalendar = Calendar.getInstance();
        // Calendar months are zero-based, so a month part of 03 becomes 2.
        startcalendar.set(Integer.valueOf(now[0]), Integer.valueOf(now[1]) - 1, Integer.valueOf(now[2]));
        Calendar s_startcalendar = Calendar.getInstance();
        s_startcalendar.set(Integer.valueOf(start_s[0]), Integer.valueOf(start_s[1]) - 1, Integer.valueOf(start_s[2]));
        Calendar e_endcalendar = Calendar.getInstance();
        e_endcalendar.set(Integer.valueOf(end_e[0]), Integer.valueOf(end_e[1]) - 1, Integer.valueOf(end_e[2]));
        pvtime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The pick is formatted back as yyyy-MM-dd, the shape showtimepicker splits when
                // this text is later reused as a start date or lower bound.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                if (timetype == 0) {
                    start_time = sdf.format(date);
                    start_time_tv.setText(sdf.format(date));
                } else {
                    end_time = sdf.format(date);
                    end_timell_tv.setText(sdf.format(date));
                }
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setItemVisibleCount(6)//设置最大可见项目数量
                .setRangDate(s_startcalendar, e_endcalendar)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .setDate(startcalendar)
                .build();
        pvtime.show();
    }
}
