/*
 * Shows delivery statistics for one grid and a date range, chosen either by one of four preset
 * tabs or by start and end dates picked in a wheel picker. initData wires the clicks and calls
 * get_wg. get_wg loads the grids, makes the first one current, only then enables the tabs and time
 * search, and calls get_tongji. get_tongji posts the shared fields site_id, type, start_time and
 * end_time and writes the four returned counters into text views. A tab click, a time search or a
 * confirmed grid in the bottom popup each calls get_tongji again, and the three detail links pass
 * the same values on to other screens.
 */
package com.dalvenia.xyy.expressdelivery.administrators;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.activity.BaseActivity;
import com.ixmelia.lib.util.DataUtil;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.model.BankModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;
import com.dalvenia.xyy.expressdelivery.view.CommonPopWindow;
import com.dalvenia.xyy.expressdelivery.view.PickerBankScrollView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_data_statistics)
public class DataStatisticsActivity extends BaseActivity implements View.OnClickListener, NetWorkCallBack, CommonPopWindow.ViewClickListener {

    @ViewInject(R.id.statistics_gridname)
    TextView statistics_gridname;//网格名称

    @ViewInject(R.id.statistics_selectgrid)
    LinearLayout statistics_selectgrid;//选择网格∨

    @ViewInject(R.id.time_sreath)
    TextView time_sreath;//时间搜索

    @ViewInject(R.id.statistics_today)
    TextView statistics_today;//今天

    @ViewInject(R.id.statistics_yesterday)
    TextView statistics_yesterday;//昨天

    @ViewInject(R.id.statistics_recently)
    TextView statistics_recently;//近期

    @ViewInject(R.id.statistics_recentlymoon)
    TextView statistics_recentlymoon;//月份


    @ViewInject(R.id.start_time_tv)
    TextView start_time_tv;//开始时间

    @ViewInject(R.id.start_timell)
    LinearLayout start_timell;//开始时间布局

    @ViewInject(R.id.end_time_tv)
    TextView end_time_tv;//结束时间

    @ViewInject(R.id.end_timell)
    LinearLayout end_timell;//结束时间布局


    @ViewInject(R.id.statistics_order_total)
    TextView statistics_order_total;//统计订单

    @ViewInject(R.id.statistics_site_total)
    TextView statistics_site_total;//网点数量

    @ViewInject(R.id.statistics_rider_total)
    TextView statistics_rider_total;//骑手数量

    @ViewInject(R.id.statistics_avg_time)
    TextView statistics_avg_time;//平均时长(分)

    @ViewInject(R.id.data_statistics_grid)
    private LinearLayout data_statistics_grid;//网格详情

    @ViewInject(R.id.data_statistics_rider)
    private LinearLayout data_statistics_rider;//骑手详情

    @ViewInject(R.id.data_statistics_order)
    private TextView data_statistics_order;//订单详情


    /**
     * start_time and end_time hold picked dates as yyyy-MM-dd. The picker writes them as soon as a
     * date is chosen, and checktab with a tab from 0 to 3 clears them back to empty.
     */
    String start_time="";
    String end_time="";
    /**
     * Range code sent to the server and to the detail screens. checktab stores its argument as
     * text, so it becomes "0" to "3" for the tabs or "-1" for a custom range. It starts as "1",
     * which is what the first get_tongji call made from get_wg sends.
     */
    String type = "1";
    /**
     * Empty until get_wg succeeds, then the first grid's id. After that it changes only through
     * the picker popup's confirm button.
     */
    String site_id = "";
    /**
     * Name of the current grid, shown in statistics_gridname and passed to the rider detail
     * screen; always set together with site_id.
     */
    String site_name = "";

    /**
     * Grids parsed from the get_wg response; null until that call succeeds, and the data the
     * picker popup shows.
     */
    private List<BankModel.DatasBean> gridBeanList;

    @Override
    protected void initWidgetActions() {

    }

    @Override
    protected void initData() {
        // The range tabs and the time search button are not wired here. get_wg wires them once a
        // grid id is known, so they cannot send a request before site_id is set.
        statistics_selectgrid.setOnClickListener(this);
        data_statistics_grid.setOnClickListener(this);
        data_statistics_rider.setOnClickListener(this);
        data_statistics_order.setOnClickListener(this);
        start_timell.setOnClickListener(this);
        end_timell.setOnClickListener(this);
        get_wg();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.statistics_selectgrid://弹出
                setSelectorPopup(v);
                break;
            case R.id.statistics_today://今天
                checktab(0);
                break;
            case R.id.statistics_yesterday://昨天
                checktab(1);
                break;
            case R.id.statistics_recently://近七天
                checktab(2);
                break;
            case R.id.statistics_recentlymoon://近一个月
                checktab(3);
                break;
            case R.id.time_sreath://时间搜索
                // Both text views must be non-empty; checktab(-1) then keeps start_time and
                // end_time instead of clearing them.
                if (start_time_tv.getText().toString().equals("")) {
                    AlertUtil.showToast(this, "请选择开始时间");
                    return;
                }
                if (end_time_tv.getText().toString().equals("")) {
                    AlertUtil.showToast(this, "请选择结束时间");
                    return;
                }
                checktab(-1);
                break;


            case R.id.start_timell://开始时间
                // The start picker opens at the current start, or at its lower bound 2023-01-01,
                // and cannot go past today's date from DataUtil.getStringDateDay, which
                // showtimepicker expects in yyyy-MM-dd form.
                showtimepicker(0, start_time_tv.getText().toString().equals("") ? "2023-01-01" : start_time_tv.getText().toString(), "2023-01-01", DataUtil.getStringDateDay());
                break;
            case R.id.end_timell://结束时间
                // An end date needs a start, because the start is both the end picker's default
                // date and its lower bound, so an end earlier than the start cannot be picked.
                if (start_time_tv.getText().toString().equals("")) {
                    AlertUtil.showToast(this, "请选择开始时间");
                    return;
                }
                showtimepicker(1,end_time_tv.getText().toString().equals("")?start_time_tv.getText().toString():end_time_tv.getText().toString(),start_time_tv.getText().toString(),DataUtil.getStringDateDay());
                break;
            case R.id.data_statistics_grid: //网格详情
                // The detail screens get the current type, dates and grid id; after a preset tab
                // the dates arrive as empty strings, not as absent extras.
                startActivity(new Intent(this, GridDetailActivity.class).putExtra("wg_type",type).putExtra("start_time",start_time).putExtra("end_time",end_time).putExtra("wg_id",site_id));
                break;
            case R.id.data_statistics_rider: //骑手详情
                startActivity(new Intent(this, RiderDetailActivity.class).putExtra("wg_type",type).putExtra("start_time",start_time).putExtra("end_time",end_time).putExtra("wg_id",site_id).putExtra("wg_name",site_name));
                break;
            case R.id.data_statistics_order: //列表详情
                startActivity(new Intent(this, GridOrderActivity.class).putExtra("wg_type",type).putExtra("start_time",start_time).putExtra("end_time",end_time).putExtra("wg_id",site_id));
                break;
        }
    }

    private void setSelectorPopup(View view) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int mScreenHeight = dm.heightPixels;//得到屏幕的高度

        // Bottom popup at full width and 30 percent of the screen height, rounded: a 2000 px tall
        // screen gives 600 px. This activity is registered as the view click listener, and
        // getChildView handles this layout id.
        CommonPopWindow popWindow = CommonPopWindow.newBuilder()
                .setView(R.layout.pop_picker_selector_bank)
                //设置弹窗的宽度和高度
                .setAnimationStyle(R.style.main_menu_animStyle)
                .setBackgroundDrawable(new BitmapDrawable())
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(mScreenHeight * 0.3f))
                .setViewOnClickListener(this)
                //设置背景是否昏暗
                .setBackgroundDarkEnable(true).setBackgroundAlpha(0.7f).setBackgroundDrawable(new ColorDrawable(999999))
                .build(this);
        popWindow.showAsBottom(view);
    }
    
    /**
     * Records the range code, restyles the four tab views so only the chosen one is white on
     * blue_btn_0, and refetches. For 0 to 3 both date views and both date fields are cleared. For
     * -1 all tabs are greyed and the picked dates are kept. Any other value only changes type and
     * refetches.
     */
    public void checktab(int tab){
        type=tab+"";
        if(tab == 0){
            statistics_today.setTextColor(getResources().getColor(R.color.white));
            statistics_yesterday.setTextColor(getResources().getColor(R.color.gray_a0a0));
            statistics_recently.setTextColor(getResources().getColor(R.color.gray_a0a0));
            statistics_recentlymoon.setTextColor(getResources().getColor(R.color.gray_a0a0));

            statistics_today.setBackgroundResource(R.drawable.blue_btn_0);
            statistics_yesterday.setBackgroundResource(R.drawable.gray_sko_btn_10);
            statistics_recently.setBackgroundResource(R.drawable.gray_sko_btn_10);
            statistics_recentlymoon.setBackgroundResource(R.drawable.gray_sko_btn_10);

            start_time_tv.setText("");
            end_time_tv.setText("");
            start_time = "";
            end_time = "";
        }else if(tab == 1){
            statistics_today.setTextColor(getResources().getColor(R.color.gray_a0a0));
            statistics_yesterday.setTextColor(getResources().getColor(R.color.white));
            statistics_recently.setTextColor(getResources().getColor(R.color.gray_a0a0));
            statistics_recentlymoon.setTextColor(getResources().getColor(R.color.gray_a0a0));

            statistics_today.setBackgroundResource(R.drawable.gray_sko_btn_10);
            statistics_yesterday.setBackgroundResource(R.drawable.blue_btn_0);
            statistics_recently.setBackgroundResource(R.drawable.gray_sko_btn_10);
            statistics_recentlymoon.setBackgroundResource(R.drawable.gray_sko_btn_10);


            start_time_tv.setText("");
            end_time_tv.setText("");
            start_time = "";
            end_time = "";
        }else if(tab == 2){
            statistics_today.setTextColor(getResources().getColor(R.color.gray_a0a0));
            statistics_yesterday.setTextColor(getResources().getColor(R.color.gray_a0a0));
            statistics_recently.setTextColor(getResources().getColor(R.color.white));
            statistics_recentlymoon.setTextColor(getResources().getColor(R.color.gray_a0a0));

            statistics_today.setBackgroundResource(R.drawable.gray_sko_btn_10);
            statistics_yesterday.setBackgroundResource(R.drawable.gray_sko_btn_10);
            statistics_recently.setBackgroundResource(R.drawable.blue_btn_0);
            statistics_recentlymoon.setBackgroundResource(R.drawable.gray_sko_btn_10);

            start_time_tv.setText("");
            end_time_tv.setText("");
            start_time = "";
            end_time = "";
        }else if(tab == 3){
            statistics_today.setTextColor(getResources().getColor(R.color.gray_a0a0));
            statistics_yesterday.setTextColor(getResources().getColor(R.color.gray_a0a0));
            statistics_recently.setTextColor(getResources().getColor(R.color.gray_a0a0));
            statistics_recentlymoon.setTextColor(getResources().getColor(R.color.white));

            statistics_today.setBackgroundResource(R.drawable.gray_sko_btn_10);
            statistics_yesterday.setBackgroundResource(R.drawable.gray_sko_btn_10);
            statistics_recently.setBackgroundResource(R.drawable.gray_sko_btn_10);
            statistics_recentlymoon.setBackgroundResource(R.drawable.blue_btn_0);

            start_time_tv.setText("");
            end_time_tv.setText("");
            start_time = "";
            end_time = "";
        }else if(tab == -1){
            statistics_today.setTextColor(getResources().getColor(R.color.gray_a0a0));
            statistics_yesterday.setTextColor(getResources().getColor(R.color.gray_a0a0));
            statistics_recently.setTextColor(getResources().getColor(R.color.gray_a0a0));
            statistics_recentlymoon.setTextColor(getResources().getColor(R.color.gray_a0a0));

            statistics_today.setBackgroundResource(R.drawable.gray_sko_btn_10);
            statistics_yesterday.setBackgroundResource(R.drawable.gray_sko_btn_10);
            statistics_recently.setBackgroundResource(R.drawable.gray_sko_btn_10);
            statistics_recentlymoon.setBackgroundResource(R.drawable.gray_sko_btn_10);
        }
        // Runs for every tab value, so each tab click sends a new request even if that tab was
        // already selected.
        get_tongji();
    }

    /**
     * 显示选择时间
     */
    TimePickerView pvtime;

    /**
     * Builds a year-month-day wheel picker that opens at selecteddate and is bounded by mindate
     * and maxdate. All three must be yyyy-MM-dd strings, since each is split on "-" and its three
     * parts are parsed as integers. timetype 0 writes the start date and any other value writes
     * the end date. A new picker is built on each call and kept in pvtime.
     */
    public void showtimepicker(int timetype, String selecteddate, String mindate,String maxdate) {
        String[] now_date = selecteddate.split("-");
        String[] min_date = mindate.split("-");
        String[] max_date = maxdate.split("-");
        //当前日期
        Calendar nowselectedDate = Calendar.getInstance();
        // Calendar months count from 0, hence the minus one: "2023-03-15" sets year 2023, month 2
        // (March), day 15. Only the date fields are set; the time of day stays the one from
        // getInstance.
        nowselectedDate.set(Integer.valueOf(now_date[0]), Integer.valueOf(now_date[1]) - 1, Integer.valueOf(now_date[2]));
        //最小日期
        Calendar minDate = Calendar.getInstance();
        minDate.set(Integer.valueOf(min_date[0]), Integer.valueOf(min_date[1]) - 1, Integer.valueOf(min_date[2]));
        //最大日期
        Calendar maxDate = Calendar.getInstance();
        maxDate.set(Integer.valueOf(max_date[0]), Integer.valueOf(max_date[1]) - 1, Integer.valueOf(max_date[2]));
        pvtime = new TimePickerBuilder(DataStatisticsActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                // Choosing a date only updates the field and its text view; nothing is fetched
                // until the time search button is tapped.
                if(timetype==0){
                    start_time = inputFormat.format(date);
                    start_time_tv.setText(inputFormat.format(date));
                    // An end before the new start is cleared, so it must be picked again.
                    if (end_time.compareTo(start_time) < 0) {
                        // Plain string order matches date order for zero-padded yyyy-MM-dd, so
                        // "2023-04-30" sorts before "2023-05-01". An empty end_time also sorts
                        // first, so it is just cleared again.
                        end_time = "";
                        end_time_tv.setText("");
                    }
                }else{
                    // The end picker's lower bound is the start date, so no order check is needed
                    // here.
                    end_time = inputFormat.format(date);
                    end_time_tv.setText(inputFormat.format(date));
                }
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setItemVisibleCount(6)
                .setRangDate(minDate, maxDate)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .setDate(nowselectedDate)
                .build();
        pvtime.show();
    }

    /**
     * Requests statistics for the current site_id, type and date range. The loading dialog shown
     * here is hidden at the end of the response handler, or in onFail.
     */
    public void get_tongji() {
        showLoadingDialog();
        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("site_id", site_id);
        stringMap.put("type", type);
        stringMap.put("start_time", start_time);
        stringMap.put("end_time", end_time);
        // Empty dates are sent as empty strings, so the server receives all four keys on every
        // call.
        JSONObject jsonObject = new JSONObject(stringMap);
        Log.e("9527", jsonObject.toString());
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "get_tongji", "WangGe/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    // On code 200 the four counters are copied as strings from the data object. A
                    // missing key throws JSONException, which is only logged, and any counters not
                    // yet written keep their earlier text.
                    if (jsonObject.getInt("code") == 200) {
                        statistics_order_total.setText(jsonObject.getJSONObject("data").getString("order_total"));
                        statistics_site_total.setText(jsonObject.getJSONObject("data").getString("site_total"));
                        statistics_rider_total.setText(jsonObject.getJSONObject("data").getString("rider_total"));
                        statistics_avg_time.setText(jsonObject.getJSONObject("data").getString("avg_time"));
                    } else if (jsonObject.getInt("code") == -666 || jsonObject.getInt("code") == -999 || jsonObject.getInt("code") == -777) {
                        LoginUtil.loginOut(DataStatisticsActivity.this);
                        AlertUtil.showToast(DataStatisticsActivity.this, jsonObject.getString("message"));
                    } else {
                        AlertUtil.showToast(DataStatisticsActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also reached after a caught JSONException, so the dialog closes on malformed
                // responses too.
                hideLoadingDialog();
            }
        });
    }


    /**
     * 获取网格
     */
    public void get_wg() {
        // Loads the grids for the ids read from SharedpreferencesUtil and makes the first one
        // current.
        showLoadingDialog();
        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("site_ids", SharedpreferencesUtil.getAttribut(DataStatisticsActivity.this));
        JSONObject jsonObject = new JSONObject(stringMap);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "get_wg", "WangGe/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    if (jsonObject.getInt("code") == 200) {
                        // The first element becomes the current grid. An empty data array makes
                        // getJSONObject(0) throw JSONException, which is caught, so no grid is set
                        // and the tabs and search stay unwired.
                        site_id = jsonObject.getJSONArray("data").getJSONObject(0).getString("id");
                        site_name = jsonObject.getJSONArray("data").getJSONObject(0).getString("name");
                            // The whole response is parsed again with Gson into BankModel so the
                            // popup picker can take typed grid entries.
                            BankModel gridModel = new Gson().fromJson(jsonObject.toString(), BankModel.class);
                            gridBeanList = gridModel.getData();
//                            getChildView加载数据
                            statistics_gridname.setText(site_name);
                            // Wired only here, after site_id has been set above, so tab and search
                            // requests carry that grid id.
                            time_sreath.setOnClickListener(DataStatisticsActivity.this);
                            statistics_today.setOnClickListener(DataStatisticsActivity.this);
                            statistics_yesterday.setOnClickListener(DataStatisticsActivity.this);
                            statistics_recently.setOnClickListener(DataStatisticsActivity.this);
                            statistics_recentlymoon.setOnClickListener(DataStatisticsActivity.this);
                            // First statistics load, with type still at its initial "1" and empty
                            // dates; checktab has not restyled any tab yet.
                            get_tongji();
                    } else if (jsonObject.getInt("code") == -666 || jsonObject.getInt("code") == -999 || jsonObject.getInt("code") == -777) {
                        LoginUtil.loginOut(DataStatisticsActivity.this);
                        AlertUtil.showToast(DataStatisticsActivity.this, jsonObject.getString("message"));
                    } else {
                        AlertUtil.showToast(DataStatisticsActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoadingDialog();
            }
        });
    }


    @Override
    public void onSuccess(Object success) {

    }

    @Override
    public void onFail(String tag, ErrorConnectModel error) {
        // Network failures from both requests end here: the loading dialog is closed and the error
        // message is shown.
        hideLoadingDialog();
        AlertUtil.showToast(this, error.getMessage());
    }

    @Override
    public void getChildView(PopupWindow mPopupWindow, View view, int layoutResId) {
        // Fills the grid picker each time this popup layout is built, starting at the first entry.
        if(layoutResId == R.layout.pop_picker_selector_bank){
            TextView img_guanbi = view.findViewById(R.id.img_guanbi);
            TextView img_close = view.findViewById(R.id.img_close);
            PickerBankScrollView address = view.findViewById(R.id.address);

            address.setData(gridBeanList);
            address.setSelected(0);
            // A one-element array lets the anonymous listeners share a mutable value. It stays
            // null until the wheel reports a selection.
            final BankModel.DatasBean[] picked = {null};
            address.setOnSelectListener(new PickerBankScrollView.onSelectListener() {
                @Override
                public void onSelect(BankModel.DatasBean bankBean) {
                    picked[0] = bankBean;
                }
            });
            img_guanbi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the user confirms without moving the wheel, picked is still null and the
                    // current grid is kept, even though the wheel displayed entry 0.
                    if (picked[0] != null) {
                        site_name = picked[0].getName();
                        site_id = picked[0].getId();
                    }
                    mPopupWindow.dismiss();
                    statistics_gridname.setText(site_name);
                    // Refetches with the new grid but with the unchanged type and dates.
                    get_tongji();
                }
            });
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing discards any wheel selection; site_id and the counters stay as they
                    // were.
                    mPopupWindow.dismiss();
                }
            });
        }

    }
}
