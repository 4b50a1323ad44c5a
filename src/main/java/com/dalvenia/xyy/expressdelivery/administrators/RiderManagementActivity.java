/*
 * Runs the rider management screen: it lists riders for the stored site, filtered by a chosen grid
 * and a search keyword, with pull-to-refresh, paged loading on scroll and deletion. initData wires
 * the listeners and fires the first rider_list request and the get_wg grid request one after the
 * other, without waiting between them. The fields page, have_more, wg_id and keywords are shared
 * state: each caller sets them before rider_list, whose response replaces or appends rows
 * depending on page and recomputes have_more. A failed next-page request, reported in the response
 * or through onFail, steps page back so the same page can be asked for again.
 */
package com.dalvenia.xyy.expressdelivery.administrators;

import android.content.Intent;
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
import com.dalvenia.xyy.expressdelivery.adapter.RiderManageAdapter;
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

/**
 * 骑手管理
 */
@ContentView(R.layout.activity_rider_management)
public class RiderManagementActivity extends BaseActivity implements View.OnClickListener,
        CommonPopWindow.ViewClickListener, OnRefreshListener,NetWorkCallBack {

    @ViewInject(R.id.rider_management_add)
    private TextView rider_management_add;
    @ViewInject(R.id.rider_management_selectwg)
    private LinearLayout rider_management_selectwg;
    @ViewInject(R.id.rv_waterfall)
    private RecyclerView rv_waterfall;
    @ViewInject(R.id.rider_management_selecttv)
    private TextView rider_management_selecttv;

    @ViewInject(R.id.rider_detail_et)
    private EditText rider_detail_et;

    /**
     * This field and refreshlayout below are bound to the same id, so both refer to one widget,
     * typed once as the RefreshLayout interface and once as SmartRefreshLayout.
     */
    @ViewInject(R.id.refreshlayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.refreshlayout)
    private SmartRefreshLayout refreshlayout;
    public RiderManageAdapter adapter;
    @ViewInject(R.id.on_data)
    private RelativeLayout on_data;

    /**
     * Stays null until get_wg gets a 200 response; onClick checks for null, so the grid popup
     * cannot open before the grid list has arrived.
     */
    private List<BankModel.DatasBean> gridBeanList;
    /**
     * wg_name, wg_id and keywords start empty, and rider_list sends the empty wg_id and keywords
     * as they are when no grid or search is set. An empty wg_name also marks that no grid has been
     * picked yet.
     */
    String wg_name = "";
    String wg_id = "";
    String keywords = "";
    /**
     * Assigned in initData, so it holds the most recently initialised instance of this screen.
     */
    public static RiderManagementActivity ridermanagementactivity;
    /**
     * One-based page index sent to rider_list; it is reset to 1 before every full reload.
     */
    int page = 1;
    /**
     * Becomes true only after a page comes back with exactly 10 rows; the scroll listener reads it
     * to decide whether to ask for the next page.
     */
    boolean have_more = false;

    @Override
    protected void initWidgetActions() {

    }

    @Override
    protected void initData() {
        ridermanagementactivity = this;
        rider_management_add.setOnClickListener(this);
        rider_management_selectwg.setOnClickListener(this);
        /**
         * 搜索
         */
        rider_detail_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the IME search action is consumed; any other action returns false so the
                // editor keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Resetting to page 1 makes the response replace the whole list instead of
                    // appending the search results to the old rows.
                    page = 1;
                    keywords = rider_detail_et.getText().toString();
                    RiderManagementActivity.this.rider_list();
                    rider_detail_et.setCursorVisible(false);
                    flag = true;
                }
                return flag;
            }
        });

        initRecyclerView();
        initRefreshLayout();
        initListData();
        get_wg();
    }

    private void initRefreshLayout() {
        MaterialHeader header = new MaterialHeader(this);
        refreshlayout.setRefreshHeader(header);
        mRefreshLayout.setPrimaryColorsId(R.color.white, android.R.color.holo_red_dark);
        // Loading more is turned off in the refresh layout because the scroll listener in
        // initRecyclerView handles paging.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(this);
    }


    private void initRecyclerView() {
        rv_waterfall.setHasFixedSize(true);
        // With no item animator, replaceAll and addData redraw the rows without change animations.
        rv_waterfall.setItemAnimator(null);
        rv_waterfall.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RiderManageAdapter(this);
        rv_waterfall.setAdapter(adapter);
        //上拉加载
        rv_waterfall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                // The end of the list counts as reached when scrolling stops on the last adapter
                // item and at least one child is shown. For example, with 10 items the last
                // visible position 9 equals 10 - 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == (totalItemCount - 1) && visibleItemCount > 0) {
                    Log.e("Dalvenia", "123333333333" + "--到底了");
                    if (have_more) {
                        // page is moved forward before the request goes out; rider_list's error
                        // branch and onFail move it back if that request fails.
                        page = page + 1;
                        initListData();
                    }
                }
            }
        });
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rider_management_add:
                // The "type" extra set to "add" is passed to AddRiderActivity along with the start
                // intent.
                startActivity(new Intent(this, AddRiderActivity.class).putExtra("type","add"));
                break;

            case R.id.rider_management_selectwg:
                /**
                 * 网格选择
                 */
                if (gridBeanList != null)
                    setSelectorPopup(v);
                break;
        }
    }


    /**
     * 选网格的 弹窗
     *
     * @param v
     */
    private void setSelectorPopup(View v) {
        // The popup is 30% of the screen height, rounded: for example, a 2000 px screen gives a
        // 600 px popup.
        int mScreenHeight = getResources().getDisplayMetrics().heightPixels;//获取屏幕的高度
        CommonPopWindow.newBuilder()
                .setView(R.layout.pop_picker_selector_bank) //设置PopupWindow布局
                .setAnimationStyle(R.style.main_menu_animStyle) //设置动画
                .setBackgroundDrawable(new BitmapDrawable())
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(mScreenHeight * 0.3f))
                .setViewOnClickListener(this) //设置控件的点击事件
                .setBackgroundDarkEnable(true) //是否设置背景变暗
                .setBackgroundAlpha(0.7f) //变暗的透明度
                .setBackgroundDrawable(new ColorDrawable(999999))
                .build(this)
                .showAsBottom(v); //显示PopupWindow
    }

    @Override
    public void getChildView(PopupWindow popupWindow, View layoutView, int layoutResId) {
        // Receives the popup's layout view, identified by layout resource id; only the grid picker
        // layout is handled here.
        switch (layoutResId) {
            case R.layout.pop_picker_selector_bank:
                TextView img_guanbi = layoutView.findViewById(R.id.img_guanbi);
                TextView img_close = layoutView.findViewById(R.id.img_close);

                PickerBankScrollView gridPicker = layoutView.findViewById(R.id.address);

                //数据赋值
                gridPicker.setData(gridBeanList);

                //监听属性
                final BankModel.DatasBean[] picked = {null};
                gridPicker.setOnSelectListener(new PickerBankScrollView.onSelectListener() {

                    @Override
                    public void onSelect(BankModel.DatasBean grid) {
                        picked[0] = grid;

                    }
                });

                img_guanbi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A grid picked in the scroll view overrides any earlier choice; with no
                        // pick, the previous wg_name and wg_id stay.
                        if (picked[0] != null) {
                            wg_name = picked[0].getName();
                            wg_id = picked[0].getId();
                        }
                        //如果未选择，则默认第一项
                        if (wg_name.equals("") && !gridBeanList.isEmpty()) {
                            wg_id = gridBeanList.get(0).getId();
                            wg_name = gridBeanList.get(0).getName();
                        }
                        popupWindow.dismiss();
                        rider_management_selecttv.setText(wg_name);

                        //选择后自动执行查询
                        page = 1;
                       initListData();
                    }
                });
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                //默认选中第一项
                gridPicker.setSelected(0);
                break;
        }
    }

    public void initListData() {
        rider_list();
    }


    /**
     * 获取网格列表
     */
    public void get_wg() {
        showLoadingDialog();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // The site id comes from shared preferences, the same value rider_list sends.
        hashMap.put("site_ids", SharedpreferencesUtil.getAttribut(this));
        JSONObject jsonObject = new JSONObject(hashMap);
        // The tag "get_wg" and the "WangGe/" path go to NetWorkRoute with this activity as the
        // callback, so a failed request ends up in onFail.
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "get_wg", "WangGe/", this, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(
                    JSONObject response) {
                try {

                    JSONObject views = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    // Only code 200 is parsed into the grid list. The codes -666, -999 and -777
                    // log the user out and show the server message; any other code shows the
                    // message only.
                    if (views.getInt("code") == 200) {
                        BankModel bean = new Gson().fromJson(views.toString(), BankModel.class);
                        gridBeanList = bean.getData();

                    } else if (views.getInt("code") == -666 ||
                            views.getInt("code") == -999 || views.getInt("code") == -777) {
                        LoginUtil.loginOut(RiderManagementActivity.this);
                        AlertUtil.showToast(RiderManagementActivity.this, views.getString("message"));
                    } else {
                        AlertUtil.showToast(RiderManagementActivity.this, views.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so the loading dialog is hidden even when a field is
                // missing and a JSONException is caught.
                hideLoadingDialog();
            }
        });
    }

    /**
     * 骑手列表
     */
    public void rider_list() {
        showLoadingDialog();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("site_ids", SharedpreferencesUtil.getAttribut(this));
        // An empty wg_id means no grid has been chosen yet.
        hashMap.put("wg_id", wg_id);

        // The search box text of the last search, exactly as typed.
        hashMap.put("keywords", keywords);
        hashMap.put("page", page + "");
        // The page size of 10 sent here is the same count the response handler compares with to
        // set have_more.
        hashMap.put("limit", "10");

        JSONObject jsonObject = new JSONObject(hashMap);

        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "rider_list", "WangGe/", this, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(
                    JSONObject response) {
                try {

                    JSONObject views = new JSONObject(response.toString());
                    Log.e("网络请求结果", views.toString());
                    if (views.getInt("code") == 200) {
                        RiderDetailModel bean = new Gson().fromJson(response.toString(), RiderDetailModel.class);
                        List<RiderDetailModel.DatasBean> data = bean.getData();

                        // Page 1 replaces the adapter's rows; a later page is appended, and an
                        // empty later page also shows a "no more data" toast.
                        if (page == 1) {
                            adapter.replaceAll(data);
                        } else {
                            if (data.size() == 0) {
                                AlertUtil.showToast(RiderManagementActivity.this, "没有更多数据");
                            }
                            adapter.addData(data);
                        }
                        /**
                         * 空数据
                         */
                        if (data.size() == 0 && page == 1) {
                            on_data.setVisibility(View.VISIBLE);
                        } else {
                            on_data.setVisibility(View.GONE);
                        }

                        // Exactly 10 rows sets have_more to true, while fewer or more rows set it
                        // to false. For example, 10 rows on page 2 let the next scroll to the end
                        // ask for page 3, and 4 rows stop paging.
                        if (data.size() == 0 || data.size() < 10) {
                            have_more =  false;
                        } else if (data.size() == 10) {
                            have_more = true;
                        } else {
                            have_more  = false;
                        }

                    } else if (views.getInt("code") == -666 ||
                            views.getInt("code") == -999 || views.getInt("code") == -777) {
                        LoginUtil.loginOut(RiderManagementActivity.this);
                        AlertUtil.showToast(RiderManagementActivity.this, views.getString("message"));
                    } else {
                        AlertUtil.showToast(RiderManagementActivity.this, views.getString("message"));
                        // A non-auth error undoes the page advance made by the scroll listener, so
                        // the same page is asked for again. The logout branch leaves page as it
                        // is.
                        if (page > 1) {
                            page--;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every response, whatever its code, so the pull-to-refresh indicator
                // stops even when the request reports an error.
                refreshlayout.finishRefresh();
                refreshlayout.autoLoadMore();
                hideLoadingDialog();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh reloads from the first page with the current grid and keywords still
        // applied.
        page = 1;
        initListData();
    }

    @Override
    public void onSuccess(Object response)  {

    }

    @Override
    public void onFail(String tag, ErrorConnectModel error)  {
        // This is shared by all three requests, so it clears the dialog and refresh state no
        // matter which call failed; a failed next page of rider_list undoes its advance.
        hideLoadingDialog();
        AlertUtil.showToast(this, error.getMessage());
        refreshlayout.finishRefresh();
        refreshlayout.autoLoadMore();
        if (tag.equals("rider_list") && page > 1) {
            page--;
        }
    }

    /**
     * The single rider id is sent under the plural key "rider_ids".
     */
    public void rider_delete(String rider_id) {
        showLoadingDialog();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("rider_ids", rider_id);

        JSONObject jsonObject = new JSONObject(hashMap);

        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "rider_delete", "WangGe/", this, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(
                    JSONObject response) {
                try {

                    JSONObject views = new JSONObject(response.toString());
                    Log.e("网络请求结果", views.toString());
                    if (views.getInt("code") == 200) {
                        // After a successful delete the list reloads from page 1, so the removed
                        // rider drops out and paging starts over.
                        page = 1;
                        initListData();
                        AlertUtil.showToast(RiderManagementActivity.this, "操作成功！");

                    } else if (views.getInt("code") == -666 ||
                            views.getInt("code") == -999 || views.getInt("code") == -777) {
                        LoginUtil.loginOut(RiderManagementActivity.this);
                        AlertUtil.showToast(RiderManagementActivity.this, views.getString("message"));
                    } else {
                        AlertUtil.showToast(RiderManagementActivity.this, views.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoadingDialog();
            }
        });
    }
}
