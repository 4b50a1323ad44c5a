/*
 * Shows a paged list of riders loaded from the "rider_list" request under "WangGe/", filtered by
 * grid type, time range, grid id and search keywords. initData takes the filters from the intent,
 * wires the search field and the grid selector, builds the list and the refresh layout, then
 * requests page 1 and the grid list (get_wg). The fields page, have_more and the filter strings
 * are shared by all paths. Scrolling to the end advances page, while pull-to-refresh, search and
 * confirming a grid reset it to 1. Each response replaces or appends rows depending on the value
 * of page when it arrives, and a failed request moves page back one.
 */
package com.dalvenia.xyy.expressdelivery.administrators;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.activity.BaseActivity;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.adapter.RiderDetailAdapter;
import com.dalvenia.xyy.expressdelivery.model.BankModel;
import com.dalvenia.xyy.expressdelivery.model.RiderDetailModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;
import com.dalvenia.xyy.expressdelivery.view.CommonPopWindow;
import com.dalvenia.xyy.expressdelivery.view.PickerBankScrollView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_rider_detail)
public class RiderDetailActivity extends BaseActivity implements View.OnClickListener,OnRefreshListener,NetWorkCallBack, CommonPopWindow.ViewClickListener{
    @ViewInject(R.id.on_data)
    private RelativeLayout on_data;
    @ViewInject(R.id.rv_waterfall)
    private RecyclerView rv_waterfall;
    /**
     * Set to true only when the last successful rider_list response held exactly 10 rows, the page
     * size sent as "limit". The scroll listener asks for a further page only while this is true.
     */
    boolean  have_more = false;
    /**
     * One-based page number sent with each request. The scroll listener raises it before
     * requesting, refresh, search and the grid picker reset it to 1, and a failed request lowers
     * it again when it is above 1.
     */
    int page = 1;
    /**
     * These filter strings start empty and are sent with every rider_list request. Only the search
     * field and the grid picker change them after initData.
     */
    String  wgtype = "";
    String  start_time = "";
    String  end_time= "";
    String  wg_id = "";
    String  wg_name = "";
    String  keywords = "";
    /**
     * Both refresh-layout fields are injected from the same view id, so the header, colors and
     * listener set through either one apply to the same layout.
     */
    @ViewInject(R.id.refreshlayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.refreshlayout)
    private SmartRefreshLayout refreshlayout;
    /**
     * The adapter is built in initRecyclerView, after initData has copied the intent extras. It
     * therefore receives the intent's start_time, end_time and wgtype.
     */
    public RiderDetailAdapter adapter;
    @ViewInject(R.id.rider_detail_et)
    private EditText rider_detail_et;
    @ViewInject(R.id.rider_detail_selectwg)
    private LinearLayout rider_detail_selectwg;
    @ViewInject(R.id.rider_tv_selectwg)
    private TextView rider_tv_selectwg;
    /**
     * Stays null until a get_wg response with code 200 arrives. Until then onClick ignores taps on
     * the grid selector.
     */
    private List<BankModel.DatasBean> gridBeanList;

    @Override
    protected void initData() {
        // The other extras are read only when wg_type is present. Without it, every filter stays
        // an empty string and the selector label is left unchanged.
        if (getIntent().getStringExtra("wg_type") != null){
            wgtype = getIntent().getStringExtra("wg_type");
            start_time = getIntent().getStringExtra("start_time");
            end_time = getIntent().getStringExtra("end_time");
            wg_id = getIntent().getStringExtra("wg_id");
            wg_name = getIntent().getStringExtra("wg_name");
            rider_tv_selectwg.setText(wg_name);

        }
        rider_detail_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true tells the framework the search action was handled, and any other
                // action is passed on.
                boolean flag = false;
                // 判断是否是“搜索”键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A search starts again at page 1 so that the response replaces the list
                    // instead of appending to it. The keywords are taken from the field here, so
                    // later pages keep to them.
                    page = 1;
                    keywords = rider_detail_et.getText().toString();
                    rider_list();
                    // The cursor is hidden once a search has been sent.
                    rider_detail_et.setCursorVisible(false);
                    flag = true;
                }
                return flag;
            }
        });

        rider_detail_selectwg.setOnClickListener(this);
        // The RecyclerView must be set up before the first request, because its response writes
        // into the adapter. get_wg runs after rider_list, and both open the loading dialog.
        initRecyclerView();
        initRefreshLayout();
        initListData();
        get_wg();

    }

    private void initRefreshLayout() {

        MaterialHeader materialHeader = new MaterialHeader(this);
        refreshlayout.setRefreshHeader(materialHeader);
        mRefreshLayout.setPrimaryColorsId(R.color.white, android.R.color.holo_red_dark);
        // SmartRefreshLayout's own load-more is turned off, so next pages come only from the
        // scroll listener below.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(this);
    }

    private void initListData() {
        rider_list();

    }


    private void initRecyclerView() {
        rv_waterfall.setHasFixedSize(true);
        rv_waterfall.setItemAnimator(null);
        rv_waterfall.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RiderDetailAdapter(this,start_time,end_time,wgtype,"0");
        rv_waterfall.setAdapter(adapter);
        // 为RecyclerView添加滑动监听，用于实现滑动到底自动加载更多
        rv_waterfall.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // 滚动状态改变（静止、滚动中、拖动中）

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // 获取布局管理器，此处按线性布局处理
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 获取RecyclerView适配器中条目的总个数
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                // 获取当前可见的最后一条条目在适配器中的位置
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // 获取RecyclerView中当前可见的条目个数
                int visibleItemCount = recyclerView.getChildCount();
                // 当静止 && 最后一条可见 && 有可见条目 && 有更多数据时
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == totalItemCount - 1 && visibleItemCount > 0 && have_more) {
                    // 加载下一页
                    page++;
                    // If the list is on page 2 and the last response had 10 rows, an idle scroll
                    // at the end sets page to 3 and requests it. If that request fails, onFail or
                    // the non-200 branch sets page back to 2.
                    initListData();
                }
            }

        });

    }


    /**
     * Sends the current filters and page to "rider_list" with this activity as the
     * NetWorkCallBack, so a failed request reaches onFail with the tag "rider_list". The loading
     * dialog opened here is hidden in the response listener or in onFail.
     */
    public void rider_list() {
        showLoadingDialog();

        HashMap<String, String> map = new HashMap<>();
        map.put("site_ids", SharedpreferencesUtil.getAttribut(this));
        map.put("wg_type", wgtype);
        map.put("wg_id", wg_id);
        map.put("keywords", keywords);
        map.put("start_time", start_time);
        map.put("end_time", end_time);
        map.put("page", page + "");
        // This limit must match the 10 that onResponse compares against when it sets have_more.
        map.put("limit","10");
        JSONObject jsonObject = new JSONObject(map);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "rider_list", "WangGe/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject jsonObject = null;
                try {

                    jsonObject = new JSONObject(response.toString());
                    Log.e("网络请求结果", jsonObject.toString());
                    if (jsonObject.getInt("code") == 200) {
                        RiderDetailModel mInfo = new Gson().fromJson(response.toString(), RiderDetailModel.class);
                        List<RiderDetailModel.DatasBean> datas = mInfo.getData();
                        // The branch depends on page as it is when the response arrives, not as it
                        // was when the request was sent.
                        if (page == 1) {
                            adapter.replaceAll(datas);
                        } else {
                            if (datas.size() == 0) {
                                AlertUtil.showToast(RiderDetailActivity.this, "没有更多数据");
                            }
                            adapter.addData(datas);

                        }

                        // The empty-state view is shown only when page 1 comes back empty. An
                        // empty later page leaves the rows already loaded and hides the view.
                        if (datas.size() == 0 && page == 1) {
                            on_data.setVisibility(View.VISIBLE);
                        } else {
                            on_data.setVisibility(View.GONE);
                        }
                        // With 7 rows, have_more becomes false and no further page is requested.
                        // With exactly 10 rows on the last real page, the next scroll requests one
                        // more page. That page comes back empty and shows the "没有更多数据" toast.
                        if (datas.size() == 10) {
                            have_more = true;
                        } else {
                            have_more = false;
                        }
                    } else {
                        // These three codes call LoginUtil.loginOut before showing the server
                        // message. Any other non-200 code shows the message and undoes the
                        // advance of a next page.
                        if (jsonObject.getInt("code") == -666 || jsonObject.getInt("code") == -999 || jsonObject.getInt("code") == -777) {
                            LoginUtil.loginOut(RiderDetailActivity.this);
                            AlertUtil.showToast(RiderDetailActivity.this, jsonObject.getString("message"));
                        } else {
                            AlertUtil.showToast(RiderDetailActivity.this, jsonObject.getString("message"));
                            if (page > 1) {
                                page--;
                            }
                        }

                    }


                } catch (JSONException e) {
                    // A malformed body is only printed here. The code after the catch still ends
                    // the refresh animation and hides the dialog.
                    e.printStackTrace();
                }
                // These steps run after every response, whether it reports success, an error code
                // or a parse failure.
                refreshlayout.finishRefresh();
                refreshlayout.autoLoadMore();
                hideLoadingDialog();
            }
        });
    }

    @Override
    protected void initWidgetActions() {

    }



    /**
     * Reloads the first page with the current filters and keywords. The response then replaces the
     * list.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        //刷新或重新加载
        page = 1;
        initListData();
    }

    @Override
    public void onFail(String error, ErrorConnectModel mErrorConnectModel) {
        hideLoadingDialog();
        AlertUtil.showToast(RiderDetailActivity.this, mErrorConnectModel.getMessage());
        refreshlayout.finishRefresh();
        if (error.equals("rider_list") && page > 1) {
            page--;
        }
    }

    @Override
    public void onSuccess(Object object) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rider_detail_selectwg:
                if(gridBeanList != null){
                    // Opens the picker only once get_wg has filled the grid list. Earlier taps do
                    // nothing.
                    setSelectorPopup(v);
                }

                break;

        }
    }
    /**
     * 底部弹框
     */
    private void setSelectorPopup(View view) {
        // The popup is 30% of the screen height, rounded: a 2000-pixel-high screen gives a
        // 600-pixel popup that fills the full width.
        int screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        CommonPopWindow.newBuilder()
                .setView(R.layout.pop_picker_selector_bank)
                .setAnimationStyle(R.style.main_menu_animStyle)
                .setBackgroundDrawable(new BitmapDrawable())
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(screenHeight * 0.3f))
                .setViewOnClickListener(this)
                .setBackgroundDarkEnable(true)
                .setBackgroundAlpha(0.7f)
                .setBackgroundDrawable(new ColorDrawable(999999))
                .build(this)
                .showAsBottom(view);
    }

    @Override
    public void getChildView(final PopupWindow mPopupWindow, View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.pop_picker_selector_bank:
                TextView img_guanbi, img_close;
                PickerBankScrollView address;
                img_guanbi = view.findViewById(R.id.img_guanbi);
                img_close = view.findViewById(R.id.img_close);
                address = view.findViewById(R.id.address);
                address.setData(gridBeanList);
                address.setSelected(0);
                // A one-element array lets the anonymous listeners below share and update the
                // picked entry.
                final BankModel.DatasBean[] picked = {null};
                address.setOnSelectListener(new PickerBankScrollView.onSelectListener() {
                    @Override
                    public void onSelect(BankModel.DatasBean datasBean) {
                        // Only kept here: the filter fields change on confirm, not when the popup
                        // is closed with img_close.
                        picked[0] = datasBean;
                    }
                });

                img_guanbi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If no onSelect arrived before confirm, the previous wg_id and wg_name
                        // stay, yet the list is still reloaded from page 1.
                        if (picked[0] != null) {
                            wg_name = picked[0].getName();
                            wg_id = picked[0].getId();
                        }
                        mPopupWindow.dismiss();
                        rider_tv_selectwg.setText(wg_name);
                        page = 1;
                        initListData();

                    }
                });
                // Closing only dismisses the popup, leaving the filters and the list unchanged.
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                    }
                });
                break;

        }

    }

    /**
     * Requests the grid list for the picker, sending only site_ids. A non-200 code shows the
     * server message and leaves gridBeanList as it was, so the selector stays inactive while it is
     * still null.
     */
    public void get_wg() {
        showLoadingDialog();

        HashMap<String, String> map = new HashMap<>();
        map.put("site_ids", SharedpreferencesUtil.getAttribut(this));
        JSONObject jsonObject = new JSONObject(map);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "get_wg", "WangGe/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject jsonObject = null;
                try {

                    jsonObject = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    if (jsonObject.getInt("code") == 200) {

                        BankModel gridModel = new Gson().fromJson(jsonObject.toString(), BankModel.class);
                        gridBeanList = gridModel.getData();


                    } else {
                        // These three codes call LoginUtil.loginOut before showing the server
                        // message, as in rider_list. No paging state is touched here.
                        if (jsonObject.getInt("code") == -666 || jsonObject.getInt("code") == -999 || jsonObject.getInt("code") == -777) {
                            LoginUtil.loginOut(RiderDetailActivity.this);
                            AlertUtil.showToast(RiderDetailActivity.this, jsonObject.getString("message"));
                        } else {
                            AlertUtil.showToast(RiderDetailActivity.this, jsonObject.getString("message"));

                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                hideLoadingDialog();
            }
        });
    }


}
