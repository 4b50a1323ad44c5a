/*
 * Shows a rider's schedule. initData puts today's date in the date label, makes this activity the
 * click listener of the date row, and posts the stored user token to the "get_rider_scheduing"
 * endpoint under "horseman/". The response listener fills the schedule list from data.list and the
 * rule list from data.rule_content, swapping in the empty-state layout when the schedule list has
 * no entries. Transport failures arrive through the NetWorkCallBack methods instead.
 * showtimepicker opens a date-only picker bounded by two "yyyy-MM-dd" strings and writes the
 * confirmed date back into the same label.
 */
package com.dalvenia.xyy.expressdelivery.rider;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.activity.BaseActivity;
import com.ixmelia.lib.util.DateUtil;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.adapter.SetTypeListAdapter;
import com.dalvenia.xyy.expressdelivery.adapter.SetTypeRuleAdapter;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_set_type)
public class SetTypeActivity extends BaseActivity implements NetWorkCallBack, View.OnClickListener {
    @Override
    protected void initData() {
        activity_set_type_selecttime.setOnClickListener(this);
        activity_set_type_time.setText(DateUtil.getTodayDate());
        // The request is sent only after the label is filled, so the label already shows a date
        // while the loading dialog is up.
        get_rider_scheduing();
    }

    private void get_rider_scheduing() {
        // The dialog is hidden either at the end of the response listener or in onFail.
        showLoadingDialog();
        Map<String, Object> userMap = new HashMap<String, Object>();
        userMap.put("userToken", SharedpreferencesUtil.getToken(SetTypeActivity.this));
        JSONObject jsonRequestParams = new JSONObject(userMap);
        // Passing this as the NetWorkCallBack sends failures to onFail, while the anonymous
        // listener below receives the JSON response.
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonRequestParams, "get_rider_scheduing", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject object = new JSONObject(response.toString());
                    Log.e("网络请求结果", "排班---" + response.toString());
                    // Code 200 fills the lists. -666, -999 and -777 log the user out, then show
                    // the server message. Any other code only shows the message.
                    if (object.getInt("code") == 200) {
                        // When the array has zero entries, only set_type_null is shown and no list
                        // adapter is set. Otherwise the list replaces the empty-state layout.
                        if (object.getJSONObject("data").getJSONArray("list").length() == 0) {
                            set_type_null.setVisibility(View.VISIBLE);
                            set_type_list.setVisibility(View.GONE);
                        } else {
                            set_type_list.setVisibility(View.VISIBLE);
                            set_type_null.setVisibility(View.GONE);
                            SetTypeListAdapter setTypeListAdapter = new SetTypeListAdapter(SetTypeActivity.this,
                                    object.getJSONObject("data").getJSONArray("list"));
                            set_type_list.setAdapter(setTypeListAdapter);
                        }
                        // The rule list is filled on every 200 response, even when the schedule
                        // list is empty. A missing "rule_content" throws JSONException, which is
                        // caught below.
                        SetTypeRuleAdapter setTypeRuleAdapter = new SetTypeRuleAdapter(SetTypeActivity.this,
                                object.getJSONObject("data").getJSONArray("rule_content"));
                        set_type_rule.setAdapter(setTypeRuleAdapter);
                    } else if (object.getInt("code") == -666 ||
                            object.getInt("code") == -999 ||
                            object.getInt("code") == -777) {
                        LoginUtil.loginOut(SetTypeActivity.this);
                        AlertUtil.showToast(SetTypeActivity.this, object.getString("message"));
                    } else {
                        AlertUtil.showToast(SetTypeActivity.this, object.getString("message"));
                    }
                } catch (JSONException e) {
                    // On a parse error there is no toast, only the stack trace, but the dialog is
                    // still hidden below.
                    e.printStackTrace();
                }
                // This sits after the try/catch, so it runs on every branch, including a
                // JSONException.
                hideLoadingDialog();
            }
        });
    }

    @Override
    public void onFail(String url, ErrorConnectModel error) {
        hideLoadingDialog();
        // Failure path: the dialog shown by get_rider_scheduing is closed, and the error's message
        // is shown as a toast.
        AlertUtil.showToast(this, error.getMessage());

    }

    @Override
    public void onSuccess(Object data) {

    }

    @ViewInject(R.id.activity_set_type_selecttime)
    LinearLayout activity_set_type_selecttime;//选择日期

    @ViewInject(R.id.activity_set_type_time)
    TextView activity_set_type_time;//显示选择日期

    @ViewInject(R.id.set_type_list)
    ListView set_type_list;

    @ViewInject(R.id.set_type_rule)
    ListView set_type_rule;

    /**
     * Empty-state layout, shown in place of set_type_list when the schedule array is empty.
     */
    @ViewInject(R.id.set_type_null)
    LinearLayout set_type_null;

    @Override
    protected void initWidgetActions() {

    }

    /**
     * Replaced by a new picker on every showtimepicker call.
     */
    TimePickerView pvtime;//日期选择器

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * nowDate, startdate and overDate must each be "yyyy-MM-dd". nowDate is preselected, and the
     * other two bound the range. A string with fewer than two dashes throws
     * ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
     */
    public void showtimepicker(int type, String nowDate, String startdate, String overDate) {
        String[] nowday = nowDate.split("-");
        String[] overday = overDate.split("-");//盘点可选择最后一天时间
        String[] startday = startdate.split("-");//起始日期时间
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();//默认选中时间
        // The strings hold 1-based months but Calendar uses 0-based ones, so a month part "03"
        // becomes Calendar month 2 (March). Time-of-day fields keep the current time from
        // getInstance.
        selectedDate.set(Integer.valueOf(nowday[0]), Integer.valueOf(nowday[1]) - 1, Integer.valueOf(nowday[2]));
        Calendar startDate = Calendar.getInstance();//起始时间
        startDate.set(Integer.valueOf(startday[0]), Integer.valueOf(startday[1]) - 1, Integer.valueOf(startday[2]));
        Calendar endDate = Calendar.getInstance();//结束时间
        endDate.set(Integer.valueOf(overday[0]), Integer.valueOf(overday[1]) - 1, Integer.valueOf(overday[2]));
        //时间选择后回调
        pvtime = new TimePickerBuilder(SetTypeActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Same pattern as the input strings, so a confirmed date can be passed back into
                // showtimepicker unchanged.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                activity_set_type_time.setText(sdf.format(date));
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            // The label changes only when the user confirms through onTimeSelect, not while the
            // wheels scroll.
            @Override
            public void onTimeSelectChanged(Date date) {

            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setItemVisibleCount(6)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLineSpacingMultiplier(2)
                .isAlphaGradient(true)
                .setDate(selectedDate)
                .build();
        pvtime.show();
    }

}
