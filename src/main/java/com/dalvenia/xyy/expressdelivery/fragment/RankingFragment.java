/*
 * Shows a leaderboard of riders, with the current user's own rank card, a top-three podium and a
 * scrolling list for everyone after third place. Each load posts the stored token, a role type and
 * two filters (time_type and leixing_type) to the "ranking_list" route under "horseman/". The
 * response listener fills the card, the podium and the adapter. The period and category buttons
 * change a filter and reload, pull-down refresh resets page and reloads, and the rule button
 * fetches rule text into a dialog. Network-level failures of either request come back through this
 * fragment's onFail, because it passes itself as the NetWorkCallBack.
 */
package com.dalvenia.xyy.expressdelivery.fragment;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.fragment.BaseFragment;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.adapter.RankingAdapter;
import com.dalvenia.xyy.expressdelivery.model.RankingsModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils ContentView annotation uses fragment_ranking as this fragment's layout, and each
 * ViewInject field below is bound to the view with the matching id in that layout.
 */
@ContentView(R.layout.fragment_ranking)
public class RankingFragment extends BaseFragment implements View.OnClickListener, NetWorkCallBack, OnRefreshListener {

    /**
     * Created in initRecyclerView. The ranking response calls replaceAll or addData on it, so it
     * must exist before the first response arrives.
     */
    public RankingAdapter adapter;
    /**
     * mRefreshLayout and the field below are injected from the same refreshlayout id, so both
     * point at one view: one is typed as the RefreshLayout interface and the other as the
     * SmartRefreshLayout class.
     */
    @ViewInject(R.id.refreshlayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.refreshlayout)
    private SmartRefreshLayout refreshlayout;
    @ViewInject(R.id.rv_waterfall)
    private RecyclerView rv_waterfall;
    /**
     * Each category tab is a label plus an underline view; onClick shows the underline of the
     * selected tab and hides the other one.
     */
    @ViewInject(R.id.rank_tab_01)
    private TextView rank_tab_01;
    @ViewInject(R.id.rank_tab_01_v)
    private View rank_tab_01_v;
    @ViewInject(R.id.rank_tab_02)
    private TextView rank_tab_02;
    @ViewInject(R.id.rank_tab_02_v)
    private View rank_tab_02_v;

    /**
     * The user's own rank card, filled from data.rider_info in the ranking response.
     */
    @ViewInject(R.id.my_rank_title)
    private TextView my_rank_title;
    @ViewInject(R.id.my_name)
    private TextView my_name;
    @ViewInject(R.id.my_order_count)
    private TextView my_order_count;
    @ViewInject(R.id.my_order_lv)
    private TextView my_order_lv;
    @ViewInject(R.id.my_ranknum_tv)
    private TextView my_ranknum_tv;
    @ViewInject(R.id.my_ranknum)
    private TextView my_ranknum;
    /**
     * The podium slots for places one to three, reset to "--" before every fill.
     */
    @ViewInject(R.id.rank_no1_name)
    private TextView rank_no1_name;
    @ViewInject(R.id.rank_no1_order_count)
    private TextView rank_no1_order_count;
    @ViewInject(R.id.rank_no1_lv)
    private TextView rank_no1_lv;
    @ViewInject(R.id.rank_no2_name)
    private TextView rank_no2_name;
    @ViewInject(R.id.rank_no2_order_count)
    private TextView rank_no2_order_count;
    @ViewInject(R.id.rank_no2_lv)
    private TextView rank_no2_lv;
    @ViewInject(R.id.rank_no3_name)
    private TextView rank_no3_name;
    @ViewInject(R.id.rank_no3_order_count)
    private TextView rank_no3_order_count;
    @ViewInject(R.id.rank_no3_lv)
    private TextView rank_no3_lv;

    /**
     * The day and month period toggles; the selected one gets blue text on the white_btn_20
     * background.
     */
    @ViewInject(R.id.ranking_day)
    TextView ranking_day;
    @ViewInject(R.id.ranking_themoon)
    TextView ranking_themoon;
    @ViewInject(R.id.ranking_rule)
    TextView ranking_rule;

    /**
     * Set to VISIBLE after each successful ranking response.
     */
    @ViewInject(R.id.my_rank_data)
    LinearLayout my_rank_data;

    /**
     * Period filter sent as-is to the server: "0" after the day button is clicked, "1" after the
     * month button.
     */
    private String time_type = "0";
    /**
     * Category filter: "0" for rank_tab_01 and "1" for rank_tab_02, sent with every ranking
     * request.
     */
    private String leixing_type = "0";

    @Override
    protected void initData() {
        initRecyclerView();
    }

    @Override
    protected void initView(View rootView) {


        // All five clickable views share this fragment's onClick, which tells them apart by view
        // id.
        ranking_rule.setOnClickListener(this);
        ranking_day.setOnClickListener(this);
        ranking_themoon.setOnClickListener(this);
        rank_tab_01.setOnClickListener(this);
        rank_tab_02.setOnClickListener(this);

    }

    @Override
    protected void initWidgetActions() {
        // page is reset before the first request, so that first successful response replaces the
        // adapter contents instead of appending to them.
        initdata();
        initRefreshLayout();
        initListData();
    }


    public void initdata() {
        page = 1;
    }

    private void initRefreshLayout() {
        // Uses a Material-style pull indicator as the refresh header; the colour ids are passed to
        // the refresh layout as primary colours.
        MaterialHeader mMaterialHeader = new MaterialHeader(getActivity());
        refreshlayout.setRefreshHeader(mMaterialHeader);
        mRefreshLayout.setPrimaryColorsId(R.color.white, android.R.color.holo_red_dark);
        //刷新监听
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(this);
    }

    //初始化列表
    private void initRecyclerView() {
        // Sets up a vertical list backed by a fresh RankingAdapter built from the hosting
        // activity.
        rv_waterfall.setHasFixedSize(true);

        rv_waterfall.setItemAnimator(null);        //解决调用 notifyItemChanged 闪烁问题,取消默认动画
        rv_waterfall.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RankingAdapter(getActivity());
        rv_waterfall.setAdapter(adapter);


    }


    /**
     * Every reload path (first load, period or category change, pull-down refresh) goes through
     * here to getdata.
     */
    private void initListData() {
        getdata();
    }


    @Override
    public void onClick(View v) {
        // The period and category cases update their filter field before calling initListData,
        // because getdata reads those fields when it builds the request. None of these cases
        // changes page.
        switch (v.getId()) {
            case R.id.ranking_rule:
                get_system_info();
                break;

            case R.id.ranking_day:
                time_type = "0";
                ranking_day.setTextColor(getResources().getColor(R.color.blue));
                ranking_themoon.setTextColor(getResources().getColor(R.color.white));
                ranking_day.setBackgroundResource(R.drawable.white_btn_20);
                ranking_themoon.setBackgroundResource(R.drawable.transparent_bg);
                initListData();
                break;

            case R.id.ranking_themoon:
                time_type = "1";
                ranking_themoon.setTextColor(getResources().getColor(R.color.blue));
                ranking_day.setTextColor(getResources().getColor(R.color.white));
                ranking_themoon.setBackgroundResource(R.drawable.white_btn_20);
                ranking_day.setBackgroundResource(R.drawable.transparent_bg);
                initListData();
                break;

            case R.id.rank_tab_01:
                leixing_type = "0";
                rank_tab_01.setTextColor(getResources().getColor(R.color.white));
                rank_tab_02.setTextColor(getResources().getColor(R.color.E8CC1FE));
                rank_tab_01_v.setVisibility(View.VISIBLE);
                rank_tab_02_v.setVisibility(View.GONE);
                initListData();
                break;

            case R.id.rank_tab_02:
                leixing_type = "1";
                rank_tab_02.setTextColor(getResources().getColor(R.color.white));
                rank_tab_01.setTextColor(getResources().getColor(R.color.E8CC1FE));
                rank_tab_02_v.setVisibility(View.VISIBLE);
                rank_tab_01_v.setVisibility(View.GONE);
                initListData();
                break;
            default:
        }
    }

    /**
     * Posts only the user token to the "get_system_info" route under "horseman/". On code 200 it
     * shows data.rank_text in a dialog whose button callbacks do nothing here; any other code
     * shows the server message as a toast.
     */
    private void get_system_info() {
        showLoadingDialog();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userToken", SharedpreferencesUtil.getToken(getActivity()));
        JSONObject jObject = new JSONObject(paramMap);
        NetWorkRoute.postJSON(getActivity(), VolleyPostRequest.DataType.JSON, jObject, "get_system_info", "horseman/", this, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(final JSONObject response) {
                JSONObject json_obj;

                try {
                    // getInt and getString throw JSONException when a key is missing; the catch
                    // only prints the stack trace and then continues to hideLoadingDialog.
                    json_obj = new JSONObject(response.toString());
                    Log.e("网络请求结果4444", response.toString());
                    if (json_obj.getInt("code") == 200) {
                        JSONObject json_data = json_obj.getJSONObject("data");

                        String rule_txt = json_data.getString("rank_text");

                        AlertUtil.showRanking(getActivity(), rule_txt, new AlertUtil.AlertDialogBtnClickListener() {
                            @Override
                            public void clickPositive() {
                            }

                            @Override
                            public void clickNegative() {
                            }
                        });

                    } else {
                        AlertUtil.showToast(getActivity(), json_obj.getString("message"));
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Runs after the try/catch, so the loading dialog closes whether the code was 200,
                // another value, or the JSON could not be read.
                hideLoadingDialog();
            }
        });
    }

    /**
     * Left empty, because both requests handle their results in the Response.Listener passed to
     * postJSON.
     */
    @Override
    public void onSuccess(Object obj) {
    }

    /**
     * Shared failure path for both requests. It hides the loading dialog and stops the refresh
     * spinner so the pull gesture does not stay stuck.
     */
    @Override
    public void onFail(String ex, ErrorConnectModel errorModel) {
        hideLoadingDialog();
        refreshlayout.finishRefresh();
    }

    /**
     * 获取数据
     */
    public void getdata() {

        // type is "1" only when the stored user level equals the string "1"; any other level sends
        // "0".
        showLoadingDialog();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userToken", SharedpreferencesUtil.getToken(getActivity()));
        if (SharedpreferencesUtil.getUserLevel(getActivity()).equals("1")) {
            paramMap.put("type", "1");
        } else {
            paramMap.put("type", "0");
        }
        paramMap.put("time_type", time_type);
        paramMap.put("leixing_type", leixing_type);

        JSONObject jObject = new JSONObject(paramMap);
        Log.e("网络请求结果33333", "type=" + paramMap.get("type") + ", time_type=" + time_type + ", leixing_type=" + leixing_type);
        NetWorkRoute.postJSON(getActivity(), VolleyPostRequest.DataType.JSON, jObject, "ranking_list", "horseman/", this, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(final JSONObject response) {
                JSONObject json_obj;
                try {
                    json_obj = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    if (json_obj.getInt("code") == 200) {

                        // Gson maps the whole response, including code and data, onto
                        // RankingsModel, which supplies rider_info, txt and the ranking list used
                        // below.
                        final RankingsModel model = new Gson().fromJson(response.toString(), RankingsModel.class);

                        // A user counts as off the board when the rank is above 100 or the server
                        // text contains the not-on-list phrase. For example, rank 150 hides the
                        // rank number, while rank 42 shows "42" and its label.
                        if (model.getData().getRider_info().getRank() > 100 || model.getData().getTxt().contains("您还没有进入榜单")) {
                            my_rank_title.setText("你还没有进入榜单，需要继续努力");
                            my_name.setText(model.getData().getRider_info().getRider_name());
                            my_order_count.setText("单量:" + model.getData().getRider_info().getOrder_count());
                            my_order_lv.setText("准时率:" + model.getData().getRider_info().getLv() + "%");
                            my_ranknum.setVisibility(View.GONE);
                            my_ranknum_tv.setVisibility(View.GONE);
                        } else {
                            my_rank_title.setText("收入相关信息请前往“我的余额查看");
                            my_name.setText(model.getData().getRider_info().getRider_name());
                            my_order_count.setText("单量:" + model.getData().getRider_info().getOrder_count());
                            my_order_lv.setText("准时率:" + model.getData().getRider_info().getLv() + "%");
                            my_ranknum.setText(model.getData().getRider_info().getRank() + "");
                            my_ranknum.setVisibility(View.VISIBLE);
                            my_ranknum_tv.setVisibility(View.VISIBLE);
                        }
                        my_rank_data.setVisibility(View.VISIBLE);
                        // The list is cleared first, so when three or fewer entries come back the
                        // list stays empty and only the podium shows data.
                        ArrayList<RankingsModel.Data> allList = new ArrayList<RankingsModel.Data>();
                        adapter.replaceAll(allList);

                        List<RankingsModel.Data> arrayList = model.getData().getList();
                        // The placeholders clear names left from the previous filter; any slot the
                        // branches below do not fill keeps "--".
                        rank_no1_name.setText("--");
                        rank_no2_name.setText("--");
                        rank_no3_name.setText("--");
                        rank_no1_order_count.setText("单量:--");
                        rank_no2_order_count.setText("单量:--");
                        rank_no3_order_count.setText("单量:--");
                        rank_no1_lv.setText("准时率:--%");
                        rank_no2_lv.setText("准时率:--%");
                        rank_no3_lv.setText("准时率:--%");

                        // With more than three entries, the first three go to the podium and are
                        // then removed from the model's list, each remove(0) shifting the rest
                        // forward. For example, with 5 entries, items 0 to 2 fill the podium and
                        // the former items 3 and 4 go to the adapter.
                        if (arrayList.size() > 3) {
                            rank_no1_name.setText(arrayList.get(0).getRider_name());
                            rank_no2_name.setText(arrayList.get(1).getRider_name());
                            rank_no3_name.setText(arrayList.get(2).getRider_name());
                            rank_no1_order_count.setText("单量:" + arrayList.get(0).getOrder_count());
                            rank_no2_order_count.setText("单量:" + arrayList.get(1).getOrder_count());
                            rank_no3_order_count.setText("单量:" + arrayList.get(2).getOrder_count());
                            rank_no1_lv.setText("准时率:" + arrayList.get(0).getLv() + "%");
                            rank_no2_lv.setText("准时率:" + arrayList.get(1).getLv() + "%");
                            rank_no3_lv.setText("准时率:" + arrayList.get(2).getLv() + "%");

                            // 前三名单独展示，其余进入列表
                            arrayList.remove(0);
                            arrayList.remove(0);
                            arrayList.remove(0);
                            // When page is 1 the list is replaced; otherwise the entries are
                            // appended, and an empty remainder brings a "no more data" toast.
                            if (page == 1) {
                                adapter.replaceAll(arrayList);
                            } else {
                                if (arrayList.size() == 0) {
                                    AlertUtil.showToast(getActivity(), "没有更多数据");
                                }
                                adapter.addData(arrayList);
                            }

                        } else if (arrayList.size() == 3) {

                            rank_no1_name.setText(arrayList.get(0).getRider_name());
                            rank_no2_name.setText(arrayList.get(1).getRider_name());
                            rank_no3_name.setText(arrayList.get(2).getRider_name());
                            rank_no1_order_count.setText("单量:" + arrayList.get(0).getOrder_count());
                            rank_no2_order_count.setText("单量:" + arrayList.get(1).getOrder_count());
                            rank_no3_order_count.setText("单量:" + arrayList.get(2).getOrder_count());
                            rank_no1_lv.setText("准时率:" + arrayList.get(0).getLv() + "%");
                            rank_no2_lv.setText("准时率:" + arrayList.get(1).getLv() + "%");
                            rank_no3_lv.setText("准时率:" + arrayList.get(2).getLv() + "%");

                        } else if (arrayList.size() == 2) {

                            rank_no1_name.setText(arrayList.get(0).getRider_name());
                            rank_no2_name.setText(arrayList.get(1).getRider_name());
                            rank_no1_order_count.setText("单量:" + arrayList.get(0).getOrder_count());
                            rank_no2_order_count.setText("单量:" + arrayList.get(1).getOrder_count());
                            rank_no1_lv.setText("准时率:" + arrayList.get(0).getLv() + "%");
                            rank_no2_lv.setText("准时率:" + arrayList.get(1).getLv() + "%");

                        } else if (arrayList.size() == 1) {

                            rank_no1_name.setText(arrayList.get(0).getRider_name());
                            rank_no1_order_count.setText("单量:" + arrayList.get(0).getOrder_count());
                            rank_no1_lv.setText("准时率:" + arrayList.get(0).getLv() + "%");

                        }

                    } else if (json_obj.getInt("code") == -666||json_obj.getInt("code") == -999||json_obj.getInt("code") == -777) {
                        LoginUtil.loginOut(getActivity());
                        AlertUtil.showToast(getActivity(), json_obj.getString("message"));
                    } else {
                        AlertUtil.showToast(getActivity(), json_obj.getString("message"));
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Placed after the try/catch, so the refresh spinner and loading dialog close even
                // when the JSON cannot be read. A request that fails at the network level goes to
                // onFail, which hides the loading dialog and ends the refresh.
                refreshlayout.finishRefresh();
                // Called after every response that reaches this listener, whatever its code.
                refreshlayout.autoLoadMore();
                hideLoadingDialog();

            }
        });
    }

    /**
     * The parameter shadows the refreshlayout field, but only page and the reload are used here,
     * so page 1 makes the next response replace the list.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        initListData();
    }

    /**
     * Empty override: calling it does not reload the ranking data.
     */
    @Override
    public void refreshData() {

    }
}
