/*
 * Shows a balance screen with two tabs: a paged bill list filtered by type and date, and income
 * and outcome statistics drawn as a grouped bar chart. initData picks the starting tab from the
 * "type" intent extra and sends the matching request. Choices in the filter popups and date
 * pickers, and the pull-to-refresh, lead back to balance_list or tongji. Both requests post JSON
 * with the stored user token through NetWorkRoute and handle replies in their own listeners, while
 * onFail handles failures for both. Shared fields such as page, is_view, start_time, zhangdantype
 * and tongjitype carry the current filters between the popups and the requests.
 */
package com.dalvenia.xyy.expressdelivery.user;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.androidx.widget.CalendarView;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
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
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.adapter.BalanceStatisticsAdapter;
import com.dalvenia.xyy.expressdelivery.adapter.MonthAdapter;
import com.dalvenia.xyy.expressdelivery.model.BarChartBean;
import com.dalvenia.xyy.expressdelivery.model.BillModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

//余额统计
@ContentView(R.layout.activity_balance_statistics)
public class BalanceStatisticsActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, NetWorkCallBack {
    @ViewInject(R.id.balance_statistics_back)
    LinearLayout balance_statistics_back;
    @ViewInject(R.id.statistics_tab_01)
    TextView statistics_tab_01;
    @ViewInject(R.id.statistics_tab_02)
    TextView statistics_tab_02;
    @ViewInject(R.id.statistics_tab_view01)
    View statistics_tab_view01;
    @ViewInject(R.id.statistics_tab_view02)
    View statistics_tab_view02;

    @ViewInject(R.id.statistics_all)
    LinearLayout statistics_all;

    @ViewInject(R.id.detail_title)
    RelativeLayout detail_title;

    @ViewInject(R.id.on_data)
    RelativeLayout on_data;


    @ViewInject(R.id.amount_day)
    private TextView amount_day;
    @ViewInject(R.id.amount_mouth)
    private TextView amount_mouth;

    @ViewInject(R.id.statistics_day)
    LinearLayout statistics_day;

    /**
     * Holds the type popup made by the latest showAllPop. onClick dismisses it from the type
     * cases, and those view ids exist only inside that popup, so those cases only arrive while it
     * is built.
     */
    PopupWindow popall;

    CalendarView calendar;
    LinearLayout ll_day;
    LinearLayout ll_month;
    TextView ll_day_title;

    @ViewInject(R.id.rv_waterfall)
    private RecyclerView rv_waterfall;
    /**
     * Created in initRecyclerView. balance_list replaces its items on page 1 and appends to them
     * on later pages.
     */
    public BalanceStatisticsAdapter adapter;

    /**
     * This field and the next are injected from the same view id, so they name one layout. This
     * one is used through the RefreshLayout interface in initRefreshLayout; the next one is used
     * for setRefreshHeader and finishRefresh.
     */
    @ViewInject(R.id.refreshlayout)
    private RefreshLayout mRefreshLayout;

    @ViewInject(R.id.refreshlayout)
    private SmartRefreshLayout refreshlayout;


    //搜索类型统计
    TextView pop_day_now, pop_all_more, pop_all_txjl, pop_all_ddsr, pop_all_qbzc, pop_all_bxzc, pop_all_kkzc;

    //类型全部日期相关
    TextView popday_tab_01, popday_tab_02;
    View popday_tab_view01, popday_tab_view02;
    /**
     * The sentinel "全部日期" means no date filter. Otherwise this holds a day as yyyy年MM月dd日 or a
     * month label from the grid, and showDayPop reads it to decide what to highlight.
     */
    String checktime = "全部日期"; //判断日周 月切换显示
    /**
     * showAllPop matches this against six fixed labels to put check_bg on the selected entry.
     */
    String checktype = "全部类型"; //判断切换显示

    /**
     * Starting tab from the intent extra: 0 opens the bill list, and any other value opens the
     * statistics tab.
     */
    int type = 0;

    /**
     * Bill page number sent by balance_list. Each filter change resets it to 1, the scroll
     * listener raises it, and onFail lowers it again after a failed later page.
     */
    protected int page = 1;

    /**
     * Set by each bill reply. It is true only when the page held exactly 10 items, the request
     * limit, and that lets the scroll listener ask for the next page.
     */
    boolean have_more = false;

    /**
     * Type filter sent as is_view. The "全部类型" entry sets -1, and each other label in onClick sets
     * its own number.
     */
    int is_view = -1;

    //选择时间对应值

    String start_time = "全部日期";

    //统计折线相关（月周年切换相关）

    @ViewInject(R.id.statistics_selecttime_text)
    private TextView statistics_selecttime_text;
    @ViewInject(R.id.statistics_selecttime_ll)
    private LinearLayout statistics_selecttime_ll;

    /**
     * A new picker is built every time the month or day picker is opened.
     */
    TimePickerView pvmonthtime, pvdaytime;


    /**
     * Statistics mode: 0 sends statistics_time_day with type 0, and 1 sends statistics_time_month
     * with type 1. It also decides which picker the time row opens.
     */
    int tongjitype = 0; //统计切换方式
    /**
     * Bill date mode, sent as type. It is 0 after a day is picked or a shortcut row is used, and 1
     * after a month is picked from the grid. showDayPop uses it to open on the matching tab.
     */
    int zhangdantype = 0; //统计切换方式，账单切换时用于切换中转
    /**
     * The two modes keep separate start dates, so switching modes restores each one's last choice.
     * The pickers write the day as yyyy-MM-dd and the month as yyyy-MM.
     */
    String statistics_time_day = "";
    String statistics_time_month = "";

    @ViewInject(R.id.statistics_insure)
    private LinearLayout statistics_insure;
    @ViewInject(R.id.statistics_todayfine)
    private LinearLayout statistics_todayfine;


    /**
     * Registers the screen's click listeners, hides the empty view and seeds both statistics dates
     * with today. It then shows the tab given by the intent and sends that tab's request. The list
     * and the refresh layout are set up last.
     */
    @Override
    protected void initData() {
        balance_statistics_back.setOnClickListener(this);
        statistics_tab_01.setOnClickListener(this);
        statistics_tab_02.setOnClickListener(this);
        statistics_all.setOnClickListener(this);
        statistics_day.setOnClickListener(this);
        amount_day.setOnClickListener(this);
        amount_mouth.setOnClickListener(this);
        statistics_insure.setOnClickListener(this);
        statistics_todayfine.setOnClickListener(this);
        statistics_selecttime_ll.setOnClickListener(this);

        on_data.setVisibility(View.GONE);


        //当前时间
        statistics_time_day = DateUtil.getTodayDate();
        // This is split on '-' by showmonthpicker, which reads the first part as the year and the
        // second as the month.
        statistics_time_month = DataUtil.getStringDatenoDay();
        statistics_selecttime_text.setText(statistics_time_day);

        type = getIntent().getIntExtra("type", 0);
        changtab(type);
        if (type == 0) {
            balance_list();
        } else {
            tongji();
        }
        initRecyclerView();
        initRefreshLayout();
    }

    //柱状图
    @ViewInject(R.id.barChart)
    private BarChart barChart;
    private YAxis leftAxis;
    private YAxis rightAxis;
    private XAxis xAxis;
    private Legend legend;
    private LimitLine limitLine;

    /**
     * Turns the statistics bean into two bar series over the same x labels. Both lists are
     * reversed in place, so the reply's order is flipped: times A, B, C are drawn as C, B, A from
     * the left. Income values become the first series and outcome values the second, because the
     * LinkedHashMap keeps insertion order.
     */
    public void initChart(BarChartBean barChartBean) {
        initBarChart(barChart);
        LinkedHashMap<String, List<Float>> data = new LinkedHashMap<>();
        List<String> xValues = new ArrayList<>();
        List<Float> yValues = new ArrayList<>();
        List<Float> yValuesAvg = new ArrayList<>();
        // Colours go by series position: blue for the first map entry and orange for the second.
        List<Integer> colours = Arrays.asList(getResources().getColor(R.color.blue), getResources().getColor(R.color.orange_FFB42B));
        List<BarChartBean.VtDateValueBean> vtDateValue = barChartBean.getVtDateValue();
        List<BarChartBean.VtDateValueAvgBean> vtDateValueAvg = barChartBean.getVtDateValueAvg();
        Collections.reverse(vtDateValue);
        Collections.reverse(vtDateValueAvg);
        // Labels come only from the income list. The outcome list is matched to them by index, so
        // both lists need the same length and order; tongji fills both from the same array entry.
        for (BarChartBean.VtDateValueBean bean : vtDateValue) {
            xValues.add(bean.getSYearMonth());
            yValues.add(bean.getFValue());
            Log.e("Ziangsda", bean.getSYearMonth() + "--" + bean.getFValue());
        }
        for (BarChartBean.VtDateValueAvgBean beanavg : vtDateValueAvg) {
            yValuesAvg.add(beanavg.getFValue());
        }


        data.put("标准值", yValues);
        data.put("实际值", yValuesAvg);
        showBarChart(xValues, data, colours);
    }

    /**
     * Only pull-to-refresh is enabled. Loading more pages is driven by the RecyclerView scroll
     * listener instead, so the load-more footer is turned off.
     */
    private void initRefreshLayout() {
        MaterialHeader mMaterialHeader = new MaterialHeader(this);
        refreshlayout.setRefreshHeader(mMaterialHeader);
        mRefreshLayout.setPrimaryColorsId(R.color.white, android.R.color.holo_red_dark);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * One handler, dispatched by view id, serves the activity's views and both popups. Each entry
     * in the type popup dismisses it, stores its label and is_view, resets to page 1 and reloads
     * the bill list. The shortcut rows jump to the bill tab with today's date and a fixed type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.balance_statistics_back:
                finish();
                break;
            case R.id.statistics_tab_01:
                changtab(0);
                page = 1;
                balance_list();
                break;
            case R.id.statistics_tab_02:
                changtab(1);
                tongji();
                break;
            case R.id.statistics_all:
                showAllPop();
                break;
            case R.id.statistics_day:
                showDayPop();
                break;
            case R.id.pop_all_more:
                popall.dismiss();
                checktype = "全部类型";
                statistics_all_text.setText("全部类型");
                is_view = -1;
                page = 1;
                balance_list();
                break;
            case R.id.pop_all_txjl:
                popall.dismiss();
                checktype = "提现记录";
                statistics_all_text.setText("提现记录");
                is_view = 5;
                page = 1;
                balance_list();
                break;
            case R.id.pop_all_ddsr:
                popall.dismiss();
                checktype = "订单收入";
                statistics_all_text.setText("订单收入");
                is_view = 0;
                page = 1;
                balance_list();
                break;
            case R.id.pop_all_qbzc:
                popall.dismiss();
                checktype = "全部支出";
                statistics_all_text.setText("全部支出");
                is_view = 7;
                page = 1;
                balance_list();
                break;
            case R.id.pop_all_bxzc:
                popall.dismiss();
                checktype = "保险支出";
                statistics_all_text.setText("保险支出");
                is_view = 4;
                page = 1;
                balance_list();
                break;
            case R.id.pop_all_kkzc:
                popall.dismiss();
                checktype = "扣款支出";
                statistics_all_text.setText("扣款支出");
                is_view = 6;
                page = 1;
                balance_list();
                break;
            // Tab clicks inside the date popup only swap the day and month panels. Nothing is sent
            // until a day, a month or "全部日期" is chosen.
            case R.id.popday_tab_01:
                checktimepop(0);
                break;
            case R.id.popday_tab_02:
                checktimepop(1);
                break;
            // Switching statistics mode restyles the two labels, reloads with that mode's stored
            // date and shows the date in the time row.
            case R.id.amount_day:
                amount_day.setTextColor(getResources().getColor(R.color.black_020202));
                amount_mouth.setTextColor(getResources().getColor(R.color.gray_a0a0));
                amount_day.setTextSize(17);
                amount_mouth.setTextSize(15);
                tongjitype = 0;
                tongji();
                statistics_selecttime_text.setText(statistics_time_day);
                break;
            case R.id.amount_mouth:
                amount_mouth.setTextColor(getResources().getColor(R.color.black_020202));
                amount_day.setTextColor(getResources().getColor(R.color.gray_a0a0));
                amount_mouth.setTextSize(17);
                amount_day.setTextSize(15);
                tongjitype = 1;
                tongji();
                statistics_selecttime_text.setText(statistics_time_month);
                break;
            // Shortcut from the statistics tab. checktab01 sets page 1, day mode and today's date,
            // then the bill tab is shown filtered to "扣款支出" with is_view 6.
            case R.id.statistics_todayfine:
                checktab01();
                changtab(0);
                checktype = "扣款支出";
                statistics_all_text.setText("扣款支出");
                is_view = 6;
                balance_list();
                break;

            // Same shortcut as the one above, with the "保险支出" type and is_view 4.
            case R.id.statistics_insure:
                checktab01();
                changtab(0);
                checktype = "保险支出";
                statistics_all_text.setText("保险支出");
                is_view = 4;
                balance_list();
                break;


            // Both pickers receive the same upper bound string. The day picker reads all three '-'
            // parts of it, and the month picker reads only the first two.
            case R.id.statistics_selecttime_ll:
                //根据tongjitype显示对应的时间选择器
                if (tongjitype == 0) {
                    showdaypicker(statistics_time_day, "2023-01-01", DataUtil.getStringDateDay());
                } else {
                    showmonthpicker(statistics_time_month, "2023-01", DataUtil.getStringDateDay());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets the bill filter to today's date in day mode and shows it as Y年M月D日. It sends no
     * request, so callers follow it with balance_list.
     */
    public void checktab01() {
        page = 1;
        zhangdantype = 0;
        start_time = DateUtil.getTodayDate();
        String[] split = start_time.split("-");
        checktime = split[0] + "年" + split[1] + "月" + split[2] + "日";
        statistics_day_text.setText(checktime);
    }


    @ViewInject(R.id.statistics_allimg)
    private ImageView statistics_allimg;
    @ViewInject(R.id.statistics_dayimg)
    private ImageView statistics_dayimg;

    /**
     * Highlights the day tab for 0, or the month tab for any other value, and shows that tab's
     * panel. It uses views found in showDayPop, so it only works after that popup has been built
     * at least once.
     */
    public void checktimepop(int i) {
        if (i == 0) {
            popday_tab_01.setTextColor(getResources().getColor(R.color.black_020202));
            popday_tab_02.setTextColor(getResources().getColor(R.color.gray_a0a0));
            popday_tab_01.setTextSize(15);
            popday_tab_02.setTextSize(14);
            popday_tab_view01.setVisibility(View.VISIBLE);
            popday_tab_view02.setVisibility(View.GONE);
            ll_day.setVisibility(View.VISIBLE);
            ll_month.setVisibility(View.GONE);
        } else {
            popday_tab_02.setTextColor(getResources().getColor(R.color.black_020202));
            popday_tab_01.setTextColor(getResources().getColor(R.color.gray_a0a0));
            popday_tab_02.setTextSize(15);
            popday_tab_01.setTextSize(14);
            popday_tab_view02.setVisibility(View.VISIBLE);
            popday_tab_view01.setVisibility(View.GONE);
            ll_day.setVisibility(View.GONE);
            ll_month.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For 0 it shows the bill section; for any other value it shows the statistics section. The
     * active tab's label is enlarged and its underline shown. It changes views only, and the
     * caller sends the request.
     */
    public void changtab(int i) {
        if (i == 0) {
            statistics_tab_01.setTextSize(17);
            statistics_tab_02.setTextSize(14);
            statistics_tab_view01.setVisibility(View.VISIBLE);
            statistics_tab_view02.setVisibility(View.GONE);
            statistics_bill.setVisibility(View.VISIBLE);
            statistics_amount.setVisibility(View.GONE);
        } else {
            statistics_tab_01.setTextSize(14);
            statistics_tab_02.setTextSize(17);
            statistics_tab_view01.setVisibility(View.GONE);
            statistics_tab_view02.setVisibility(View.VISIBLE);
            statistics_bill.setVisibility(View.GONE);
            statistics_amount.setVisibility(View.VISIBLE);


        }
    }

    /**
     * These are the two sections swapped by changtab: the bill list and the statistics block.
     */
    @ViewInject(R.id.statistics_bill)
    LinearLayout statistics_bill;
    @ViewInject(R.id.statistics_amount)
    LinearLayout statistics_amount;

    //柱状图信息
    @ViewInject(R.id.statistics_today_income)
    private TextView statistics_today_income;
    @ViewInject(R.id.statistics_today_outcome)
    private TextView statistics_today_outcome;
    @ViewInject(R.id.statistics_today_insurance)
    private TextView statistics_today_insurance;
    @ViewInject(R.id.statistics_today_fine)
    private TextView statistics_today_fine;

    //图标相关
    private void initBarChart(BarChart barChart) {
        /***图表设置***/
        //背景颜色
        barChart.setBackgroundColor(Color.WHITE);
        //不显示图表网格
        barChart.setDrawGridBackground(false);
        //背景阴影
        barChart.setDrawBarShadow(false);
        // The chart is fixed in place: highlighting, dragging, all scaling and double-tap zoom are
        // off, so the bars cannot be moved or zoomed.
        barChart.setHighlightFullBarEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setDragEnabled(false);
        barChart.setScaleXEnabled(false);
        barChart.setScaleYEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.setDrawBorders(false);
        //设置动画效果
        Description description = new Description();
        description.setEnabled(false);
        barChart.setDescription(description);
        // Both animations run for 1000 ms with linear easing each time initChart rebuilds the
        // chart.
        barChart.animateY(1000, Easing.EasingOption.Linear);
        barChart.animateX(1000, Easing.EasingOption.Linear);
        /***XY轴的设置***/
        //X轴设置显示位置在底部
        xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps at most one label per group index, and the labels are tilted by -25
        // degrees.
        xAxis.setGranularity(1f);
        xAxis.setLabelRotationAngle(-25);
        leftAxis = barChart.getAxisLeft();
        rightAxis = barChart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        leftAxis.setDrawGridLines(true);
        rightAxis.setDrawGridLines(false);
        /***折线图例 标签 设置***/
        legend = barChart.getLegend();
        //设置显示类型，LINE CIRCLE SQUARE EMPTY 等等 多种方式，查看LegendForm 即可
        legend.setForm(Legend.LegendForm.NONE);
        // The legend has form NONE and white text over the white chart background, so it draws no
        // visible key.
        legend.setTextColor(Color.WHITE);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(true);
    }

    /**
     * Builds one BarDataSet per map entry, with each bar at x equal to its index in the value
     * list. It then groups the sets so each x label covers one group. Colours are taken in entry
     * order, so colours must hold at least as many items as the map.
     */
    public void showBarChart(List<String> xValues, LinkedHashMap<String, List<Float>> multiDataMap, List<Integer> colours) {
        List<IBarDataSet> barDataSets = new ArrayList<>();
        int colourIndex = 0;
        for (Map.Entry<String, List<Float>> entry : multiDataMap.entrySet()) {
            String keys = entry.getKey();
            List<Float> values = entry.getValue();
            List<BarEntry> entries = new ArrayList<BarEntry>();
            for (int i = 0; i < values.size(); i++) {
                entries.add(new BarEntry(i, values.get(i)));
            }
            BarDataSet barDataSet = new BarDataSet(entries, keys);
            initBarDataSet(barDataSet, colours.get(colourIndex));
            barDataSets.add(barDataSet);
            colourIndex++;
        }
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Labels are centred, so they fall at 0.5, 1.5 and so on. Truncating gives the
                // group index: 1.5 picks xValues[1]. The modulo wraps any value past the end back
                // into the list.
                return xValues.get((int) Math.abs(value) % xValues.size());
            }
        });
        // The right axis keeps its labels but prints each one as an empty string.
        rightAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return "";
            }
        });


        BarData data = new BarData(barDataSets);

        //设置子组之间的间隔
        data.setBarWidth(0.7f / multiDataMap.size());
        data.groupBars(0f, 0.3f, 0f);

        // Axis limits are set after setData. The left axis starts at 0, and x runs from 0 to the
        // label count so each group is shown whole.
        barChart.setData(data);
        leftAxis.setAxisMinimum(0);
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(xValues.size());
        xAxis.setCenterAxisLabels(true);
    }

    /**
     * Styles one series with its colour and a value label over each bar.
     */
    private void initBarDataSet(BarDataSet barDataSet, int colour) {
        barDataSet.setColor(colour);
        barDataSet.setFormLineWidth(1f);
        barDataSet.setFormSize(15.f);
        barDataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Zero prints as "0". Other values print by float-to-string, so 12.5 shows as
                // "12.5" and 3 as "3.0".
                if (value == 0) {
                    return "0";
                } else {
                    return value + "";
                }

            }
        });
    }

    /**
     * 初始化RecycleView控件
     */
    private void initRecyclerView() {
        rv_waterfall.setHasFixedSize(true); // item设置成一样大小的时候可以设置为true，以提高效率
        rv_waterfall.setItemAnimator(null);
        rv_waterfall.setLayoutManager(new LinearLayoutManager(this));

        adapter = new BalanceStatisticsAdapter(this);

        rv_waterfall.setAdapter(adapter);

        // Paging trigger: once scrolling stops with the last item visible, the next page is
        // requested if the last reply was full.
        rv_waterfall.addOnScrollListener(new RecyclerView.OnScrollListener() { // 滚动监听
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                int lastVisibleItem = lm.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();

                // visibleItemCount > 0 stops an empty list from counting as scrolled to the end.
                // For an empty list, lastVisibleItem is -1 and totalItemCount - 1 is also -1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == (totalItemCount - 1) && visibleItemCount > 0) {
                    //滚动到底部了
                    Log.e("Dalvenia", "123333333333--到底了");
                    if (have_more) {
                        page++;
                        balance_list();
                    }
                }
            }
        });
    }

    //all详情文本
    @ViewInject(R.id.statistics_all_text)
    private TextView statistics_all_text;
    @ViewInject(R.id.statistics_day_text)
    private TextView statistics_day_text;

    /**
     * 全部按钮选择相关
     */
    private void showAllPop() {

        // Opens the type filter popup under the filter bar. A new PopupWindow and layout are made
        // on each open and stored in popall. The entry matching checktype gets the check
        // background, and all six entries report to onClick. The arrow icon turns up here and back
        // down on dismiss.
        statistics_allimg.setImageResource(R.mipmap.black_up);

        int filterHeight = statistics_all.getHeight();
        int titleHeight = detail_title.getHeight();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = dm.heightPixels;

        Log.e("Dalvenia", filterHeight + "--" + height);

        popall = new PopupWindow(this);
        //自定义布局，作为pop的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_all, null);
        pop_all_more = contentView.findViewById(R.id.pop_all_more);
        pop_all_txjl = contentView.findViewById(R.id.pop_all_txjl);
        pop_all_ddsr = contentView.findViewById(R.id.pop_all_ddsr);
        pop_all_qbzc = contentView.findViewById(R.id.pop_all_qbzc);
        pop_all_bxzc = contentView.findViewById(R.id.pop_all_bxzc);
        pop_all_kkzc = contentView.findViewById(R.id.pop_all_kkzc);

        pop_all_more.setOnClickListener(this);
        pop_all_txjl.setOnClickListener(this);
        pop_all_ddsr.setOnClickListener(this);
        pop_all_qbzc.setOnClickListener(this);
        pop_all_bxzc.setOnClickListener(this);
        pop_all_kkzc.setOnClickListener(this);

        // Only the entry equal to checktype gets the check background. The layout is freshly
        // inflated each time, so no earlier highlight remains.
        if (checktype.equals("全部类型")) {
            pop_all_more.setBackgroundResource(R.mipmap.check_bg);
        } else if (checktype.equals("提现记录")) {
            pop_all_txjl.setBackgroundResource(R.mipmap.check_bg);
        } else if (checktype.equals("订单收入")) {
            pop_all_ddsr.setBackgroundResource(R.mipmap.check_bg);
        } else if (checktype.equals("全部支出")) {
            pop_all_qbzc.setBackgroundResource(R.mipmap.check_bg);
        } else if (checktype.equals("保险支出")) {
            pop_all_bxzc.setBackgroundResource(R.mipmap.check_bg);
        } else if (checktype.equals("扣款支出")) {
            pop_all_kkzc.setBackgroundResource(R.mipmap.check_bg);
        }


        popall.setContentView(contentView);
        popall.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // The popup fills the screen below the filter bar and the title. For example, 2000 - 120 -
        // 150 gives a popup 1730 px tall.
        popall.setHeight(height - filterHeight - titleHeight);

        // Because it is focusable and outside-touchable, a tap outside closes the popup and its
        // dismiss listener runs.
        popall.setFocusable(true);
        popall.setTouchable(true);
        popall.setOutsideTouchable(true);
        popall.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        PopupWindowCompat.showAsDropDown(popall, statistics_all, 0, 0, Gravity.BOTTOM);

        // Restores the down arrow however the popup closes.
        popall.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                statistics_allimg.setImageResource(R.mipmap.black_down);
            }
        });

    }

    /**
     * 日周 月选择相关
     */
    private void showDayPop() {
        // Opens the date filter popup under the same filter bar. Day mode shows a calendar capped
        // at today, and month mode shows a grid of six months. Picking a day, a month or "全部日期"
        // dismisses the popup, stores start_time and checktime, resets page and reloads the bill
        // list. The popup itself is local, but its tab views go into fields so checktimepop can
        // reach them.
        statistics_dayimg.setImageResource(R.mipmap.black_up);
        int filterHeight = statistics_all.getHeight();
        int titleHeight = detail_title.getHeight();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = dm.heightPixels;

        PopupWindow popup = new PopupWindow(this);
        //自定义布局，作为pop的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_day, null);

        popday_tab_01 = contentView.findViewById(R.id.popday_tab_01);
        popday_tab_02 = contentView.findViewById(R.id.popday_tab_02);
        popday_tab_view01 = contentView.findViewById(R.id.popday_tab_view01);
        popday_tab_view02 = contentView.findViewById(R.id.popday_tab_view02);

        ll_day = contentView.findViewById(R.id.ll_day);
        ll_month = contentView.findViewById(R.id.ll_month);

        calendar = contentView.findViewById(R.id.calendarView);
        pop_day_now = contentView.findViewById(R.id.pop_day_now);
        ll_day_title = contentView.findViewById(R.id.ll_day_title);

        calendar.setInterval(false);
        calendar.setMinTime("2022-01-01");
        calendar.setMaxTime(DateUtil.getTodayDate());

        ll_day_title.setText(DateUtil.getTodayMonth());

        // Reopens on the tab of the last choice. In day mode the calendar marks the chosen day,
        // unless no date filter is set.
        if (zhangdantype == 0) {
            checktimepop(0);
            if (!checktime.equals("全部日期")) {
                calendar.setCheckTime(start_time);
            }
        } else {
            checktimepop(1);
        }

        if (checktime.equals("全部日期")) {
            pop_day_now.setBackgroundResource(R.mipmap.check_bg);

        }
        // Clears the date filter. The sentinel in start_time makes balance_list leave start_time
        // out of the request. zhangdantype keeps its current value.
        pop_day_now.setOnClickListener((v) -> {
            popup.dismiss();
            checktime = "全部日期";
            start_time = "全部日期";
            statistics_day_text.setText(checktime);
            page = 1;
            balance_list();
        });
        // Day pick: the date is formatted as yyyy-MM-dd for start_time and as yyyy年MM月dd日 for the
        // label, and day mode is set.
        calendar.setOnItemSelectListener(new CalendarView.OnItemSelectListener() {
            @Override
            public void onCalendarItemSelected(CalendarView view, Date date) {
                popup.dismiss();
                zhangdantype = 0;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String time = simpleDateFormat.format(date);
                start_time = time;
                String[] split = time.split("-");
                checktime = split[0] + "年" + split[1] + "月" + split[2] + "日";
                statistics_day_text.setText(checktime);
                page = 1;
                balance_list();
            }
        });
        // Paging the calendar only updates the month title.
        calendar.setOnCalendarChangeListener((view, date) -> {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
            String time = simpleDateFormat.format(date);
            ll_day_title.setText(time);
        });
        GridView ll_month_gridview = contentView.findViewById(R.id.ll_month_gridview);
        popday_tab_01.setOnClickListener(this);
        popday_tab_02.setOnClickListener(this);
        //显示当前月以及前5个月
        ArrayList<String> thisAndLastFiveMonths = new ArrayList<String>();
        // Offsets -5 to 0 give the five previous months and the current one, oldest first. A fresh
        // calendar is made on each pass, so every offset is relative to now. From month 3, for
        // example, the list runs from month 10 of the previous year up to month 3.
        for (int i = -5; i < 1; i++) {
            GregorianCalendar g = new GregorianCalendar();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
            g.add(GregorianCalendar.MONTH, i);
            String month = sdf.format(g.getTime());
            thisAndLastFiveMonths.add(month);
        }
        // MonthAdapter receives checktime, which equals the grid text after a month has been
        // chosen.
        MonthAdapter mAdapter = new MonthAdapter(this, thisAndLastFiveMonths, checktime);
        ll_month_gridview.setAdapter(mAdapter);
        //点击事件
        ll_month_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选中按钮
                zhangdantype = 1;
                popup.dismiss();
                checktime = thisAndLastFiveMonths.get(position);
                // Month pick: "yyyy年MM月" becomes "yyyy-MM" for start_time by turning 年 into '-'
                // and dropping 月. Month mode is set, so the server receives type 1.
                start_time = thisAndLastFiveMonths.get(position).replace("年", "-").replace("月", "");
                statistics_day_text.setText(checktime);
                page = 1;
                balance_list();
            }
        });

        popup.setContentView(contentView);
        popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popup.setHeight(height - filterHeight - titleHeight);

        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // This popup is also anchored to statistics_all, so both popups open in the same place.
        PopupWindowCompat.showAsDropDown(popup, statistics_all, 0, 0, Gravity.BOTTOM);

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                statistics_dayimg.setImageResource(R.mipmap.black_down);
            }
        });
    }

    /**
     * 收入支出账单列表统计相关
     */

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads the first bill page with the current filters, whichever tab is
        // showing.
        page = 1;
        balance_list();
    }

    /**
     * Replies are handled by the listener passed to each postJSON call instead of here.
     */
    @Override
    public void onSuccess(Object response) {

    }

    /**
     * Receives failures for both requests, which are told apart by their tag.
     */
    @Override
    public void onFail(String tag, ErrorConnectModel results) {
        // Network failure: the loading dialog and the refresh spinner are closed and the error
        // message is shown.
        hideLoadingDialog();
        AlertUtil.showToast(BalanceStatisticsActivity.this, results.getMessage());
        refreshlayout.finishRefresh();
        // A failed next bill page is asked for again on the next scroll to the end.
        if (tag.equals("balance_list") && page > 1) {
            page--;
        }
    }

    /**
     * Requests one bill page of 10 using the current type, date mode, page and date filter. On
     * code 200 the page replaces the list when page is 1 and is appended otherwise. The empty view
     * shows only for an empty first page, and have_more is updated. Codes -666, -999 and -777 log
     * the user out; any other code shows the message.
     */
    private void balance_list() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("userToken", SharedpreferencesUtil.getToken(BalanceStatisticsActivity.this));
        // type carries the date mode, day or month, not the bill type; the bill type goes in
        // is_view.
        params.put("type", zhangdantype + "");
        params.put("page", page + "");
        params.put("limit", "10");

        params.put("is_view", is_view + "");

        if (!start_time.equals("全部日期")) {
            params.put("start_time", start_time + "");
        }
        JSONObject jsonObject = new JSONObject(params);
        // 日志中不输出用户令牌
        JSONObject logObject = new JSONObject(params);
        logObject.remove("userToken");
        Log.e("网络请求结果33333333", logObject.toString());
        NetWorkRoute.postJSON(BalanceStatisticsActivity.this, VolleyPostRequest.DataType.JSON, jsonObject, "balance_list", "horseman/",
                BalanceStatisticsActivity.this, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject result = new JSONObject(response.toString());
                            Log.e("网络请求结果", response.toString());
                            if (result.getInt("code") == 200) {
                                BillModel data = new Gson().fromJson(response.toString(), BillModel.class);
                                List<BillModel.Data> datalist = data.getData();


                                if (page == 1) {
                                    adapter.replaceAll(datalist);
                                } else {

                                    // A later page with no items shows a "no more data" toast. The
                                    // empty addData call still runs after it.
                                    if (datalist.size() == 0) {
                                        AlertUtil.showToast(BalanceStatisticsActivity.this, "没有更多数据");
                                    }
                                    adapter.addData(datalist);
                                }
                                if (datalist.size() == 0 && page == 1) {
                                    on_data.setVisibility(View.VISIBLE);
                                } else {
                                    on_data.setVisibility(View.GONE);
                                }

                                // A full page of 10 means more may follow. A shorter page,
                                // including an empty one, stops paging.
                                if (datalist.size() == 10) {
                                    have_more = true;

                                } else {
                                    have_more = false;
                                }
                            } else if (result.getInt("code") == -666 || result.getInt("code") == -999 || result.getInt("code") == -777) {
                                LoginUtil.loginOut(BalanceStatisticsActivity.this);
                                AlertUtil.showToast(BalanceStatisticsActivity.this, result.getString("message"));
                            } else {
                                AlertUtil.showToast(BalanceStatisticsActivity.this, result.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // These run after every reply, including unparsable ones and those whose
                        // code is not 200, so the spinner and the dialog always close.
                        refreshlayout.finishRefresh();
                        refreshlayout.autoLoadMore();
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Loads the statistics for the chosen day or month. Today's totals go to four labels, and each
     * entry of data.tongji becomes one income bar and one outcome bar. It leaves page and the bill
     * list untouched.
     */
    private void tongji() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("userToken", SharedpreferencesUtil.getToken(BalanceStatisticsActivity.this));

        if (tongjitype == 0) {
            params.put("start_time", statistics_time_day + "");
        } else {
            params.put("start_time", statistics_time_month + "");
        }
        params.put("type", tongjitype + "");

        JSONObject jsonObject = new JSONObject(params);
        // 日志中不输出用户令牌
        JSONObject logObject = new JSONObject(params);
        logObject.remove("userToken");
        Log.e("网络请求结果33333333", logObject.toString());
        NetWorkRoute.postJSON(BalanceStatisticsActivity.this, VolleyPostRequest.DataType.JSON, jsonObject, "tongji", "horseman/",
                BalanceStatisticsActivity.this, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject result = new JSONObject(response.toString());
                            Log.e("网络请求结果", response.toString());

                            if (result.getInt("code") == 200) {
                                // Income is shown with a leading "+" and outcome with "-", each as
                                // a double: 12.5 becomes "+12.5". Insurance and fine are shown
                                // without a sign.
                                statistics_today_income.setText("" + "+" + result.getJSONObject("data").getJSONObject("post").getDouble("today_income"));
                                statistics_today_outcome.setText("" + "-" + result.getJSONObject("data").getJSONObject("post").getDouble("today_outcome"));

                                statistics_today_insurance.setText("" + result.getJSONObject("data").getJSONObject("post").getDouble("today_insurance"));
                                statistics_today_fine.setText("" + result.getJSONObject("data").getJSONObject("post").getDouble("today_fine"));


                                JSONArray array = result.getJSONObject("data").getJSONArray("tongji");

                                BarChartBean bean = new BarChartBean();
                                List<BarChartBean.VtDateValueBean> vtDateValue = new ArrayList<>();
                                List<BarChartBean.VtDateValueAvgBean> vtDateValueAvg = new ArrayList<>();

                                // Both lists are filled from the same entry, so they match by
                                // index and share the time label.
                                for (int i = 0; i < array.length(); i++) {
                                    BarChartBean.VtDateValueBean atdateValue = new BarChartBean.VtDateValueBean();
                                    atdateValue.setfValue((float) array.getJSONObject(i).getDouble("income_data"));
                                    atdateValue.setsYearMonth(array.getJSONObject(i).getString("time"));
                                    vtDateValue.add(atdateValue);

                                    BarChartBean.VtDateValueAvgBean avgdateValue = new BarChartBean.VtDateValueAvgBean();
                                    avgdateValue.setfValue((float) array.getJSONObject(i).getDouble("outcome_data"));
                                    avgdateValue.setsYearMonth(array.getJSONObject(i).getString("time"));
                                    vtDateValueAvg.add(avgdateValue);

                                    // The chart is built once, on the last entry. An empty tongji
                                    // array therefore leaves the previous chart as it was.
                                    if (i == array.length() - 1) {

                                        bean.setVtDateValue(vtDateValue);
                                        bean.setVtDateValueAvg(vtDateValueAvg);
                                        initChart(bean);
                                    }
                                }

                            } else if (result.getInt("code") == -666 || result.getInt("code") == -999 || result.getInt("code") == -777) {
                                LoginUtil.loginOut(BalanceStatisticsActivity.this);
                                AlertUtil.showToast(BalanceStatisticsActivity.this, result.getString("message"));
                            } else {
                                AlertUtil.showToast(BalanceStatisticsActivity.this, result.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs whatever the reply code, as in balance_list.
                        hideLoadingDialog();
                        refreshlayout.finishRefresh();
                    }
                });
    }


    //选择时间

    //选择月份
    public void showmonthpicker(String nowdate, String startdate, String enddate) {

        //设置时间和作用范围

        String[] split = nowdate.split("-");
        // Opens a year-and-month picker preset to nowdate and bounded by startdate and enddate,
        // reading only the first two '-' parts of each string. A selection stores the month as
        // yyyy-MM, shows it and reloads the statistics.
        String[] split1 = startdate.split("-");
        String[] split2 = enddate.split("-");

        // 日期取0，即上一个月的最后一天，所以月份无需 -1
        Calendar selectedDate = Calendar.getInstance();
        // The 1-based month part is used as a 0-based index together with day 0. A part "03" sets
        // index 3 with day 0, which rolls back to the last day of the third month.
        selectedDate.set(Integer.valueOf(split[0]), Integer.valueOf(split[1]), 0);
        // 时间作用范围：startDate <= 时间 <= endState;
        Calendar startDate = Calendar.getInstance();
        startDate.set(Integer.valueOf(split1[0]), Integer.valueOf(split1[1]), 0);
        Calendar endDate = Calendar.getInstance();
        endDate.set(Integer.valueOf(split2[0]), Integer.valueOf(split2[1]), 0);

        // 只显示年和月

        pvmonthtime = new TimePickerBuilder(BalanceStatisticsActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // Kept as "yyyy-MM" because showmonthpicker splits this value on '-' the
                        // next time it opens.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
                        statistics_time_month = simpleDateFormat.format(date);
                        statistics_selecttime_text.setText(simpleDateFormat.format(date));
                        tongji();
                    }
                }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }

                })
                .setType(new boolean[]{true, true, false, false, false, false})
                .setItemVisibleCount(6)
                .setRangDate(startDate, endDate)
                .setDate(selectedDate)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();
        pvmonthtime.show();
    }

    //选择日
    public void showdaypicker(String nowdate, String startdate, String enddate) {
        //设置时间和作用范围

        String[] split = nowdate.split("-");
        // Same flow as showmonthpicker, but for a full date. The picker is preset to nowdate and
        // bounded by startdate and enddate. A pick stores yyyy-MM-dd in statistics_time_day and
        // reloads the statistics.
        String[] split1 = startdate.split("-");
        String[] split2 = enddate.split("-");

        // Calendar 的月份从0开始，所以需要 -1
        Calendar selectedDate = Calendar.getInstance();
        // Calendar months start at 0, so "2024-03-15" becomes set(2024, 2, 15). The nowdate,
        // startdate and enddate strings must all be "yyyy-MM-dd" with three '-' parts, or the index access
        // throws.
        selectedDate.set(Integer.valueOf(split[0]), Integer.valueOf(split[1]) - 1, Integer.valueOf(split[2]));
        // 时间作用范围：startDate <= 时间 <= endState;
        Calendar startDate = Calendar.getInstance();
        startDate.set(Integer.valueOf(split1[0]), Integer.valueOf(split1[1]) - 1, Integer.valueOf(split1[2]));
        Calendar endDate = Calendar.getInstance();
        endDate.set(Integer.valueOf(split2[0]), Integer.valueOf(split2[1]) - 1, Integer.valueOf(split2[2]));

        // 只显示年月日

        pvdaytime = new TimePickerBuilder(BalanceStatisticsActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // Stored as yyyy-MM-dd, which is what showdaypicker splits on its next
                        // open and what tongji sends in day mode.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        statistics_time_day = simpleDateFormat.format(date);
                        statistics_selecttime_text.setText(simpleDateFormat.format(date));
                        tongji();
                    }
                }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }

                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setItemVisibleCount(6)
                .setRangDate(startDate, endDate)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .setDate(selectedDate)
                .build();
        pvdaytime.show();
    }


}
