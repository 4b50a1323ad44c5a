/*
 * Shows grid records for a site one page at a time, fetched from the "wg_list" endpoint under
 * "WangGe/". The results are filtered by grid type, time range, site id and an optional keyword.
 * initData reads the filters from the launching intent, wires the search field, builds the list
 * and pull-to-refresh header, then requests page 1. The fields page, have_more and keywords are
 * shared state: refresh and search reset page to 1, and the scroll listener advances it only after
 * a full page. The response handler or onFail then decides what the list shows and rolls back a
 * failed advance. Every request goes through wg_list, which opens a loading dialog that the
 * response handler or onFail closes.
 */
package com.dalvenia.xyy.expressdelivery.administrators;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.dalvenia.xyy.expressdelivery.adapter.GridDetailAdapter;
import com.dalvenia.xyy.expressdelivery.model.GridModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_grid_detail)
public class GridDetailActivity extends BaseActivity implements NetWorkCallBack, OnRefreshListener {
    /**
     * Built in initRecyclerView with the intent's grid type and time range; page 1 responses
     * replace its rows and later pages append to them.
     */
    public GridDetailAdapter adapter;
    @ViewInject(R.id.grid_detail_et)
    private EditText grid_detail_et;
    @ViewInject(R.id.rv_waterfall)
    private RecyclerView rv_waterfall;
    @ViewInject(R.id.refreshlayout)
    private SmartRefreshLayout refreshlayout;
    /**
     * Injected from the same view id as refreshlayout, so both fields name one widget; the header
     * is set through one field and the colors and listener through the other.
     */
    @ViewInject(R.id.refreshlayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.on_data)
    private RelativeLayout on_data;

    /**
     * Set only by a successful response, and true only when that page held exactly the requested
     * limit of 10 rows; only then does reaching the bottom ask for another page.
     */
    boolean have_more = false;

    /**
     * The 1-based page number sent with each request, as a string.
     */
    int page = 1;
    String wgtype = "";
    String start_time = "";
    String end_time = "";
    String wg_id = "";
    String keywords = "";

    @Override
    protected void initWidgetActions() {

    }

    @Override
    protected void initData() {
        // The other three extras are read only when wg_type is present; otherwise every filter
        // stays an empty string and is sent that way.
        if (getIntent().getStringExtra("wg_type") != null) {
            wgtype = getIntent().getStringExtra("wg_type");
            start_time = getIntent().getStringExtra("start_time");
            end_time =getIntent().getStringExtra("end_time");
            wg_id=getIntent().getStringExtra("wg_id");
        }
        grid_detail_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // a new search starts again from the first page
                    page = 1;
                    keywords = grid_detail_et.getText().toString();
                    wg_list();
                    grid_detail_et.setCursorVisible(false);
                    return true;
                }
                return false;
            }
        });

        // The adapter must exist before the first request, because the response handler writes
        // rows into it.
        initRecyclerView();
        initRefreshLayout();
        initListData();
    }

    private void initRefreshLayout() {
        MaterialHeader mRefreshHeader=new MaterialHeader(this);
        refreshlayout.setRefreshHeader(mRefreshHeader);
        mRefreshLayout.setPrimaryColorsId(R.color.white, android.R.color.holo_red_dark);
        // The layout's own load-more footer is switched off; later pages are requested by the
        // scroll listener instead.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(this);
    }

    private void initRecyclerView() {
        rv_waterfall.setHasFixedSize(true);
        rv_waterfall.setItemAnimator(null);
        rv_waterfall.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GridDetailAdapter(this, wgtype, start_time, end_time);
        rv_waterfall.setAdapter(adapter);
        rv_waterfall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                //外掛的線性布局管理器.用來判斷RecyclerView的滑動事件
                //就是item的position所在位置.lastVisibleItemPosition可用以判斷是否容已觸及底部了
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
//                下拉到列表底部讀取更多的商品
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == totalItemCount - 1 && visibleItemCount > 0) {
                    Log.e("Dalvenia", "123333333333--到底了");
                    // A short page ends paging: if page 2 returns 4 rows, have_more is cleared and
                    // later bottom scrolls send nothing until a refresh or search.
                    if (have_more) {
                        page++;
                        initListData();
                    }
                }
            }
        });
    }

    private void initListData() {
        wg_list();
    }

    public void wg_list() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("site_id", wg_id);
        // The text of the last submitted search, so later pages keep to it even if the field was
        // edited since.
        params.put("keywords", keywords);
        params.put("wg_type", wgtype);
        params.put("start_time", start_time);
        params.put("end_time", end_time);
        params.put("page", "" + page);
        params.put("limit", "10");
        // The map becomes the JSON body; the limit is fixed at 10, which is the same number the
        // response handler uses to decide whether more pages exist.
        JSONObject jsonObject = new JSONObject(params);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "wg_list", "WangGe/", GridDetailActivity.this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // The response is re-parsed from its text, and Gson reads the same text, so
                    // the code check and the model see identical content.
                    JSONObject jo = new JSONObject(jsonObject.toString());
                    Log.e("网络请求结果", jo.toString());
                    if (jo.getInt("code") == 200) {
                        Gson gson = new Gson();
                        GridModel model = gson.fromJson(jsonObject.toString(), GridModel.class);
                        List<GridModel.DatasBean> datas;
                        datas = model.getData();
                        // Page 1, whether from start, refresh or search, replaces the whole list;
                        // a later page is appended, and an empty later page adds only a toast.
                        if (page == 1) {
                            adapter.replaceAll(datas);
                        } else {
                            if (datas.size() == 0) {
                                AlertUtil.showToast(GridDetailActivity.this, "没有更多数据");
                            }
                            adapter.addData(datas);
                        }

                        // The empty-state view appears only when the first page has no rows; an
                        // empty later page keeps the rows already shown and hides the view.
                        if (datas.size() == 0 && page == 1) {
                            on_data.setVisibility(View.VISIBLE);
                        } else {
                            on_data.setVisibility(View.GONE);
                        }

                        if (datas.size() == 10) {
                            have_more = true;
                        } else {
                            have_more = false;
                        }
                    } else if (jo.getInt("code") == -666 || jo.getInt("code") == -999 || jo.getInt("code") == -777) {
                        LoginUtil.loginOut(GridDetailActivity.this);
                        AlertUtil.showToast(GridDetailActivity.this, jo.getString("message"));
                    } else {
                        AlertUtil.showToast(GridDetailActivity.this, jo.getString("message"));
                        // Any other error code undoes the scroll's advance, so a failed page 3
                        // drops back to 2 and the next bottom scroll asks for 3 again.
                        if (page > 1) {
                            page--;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try block, so even a JSONException still ends the refresh and
                // hides the loading dialog.
                refreshlayout.finishRefresh();
                refreshlayout.autoLoadMore();
                hideLoadingDialog();
            }
        });

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        initListData();
    }

    @Override
    public void onSuccess(Object datas) {
    }

    @Override
    public void onFail(String message, ErrorConnectModel errorModel) {
        hideLoadingDialog();
        refreshlayout.finishRefresh();
        // A transport failure leaves the list as it is and shows no message here.
        if (page > 1) {
            page--;
        }
    }
}
