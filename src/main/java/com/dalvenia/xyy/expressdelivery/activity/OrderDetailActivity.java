/*
 * Shows one delivery order to a rider and lets the rider act on it. onCreate binds the views,
 * reads the id, ps_id, page and datatype extras, prepares the map and a navigation bottom sheet,
 * then calls getorderdata. getorderdata posts an orderinfo request and fills the screen from the
 * GoodsModel reply; that reply also sets the action-button codes and calls horsemanmap, whose
 * reply starts an asynchronous ride route search that onRideRouteSearched draws. Clicks and
 * finished slides go through changorder to changdata, getriderlist or cancel_transform_order, and
 * each successful order action calls getorderdata again so the screen follows the new state. The
 * shared field data must be filled by a successful getorderdata before most click handlers can
 * run.
 */
package com.dalvenia.xyy.expressdelivery.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.Response;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.ixmelia.lib.LogUtil;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.activity.BaseActivity;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.application.MyApplication;
import com.dalvenia.xyy.expressdelivery.fragment.HomeFragment;
import com.dalvenia.xyy.expressdelivery.fragment.HomeViewPagerFragment;
import com.dalvenia.xyy.expressdelivery.map.RideRouteOverlay;
import com.dalvenia.xyy.expressdelivery.model.GoodsModel;
import com.dalvenia.xyy.expressdelivery.user.MyOrdersActivity;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.GPS;
import com.dalvenia.xyy.expressdelivery.util.GPSConverterUtils;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.MyCommonUtils;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;
import com.dalvenia.xyy.expressdelivery.util.SystemUtils;
import com.dalvenia.xyy.expressdelivery.view.GradationScrollView;
import com.dalvenia.xyy.expressdelivery.view.MapContainer;
import com.zlylib.slidetogglelib.SlideToggleView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network failures arrive in onFail, view clicks in onClick, location start and stop in activate
 * and deactivate, fixes in onLocationChanged and ride routes in onRideRouteSearched. The map, the
 * location client, the route search and most views therefore report back to this one instance.
 * Success bodies go to inline Response.Listener objects instead.
 */
public class OrderDetailActivity extends BaseActivity implements NetWorkCallBack, View.OnClickListener, LocationSource, AMapLocationListener, RouteSearch.OnRouteSearchListener {

    LinearLayout order_detailed_back;
    /**
     * Static handle set to the newest instance in onCreate, so other classes can reach this
     * screen.
     */
    public static OrderDetailActivity orderdetailactivity;
    /**
     * Price row, shown or hidden once in onCreate from the stored user level; level "0" hides it.
     */
    private LinearLayout list_pirce_ll;
    TextView order_detailed_text;
    private LinearLayout status_ll;
    private TextView status_time;
    private ImageView status_img;
    private TextView distance_01, distance_02;
    private LinearLayout btn_c;
    /**
     * Sender and receiver call icons. getorderdata first sets them from the status text, then from
     * whether each phone string is empty, and those later phone checks decide the final state.
     */
    private ImageView call_01, call_02;
    private LinearLayout detail_title;
    private GradationScrollView scrollView;
    private TextView detail_title_text;
    /**
     * Transfer block: shows the transfer rider's name, and zd_ll_btn calls that rider. It is
     * filled only for an order whose status text lacks "取消" (cancel) and whose type text contains
     * "转单求助" (transfer help request).
     */
    private LinearLayout zd_ll;
    private TextView zd_ll_txt;
    private ImageView zd_ll_btn;
    private View mViewTop;
    private TextView order_no, order_no_copy;
    private TextView order_receiving_time;
    private LinearLayout order_receiving_time_ll;
    private TextView order_arrivestore_time;
    private LinearLayout order_arrivestore_time_ll;
    private TextView order_take_time;
    private LinearLayout order_take_time_ll;
    private TextView order_service_time;
    private LinearLayout order_service_time_ll;
    private TextView order_all_time;
    private LinearLayout order_all_time_ll;
    private TextView receiver_phone;
    private LinearLayout goods_list_ll;
    private LinearLayout goods_list;
    private LinearLayout goods_more;
    private TextView order_pirce;
    private TextView goods_weight;
    private TextView work_distance;
    private LinearLayout order_all_businessdata;
    private LinearLayout order_all_businessname_ll, order_all_businessaddress_ll, order_all_businessphone_ll;
    private LinearLayout order_all_ridername_ll, order_all_riderphone_ll;
    private TextView order_all_businessname, order_all_businessaddress, order_all_businessphone;
    private TextView order_all_ridername, order_all_riderphone;
    private TextView order_call_businessphone, order_call_riderphone;
    //-----------------------高德地图相关参数-----------------------
    private MapView mapView;
    private AMap mMap;
    int windowheight;
    //地图定位
    private OnLocationChangedListener mListener;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    public LatLng myLocation;
    private LinearLayout detailed_rider_list;
    private LinearLayout order_all_customerdata;
    private LinearLayout order_all_customername_ll, order_all_customeraddress_ll, order_all_customerphone_ll;
    private TextView order_all_customername, order_all_customeraddress, order_all_customerphone;
    private TextView order_call_customerphone;
    /**
     * Navigation target. navigation_01 copies the sender's coordinates and name here and
     * navigation_02 copies the receiver's; the app buttons in the bottom sheet build their links
     * from these three fields. Until one of those clicks they hold 0 and an empty name.
     */
    double pop_index_lat = 0;
    double pop_index_lng = 0;
    String pop_index_name = "";
    private boolean isPrepared = true;
    /**
     * Bottom sheet holding three navigation-app buttons and a cancel button. It is built once in
     * onCreate and opened by navigation_01 and navigation_02.
     */
    BottomSheetDialog mBottomSheetPop;
    TextView btn_a;
    TextView btn_b;
    TextView code;
    TextView receiver_name;
    TextView receiveraddress_name;
    TextView receiveraddress_detailname;
    TextView sender_name;
    TextView senderaddress_name;
    TextView senderaddress_detailname;
    LinearLayout btn_ll;
    ImageView navigation_01;
    ImageView navigation_02;
    TextView rank;
    /**
     * Action codes taken from the order's button list: btnACode drives btn_a, and btnBCode drives
     * btn_b or the slider in btn_c. Both start at 0 and are reassigned only when the list has one
     * or two entries; for any other size they keep their earlier values.
     */
    int btnACode;
    int btnBCode;

    /**
     * Map wrapper that receives the scroll view in onCreate through setScrollView.
     */
    private MapContainer bannerContainer;

    @Override
    protected void initWidgetActions() {

    }

    /**
     * Left empty; the success bodies of the requests in this class are read by the inline
     * listeners passed to NetWorkRoute.postJSON.
     */
    @Override
    public void onSuccess(Object data) {

    }

    /**
     * Failure path for the requests, which all pass this activity as their callback. It closes the
     * loading dialog opened before each request and shows the error model's message.
     */
    @Override
    public void onFail(String requestTag, ErrorConnectModel model) {
        hideLoadingDialog();
        AlertUtil.showToast(OrderDetailActivity.this, model.getMessage());
    }
    /**
     * Setup order matters. Views are bound and the intent extras are read before getorderdata
     * runs, because that request sends orderId and ps_id and its reply reads datatype and page.
     * mapView.onCreate must run before initMap asks the view for its map.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_detailed);
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        orderdetailactivity = this;

        //记录屏幕尺寸
        WindowManager wm = this.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        // Screen size is read only for this log line.
        LogUtil.logError("----------------2-w:"+metrics.widthPixels+"-------2h:"+metrics.heightPixels);
        order_detailed_back = findViewById(R.id.order_detailed_back);
        list_pirce_ll = findViewById(R.id.list_pirce_ll);
        order_detailed_text = findViewById(R.id.order_detailed_text);
        sender_name = findViewById(R.id.sender_name);
        senderaddress_name = findViewById(R.id.senderaddress_name);
        senderaddress_detailname = findViewById(R.id.senderaddress_detailname);
        receiver_name = findViewById(R.id.receiver_name);
        receiveraddress_name = findViewById(R.id.receiveraddress_name);
        receiveraddress_detailname = findViewById(R.id.receiveraddress_detailname);
        status_ll = findViewById(R.id.status_ll);
        status_time = findViewById(R.id.status_time);
        status_img = findViewById(R.id.status_img);
        distance_01 = findViewById(R.id.distance_01);
        distance_02 = findViewById(R.id.distance_02);
        rank = findViewById(R.id.rank);
        code = findViewById(R.id.code);
        btn_ll = findViewById(R.id.btn_ll);
        btn_a = findViewById(R.id.btn_a);
        btn_b = findViewById(R.id.btn_b);
        call_01 = findViewById(R.id.call_01);
        call_02 = findViewById(R.id.call_02);
        detail_title = findViewById(R.id.detail_title);
        scrollView = findViewById(R.id.scrollView);
        detail_title_text = findViewById(R.id.detail_title_text);
        zd_ll = findViewById(R.id.zd_ll);
        zd_ll_txt = findViewById(R.id.zd_ll_txt);
        zd_ll_btn = findViewById(R.id.zd_ll_btn);
        mViewTop = findViewById(R.id.mViewTop);
        navigation_01 = findViewById(R.id.navigation_01);
        navigation_02 = findViewById(R.id.navigation_02);
        order_no = findViewById(R.id.order_no);
        order_no_copy = findViewById(R.id.order_no_copy);
        order_receiving_time = findViewById(R.id.order_receiving_time);
        order_arrivestore_time = findViewById(R.id.order_arrivestore_time);
        order_take_time = findViewById(R.id.order_take_time);
        order_service_time = findViewById(R.id.order_service_time);
        order_all_time = findViewById(R.id.order_all_time);
        goods_list_ll = findViewById(R.id.goods_list_ll);
        goods_list = findViewById(R.id.goods_list);
        goods_more = findViewById(R.id.goods_more);
        order_pirce = findViewById(R.id.order_pirce);
        goods_weight = findViewById(R.id.goods_weight);
        work_distance = findViewById(R.id.work_distance);
        bannerContainer=findViewById(R.id.bannerContainer);
        btn_c=findViewById(R.id.btn_c);
        // 商家、骑手信息
        order_all_businessdata = findViewById(R.id.order_all_businessdata);
        order_all_businessname_ll = findViewById(R.id.order_all_businessname_ll);
        order_all_businessaddress_ll = findViewById(R.id.order_all_businessaddress_ll);
        order_all_businessphone_ll = findViewById(R.id.order_all_businessphone_ll);
        order_all_ridername_ll = findViewById(R.id.order_all_ridername_ll);
        order_all_riderphone_ll = findViewById(R.id.order_all_riderphone_ll);
        order_all_businessname = findViewById(R.id.order_all_businessname);
        order_all_businessaddress = findViewById(R.id.order_all_businessaddress);
        order_all_businessphone = findViewById(R.id.order_all_businessphone);
        order_all_ridername = findViewById(R.id.order_all_ridername);
        order_all_riderphone = findViewById(R.id.order_all_riderphone);
        order_call_businessphone = findViewById(R.id.order_call_businessphone);
        order_call_riderphone = findViewById(R.id.order_call_riderphone);

        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法必须调用

        order_receiving_time_ll = findViewById(R.id.order_receiving_time_ll);
        order_arrivestore_time_ll = findViewById(R.id.order_arrivestore_time_ll);
        order_take_time_ll = findViewById(R.id.order_take_time_ll);
        order_service_time_ll = findViewById(R.id.order_service_time_ll);
        order_all_time_ll = findViewById(R.id.order_all_time_ll);

        receiver_phone = findViewById(R.id.receiver_phone);

        goods_list = findViewById(R.id.goods_list);

        detailed_rider_list = findViewById(R.id.detailed_rider_list);

        //收件人信息
        order_all_customerdata = findViewById(R.id.order_all_customerdata);
        order_all_customername_ll = findViewById(R.id.order_all_customername_ll);
        order_all_customername = findViewById(R.id.order_all_customername);
        order_all_customeraddress_ll = findViewById(R.id.order_all_customeraddress_ll);
        order_all_customeraddress = findViewById(R.id.order_all_customeraddress);
        order_all_customerphone_ll = findViewById(R.id.order_all_customerphone_ll);
        order_all_customerphone = findViewById(R.id.order_all_customerphone);
        order_call_customerphone = findViewById(R.id.order_call_customerphone);

        // Intent extras: id is the order id; ps_id is sent as type to orderinfo and sure_order;
        // page picks which list refreshes after an action and which text goes in the header.
        orderId = getIntent().getStringExtra("id");
        ps_id= getIntent().getStringExtra("ps_id");
        page = getIntent().getStringExtra("page");
        // When the extra is missing, datatype keeps its "" default, so every "7" check in this
        // class fails and the normal-order path runs.
        if (getIntent().getStringExtra("datatype") != null) {
            datatype = getIntent().getStringExtra("datatype");
        }

        if (SharedpreferencesUtil.getUserLevel(OrderDetailActivity.this).equals("0")) {
            list_pirce_ll.setVisibility(View.GONE);
        } else {
            list_pirce_ll.setVisibility(View.VISIBLE);
        }

        order_detailed_back.setOnClickListener(this);
        call_01.setOnClickListener(this);
        call_02.setOnClickListener(this);
        zd_ll_btn.setOnClickListener(this);
        btn_a.setOnClickListener(this);
        btn_b.setOnClickListener(this);
        navigation_01.setOnClickListener(this);
        navigation_02.setOnClickListener(this);
        order_call_businessphone.setOnClickListener(this);
        order_call_riderphone.setOnClickListener(this);
        order_call_customerphone.setOnClickListener(this);

        // Alpha 0 makes the title text fully transparent at start.
        detail_title_text.setTextColor(Color.argb(0, 0, 0, 0));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewTop.getLayoutParams(); //取控件mViewTop当前的布局参数
        layoutParams.weight = -1;
        layoutParams.height = ((int) MyApplication.getStatusBarHeight(this)) * 2;// 高度设为状态栏高度的两倍
        mViewTop.setLayoutParams(layoutParams);
        //导航选择
        View modalbottomsheet = LayoutInflater.from(this).inflate(R.layout.map_navagation_sheet, null);
        Button btn_gaode = modalbottomsheet.findViewById(R.id.gaode_btn);
        Button btn_tencent = modalbottomsheet.findViewById(R.id.tencent_btn);
        Button btn_baidu = modalbottomsheet.findViewById(R.id.baidu_btn);
        Button btn_cancel = modalbottomsheet.findViewById(R.id.cancel_btn2);
        btn_gaode.setOnClickListener(this);
        btn_tencent.setOnClickListener(this);
        btn_baidu.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        order_no_copy.setOnClickListener(this);
        mBottomSheetPop = new BottomSheetDialog(this);
        mBottomSheetPop.setContentView(modalbottomsheet);

        bannerContainer.setScrollView(scrollView);

        // initMap must come before setUpLocationStyle, which reads mMap. The later call turns the
        // location layer off again, so the location dot is hidden once onCreate ends.
        initListeners();
        initMap();
        setUpLocationStyle();
        getorderdata();


        // Writes 1 through SharedpreferencesUtil.setPUSH after getorderdata has started its
        // request. The same value is written again when the server denies access or says the order
        // is already taken.
        SharedpreferencesUtil.setPUSH(OrderDetailActivity.this, 1);
    }

    /**
     * 根据界面设置地图样式
     */
    private void initMap() {
        // The map is fetched from mapView only once and later calls reuse mMap. Enabling
        // my-location with this activity as LocationSource makes the map call activate, which
        // starts the location client.
        if (mMap == null) {
            //获取地图对象
            mMap = mapView.getMap();
        }
        //将定位图层对象设置到地图对象中
        mMap.setLocationSource(this);
        mMap.setMyLocationEnabled(true);

        UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);//不显示缩放按钮
        uiSettings.setLogoBottomMargin(-100);// 隐藏logo

        // Zoom 13 is the starting level; horsemanmap later recentres on the sender at the same
        // zoom.
        mMap.moveCamera(CameraUpdateFactory.zoomTo(13));//缩放级别


    }

    /**
     * 设置一些amap的属性
     */
    private void setUpLocationStyle() {
        // Runs after initMap. It hides the built-in locate button and disables the location layer
        // that initMap had enabled.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);//定位按钮-设置为false
        mMap.setMyLocationEnabled(false);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。

    }

    /**
     * Loads the order and rebuilds the screen. It runs from onCreate and again after each
     * successful changdata, getselectrider and cancel_transform_order call. Most sections set
     * their visibility again from the fresh reply, and the lists clear their old rows before they
     * add new ones.
     */
    public void getorderdata() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("userToken", SharedpreferencesUtil.getToken(this));
        params.put("id", orderId);
        params.put("type", ps_id);
        // The current position is read from HomeFragment.homefragment, so that static instance
        // must exist when this runs. The same holds in changdata and cancel_transform_order.
        params.put("lat", HomeFragment.homefragment.lat + "");
        params.put("lng", HomeFragment.homefragment.lng + "");
        // datatype "7" is the site view. It adds site_flag here, hides the customer block, skips
        // the action buttons and asks horsemanmap for the main rider's route.
        if (datatype.equals("7")) {
            params.put("site_flag", "1");
        }
        JSONObject jsonObject = new JSONObject(params);

        // Posts the orderinfo action under the horseman/ path. Failures go to onFail and the body
        // goes to the listener below.
        NetWorkRoute.postJSON(OrderDetailActivity.this,VolleyPostRequest.DataType.JSON,jsonObject,"orderinfo"
                ,"horseman/",this,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject json = new JSONObject(response.toString());
                            Log.e("网络请求结果", response.toString());
                            // 200 means success. -666, -999 and -777 close the screen and log out.
                            // Any other code shows the server message.
                            if (json.getInt("code") == 200) {

                                // The detail content is shown only once a 200 reply arrives.
                                scrollView.setVisibility(View.VISIBLE);
                                Gson gson = new Gson();
                                // The reply is parsed again with Gson into GoodsModel. data keeps
                                // the result for onClick, the slide listeners and the goods_more
                                // listener.
                                GoodsModel orderModel = gson.fromJson(response.toString(), GoodsModel.class);

                                data = orderModel.getData();
                                order_no.setText(data.getOrder_no());

                                //按订单类型决定是否显示顾客信息
                                if (data.getFlag_type() == 1 || data.getFlag_type() == 3) {
                                    // The customer block is hidden when flag_type is 1 or 3, or
                                    // when datatype is "7". Otherwise name, address and phone each
                                    // show their row only when the string is non-empty; an empty
                                    // string is the only value that hides a row.
                                    order_all_customerdata.setVisibility(View.GONE);
                                } else if (datatype.equals("7")) {
                                    order_all_customerdata.setVisibility(View.GONE);
                                } else {
                                    order_all_customerdata.setVisibility(View.VISIBLE);
                                    if (!data.getReceiver_name().equals("")) {
                                        order_all_customername_ll.setVisibility(View.VISIBLE);
                                        order_all_customername.setText(data.getReceiver_name());
                                    } else {
                                        order_all_customername_ll.setVisibility(View.GONE);
                                    }
                                    if (!data.getReceiver_address().equals("")) {
                                        order_all_customeraddress_ll.setVisibility(View.VISIBLE);
                                        order_all_customeraddress.setText(data.getReceiver_address());
                                    } else {
                                        order_all_customeraddress_ll.setVisibility(View.GONE);
                                    }
                                    if (!data.getReceiver_mobile().equals("")) {
                                        order_all_customerphone_ll.setVisibility(View.VISIBLE);
                                        order_all_customerphone.setText(data.getReceiver_mobile());
                                    } else {
                                        order_all_customerphone_ll.setVisibility(View.GONE);
                                    }


                                }

                                // The merchant block is always shown after a 200 reply; its three
                                // rows follow the same empty-string rule.
                                order_all_businessdata.setVisibility(View.VISIBLE);
                                if (!data.getSender_name().equals("")) {
                                    order_all_businessname_ll.setVisibility(View.VISIBLE);
                                    order_all_businessname.setText(data.getSender_name());
                                } else {
                                    order_all_businessname_ll.setVisibility(View.GONE);
                                }
                                if (!data.getSender_address().equals("")) {
                                    order_all_businessaddress_ll.setVisibility(View.VISIBLE);
                                    order_all_businessaddress.setText(data.getSender_address());
                                } else {
                                    order_all_businessaddress_ll.setVisibility(View.GONE);
                                }
                                if (!data.getSender_mobile().equals("")) {
                                    order_all_businessphone_ll.setVisibility(View.VISIBLE);
                                    order_all_businessphone.setText(data.getSender_mobile());
                                } else {
                                    order_all_businessphone_ll.setVisibility(View.GONE);
                                }

                                // zhu_rider may be null, which hides both main-rider rows. The
                                // order_call_riderphone case in onClick reads it again.
                                if (data.getZhu_rider() != null) {
                                    if (!data.getZhu_rider().getRider_name().equals("")) {
                                        order_all_ridername_ll.setVisibility(View.VISIBLE);
                                        order_all_ridername.setText(data.getZhu_rider().getRider_name());
                                    } else {
                                        order_all_ridername_ll.setVisibility(View.GONE);
                                    }
                                    if (!data.getZhu_rider().getRider_mobile().equals("")) {
                                        order_all_riderphone_ll.setVisibility(View.VISIBLE);
                                        order_all_riderphone.setText(data.getZhu_rider().getRider_mobile());
                                    } else {
                                        order_all_riderphone_ll.setVisibility(View.GONE);
                                    }
                                } else {
                                    order_all_ridername_ll.setVisibility(View.GONE);
                                    order_all_riderphone_ll.setVisibility(View.GONE);
                                }


                                // Rider list: the container is cleared first so a refresh does not
                                // duplicate rows. An empty list hides the block, while a null list
                                // leaves the block and its old rows as they were.
                                if (data.getRider_list() != null) {
                                    final List<GoodsModel.Data.riderList> riderlists = data.getRider_list();
                                    detailed_rider_list.removeAllViews();
                                    if (riderlists.size() != 0) {
                                        detailed_rider_list.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < riderlists.size(); i++) {
                                            View rider_item = View.inflate(OrderDetailActivity.this, R.layout.item_riderdata, null);
                                            TextView ridername = rider_item.findViewById(R.id.item_ridername);
                                            TextView riderphone = rider_item.findViewById(R.id.item_riderphone);
                                            TextView riderphone_call = rider_item.findViewById(R.id.item_call_riderphone);
                                            View item_line = rider_item.findViewById(R.id.item_line);
                                            // Only the last row loses its divider; with three
                                            // riders, only i == 2 hides its line.
                                            if ((riderlists.size() - 1) == i) {
                                                item_line.setVisibility(View.GONE);
                                            }
                                            // The row label puts the type label from
                                            // MyCommonUtils.usertype in brackets after the rider
                                            // name.
                                            ridername.setText(riderlists.get(i).getRider_name() + "(" + MyCommonUtils.usertype(riderlists.get(i).getType()) + ")");
                                            riderphone.setText(riderlists.get(i).getRider_mobile());
                                            // finalI captures the loop index for the listener,
                                            // which reads the list entry when tapped.
                                            final int finalI = i;
                                            riderphone_call.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    callphone(riderlists.get(finalI).getRider_name(), riderlists.get(finalI).getRider_mobile());
                                                }
                                            });
                                            detailed_rider_list.addView(rider_item);
                                        }
                                    } else {
                                        detailed_rider_list.setVisibility(View.GONE);
                                    }


                                }

                                // In the site view the route is requested only when a main rider
                                // exists; the normal view always requests it.
                                if (datatype.equals("7")) {
                                    if (data.getZhu_rider() != null) {
                                        horsemanmap(data.getRider_id_new(), "1");
                                    }
                                } else {
                                    horsemanmap(SharedpreferencesUtil.getToken(OrderDetailActivity.this), "0");
                                }

                                //设置订单各种价格
                                if (data.getPremium_price().equals("0.000") || data.getPremium_price().equals("0")) {
                                    // A premium of "0.000" or "0" shows the fee alone. Any other
                                    // premium string is appended, so a fee of 8 with a premium of
                                    // 2 reads "¥ 8+2".
                                    order_pirce.setText("¥ " + data.getFee());
                                } else {
                                    order_pirce.setText("¥ " + data.getFee() + "+" + data.getPremium_price());
                                }
                                //单量详情
                                work_distance.setText(data.getDistance_site() + "");
                                // Weight gets a kg suffix; the site distance is shown as received.
                                goods_weight.setText(data.getWeight() + "kg");


                                //设置订单运送时间
                                if (data.getRider_info_now() != null) {
                                    // Timeline rows: each shows only when its date string is
                                    // non-empty. When rider_info_now is null, none of the five
                                    // rows is touched, so they keep whatever state they had.
                                    if (!data.getRider_info_now().getReceive_time_date().equals("")) {
                                        order_receiving_time_ll.setVisibility(View.VISIBLE);
                                        order_receiving_time.setText(data.getRider_info_now().getReceive_time_date());
                                    } else {
                                        order_receiving_time_ll.setVisibility(View.GONE);
                                    }
                                    if (!data.getRider_info_now().getDian_time_date().equals("")) {
                                        order_arrivestore_time_ll.setVisibility(View.VISIBLE);
                                        order_arrivestore_time.setText(data.getRider_info_now().getDian_time_date());
                                    } else {
                                        order_arrivestore_time_ll.setVisibility(View.GONE);
                                    }
                                    if (!data.getRider_info_now().getQuhuo_time_date().equals("")) {
                                        order_take_time_ll.setVisibility(View.VISIBLE);
                                        order_take_time.setText(data.getRider_info_now().getQuhuo_time_date());
                                    } else {
                                        order_take_time_ll.setVisibility(View.GONE);
                                    }
                                    if (!data.getRider_info_now().getSure_time_date().equals("")) {
                                        order_service_time_ll.setVisibility(View.VISIBLE);
                                        order_service_time.setText(data.getRider_info_now().getSure_time_date());
                                    } else {
                                        order_service_time_ll.setVisibility(View.GONE);
                                    }
                                    // Total time uses "0秒" (zero seconds) as its hide marker
                                    // instead of an empty string.
                                    if (!data.getRider_info_now().getUsed_time_length().equals("0秒")) {
                                        order_all_time_ll.setVisibility(View.VISIBLE);
                                        order_all_time.setText(data.getRider_info_now().getUsed_time_length());
                                    } else {
                                        order_all_time_ll.setVisibility(View.GONE);
                                    }
                                }

                                //显示货物，超过3件时先显示前3件
                                if (data.getGoods_list() != null) {
                                    // Goods: at most three rows are built at first. With five
                                    // items, a is 3 and goods_more appears; tapping it clears the
                                    // list, hides itself and builds all five rows.
                                    goods_list.removeAllViews();
                                    goods_list_ll.setVisibility(View.VISIBLE);

                                    int a;
                                    if (data.getGoods_list().size() > 3) {
                                        a = 3;
                                        goods_more.setVisibility(View.VISIBLE);
                                        goods_more.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                goods_list.removeAllViews();
                                                goods_more.setVisibility(View.GONE);
                                                for (int i = 0; i < data.getGoods_list().size(); i++) {
                                                    View goods_item = View.inflate(OrderDetailActivity.this, R.layout.goods_item, null);
                                                    TextView goods_name = goods_item.findViewById(R.id.goods_name);
                                                    TextView goods_num = goods_item.findViewById(R.id.goods_num);
                                                    TextView goods_money = goods_item.findViewById(R.id.goods_money);
                                                    goods_name.setText(data.getGoods_list().get(i).getName());
                                                    goods_num.setText("×" + data.getGoods_list().get(i).getNumber());
                                                    // The stored price is a hundred times the shown
                                                    // amount; the division uses the price's own numeric
                                                    // type.
                                                    goods_money.setText("¥" + data.getGoods_list().get(i).getPrice() / 100);
                                                    goods_list.addView(goods_item);
                                                }
                                            }
                                        });
                                    } else {
                                        // With three or fewer items, all rows are built and
                                        // goods_more stays hidden.
                                        a = data.getGoods_list().size();
                                        goods_more.setVisibility(View.GONE);
                                    }

                                    for (int i = 0; i < a; i++) {
                                        View goods_item = View.inflate(OrderDetailActivity.this, R.layout.goods_item, null);
                                        TextView goods_name = goods_item.findViewById(R.id.goods_name);
                                        TextView goods_num = goods_item.findViewById(R.id.goods_num);
                                        TextView goods_money = goods_item.findViewById(R.id.goods_money);

                                        goods_name.setText(data.getGoods_list().get(i).getName());
                                        goods_num.setText("×" + data.getGoods_list().get(i).getNumber());
                                        goods_money.setText("¥" + data.getGoods_list().get(i).getPrice() / 100);
                                        goods_list.addView(goods_item);
                                    }
                                } else {
                                    // A null goods list hides the whole goods section.
                                    goods_list_ll.setVisibility(View.GONE);
                                }

                                // Sender and receiver are read without a null check, so the reply
                                // has to carry both. onClick and the navigation cases read them
                                // the same way.
                                sender_name.setText(data.getSender().getName());
                                senderaddress_name.setText(data.getSender().getAddress());
                                senderaddress_detailname.setText(data.getSender().getAddress_detail());
                                receiver_name.setText(data.getReceiver().getName());
                                receiveraddress_name.setText(data.getReceiver().getAddress());
                                receiveraddress_detailname.setText(data.getReceiver().getAddress_detail());


                                // Any status text containing "取消" (cancel) hides the status row
                                // and both call icons. The phone checks further down can still
                                // show call_02.
                                if (data.getStatus_txt().contains("取消")) {
                                    status_ll.setVisibility(View.GONE);
                                    call_01.setVisibility(View.GONE);
                                    call_02.setVisibility(View.GONE);

                                } else {
                                    status_ll.setVisibility(View.VISIBLE);
                                    if (data.getStatus_txt().contains("已取消")) {
                                        status_time.setTextColor(getResources().getColor(R.color.black));
                                        status_img.setImageResource(R.mipmap.time_ic2);
                                        call_01.setVisibility(View.GONE);
                                        call_02.setVisibility(View.GONE);
                                    } else {
                                        status_time.setTextColor(getResources().getColor(R.color.blue));
                                        status_img.setImageResource(R.mipmap.time_ic);
                                        call_01.setVisibility(View.VISIBLE);
                                        call_02.setVisibility(View.VISIBLE);
                                        // The transfer block needs a type text containing "转单求助"
                                        // and non-null transform rider info. An empty mobile hides
                                        // its call button.
                                        if (data.getType_txt().contains("转单求助") && data.getTransform_rider_info() != null) {
                                            zd_ll.setVisibility(View.VISIBLE);
                                            zd_ll_txt.setText(data.getTransform_rider_info().getName());
                                            if (data.getTransform_rider_info().getMobile().equals("")) {
                                                zd_ll_btn.setVisibility(View.GONE);
                                            } else {
                                                zd_ll_btn.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            zd_ll.setVisibility(View.GONE);
                                        }
                                    }
                                }

                                // The expected finish date is written whether or not the status
                                // row is visible.
                                status_time.setText(data.getExpect_finish_date());
                                //按钮状态
                                if (!datatype.equals("7")) {
                                    // One code: only btn_b is shown, driven by btnBCode. Two
                                    // codes: btn_a takes the first and reads "转单求助" for code 1 or
                                    // "取消转单" (cancel transfer) otherwise, and btn_b takes the
                                    // second. Any other count hides the button row.
                                    if (data.getButton().size() == 1) {
                                        btn_a.setVisibility(View.GONE);
                                        btn_ll.setVisibility(View.VISIBLE);
                                        btn_c.setVisibility(View.GONE);
                                        btnBCode = data.getButton().get(0);
                                    } else if (data.getButton().size() == 2) {
                                        btn_ll.setVisibility(View.VISIBLE);
                                        btn_a.setVisibility(View.VISIBLE);
                                        btn_c.setVisibility(View.GONE);
                                        btnACode = data.getButton().get(0);
                                        btnBCode = data.getButton().get(1);
                                        if (btnACode == 1) {
                                            btn_a.setText("转单求助");
                                        } else {
                                            btn_a.setText("取消转单");
                                        }
                                    } else {
                                        btn_ll.setVisibility(View.GONE);
                                        btn_a.setVisibility(View.GONE);
                                    }

                                    //按钮类型3、4显示滑动控件，其余显示普通按钮
                                    btn_b.setText(MyCommonUtils.buttonName(btnBCode));
                                    // btn_b's text is set from btnBCode first, then codes 3 and 4
                                    // replace btn_b with a slider in btn_c (jd_view or qd_view).
                                    // Other codes show the plain blue btn_b. Example: codes [1, 5]
                                    // give a transfer btn_a and a plain btn_b for code 5, whose
                                    // tap confirms and sends sure_order.
                                    if (btnBCode == 3) {
                                        btn_b.setVisibility(View.GONE);
                                        btn_c.setVisibility(View.VISIBLE);
                                        addjdview();
                                    } else if (btnBCode == 4) {
                                        btn_b.setVisibility(View.GONE);
                                        btn_c.setVisibility(View.VISIBLE);
                                        addqdview();
                                    } else {
                                        btn_b.setVisibility(View.VISIBLE);
                                        btn_b.setBackgroundResource(R.drawable.blue_btn_10);
                                        btn_c.setVisibility(View.GONE);
                                    }

                                }



                                //其他状态
                                if (page.equals("main")) {
                                    // From the main page, rider_type 0 puts the type text in the
                                    // header and any other value puts the status text there. Every
                                    // other page shows the status text.
                                    if (data.getRider_type() == 0) {
                                        order_detailed_text.setText(data.getType_txt() + "");
                                    } else {
                                        order_detailed_text.setText(data.getStatus_txt() + "");
                                    }
                                } else {
                                    order_detailed_text.setText(data.getStatus_txt() + "");
                                }


                                // The phone checks run last and override the status branch. An
                                // empty sender phone hides call_01; an empty receiver phone hides
                                // call_02 and the phone text, and a non-empty one shows call_02
                                // and fills the text.
                                if (data.getSender().getPhone().equals("")) {
                                    call_01.setVisibility(View.GONE);
                                }
                                if (data.getReceiver().getPhone().equals("")) {
                                    call_02.setVisibility(View.GONE);

                                    receiver_phone.setVisibility(View.GONE);
                                } else {
                                    call_02.setVisibility(View.VISIBLE);
                                    receiver_phone.setText(data.getReceiver().getPhone());
                                }

                                // Remark and sn are shown as received.
                                rank.setText(data.getRemark() + "");
                                code.setText(data.getSn());


                            } else if (json.getInt("code") == -666 || json.getInt("code") == -999 || json.getInt("code") == -777) {
                                // Session codes: the screen finishes first, then the user is
                                // logged out and the server message is shown.
                                finish();
                                LoginUtil.loginOut(OrderDetailActivity.this);
                                AlertUtil.showToast(OrderDetailActivity.this, json.getString("message"));
                            } else {
                                // A "您没有权限查看详情" (no permission to view details) message writes the
                                // push flag and closes the screen before the toast.
                                if (json.getString("message").contains("您没有权限查看详情")) {
                                    SharedpreferencesUtil.setPUSH(OrderDetailActivity.this, 1);
                                    finish();
                                }
                                AlertUtil.showToast(OrderDetailActivity.this, json.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A malformed body shows a data-error toast. The loading dialog below
                            // is still closed, because the catch does not return.
                            AlertUtil.showToast(OrderDetailActivity.this, "数据有错误");
                        }
                        hideLoadingDialog();
                    }
                }
        );

    }


    /**
     * orderId, ps_id, page and datatype hold "" until onCreate assigns them from the intent.
     */
    String orderId = "";
    String ps_id = "";
    String page = "";
    String datatype = "";
    /**
     * The last parsed order. It is null until the first 200 reply and is replaced on each refresh.
     */
    GoodsModel.Data data;

    /**
     * Most cases read data directly and need an order already loaded. Only the three app-launch
     * cases check it for null.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_detailed_back:
                finish();
                break;

            case R.id.call_01:
                callphone(data.getSender().getName(), data.getSender().getPhone());
                break;
            case R.id.call_02:
                callphone(data.getReceiver().getName(), data.getReceiver().getPhone());
                break;
            case R.id.zd_ll_btn:
                callphone(data.getTransform_rider_info().getName(), data.getTransform_rider_info().getMobile());
                break;


            // Each app case checks that the package is installed. If it is, it launches that app's
            // URI with the stored target; if not, it shows a toast. The sheet is dismissed in both
            // cases.
            case R.id.gaode_btn:
                if (data != null) {
                    if (SystemUtils.appIsInstalled(this, "com.autonavi.minimap")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The ride navigation link carries the stored target coordinates without
                        // conversion.
                        intent.setData(Uri.parse("amapuri://openFeature?featureName=OnRideNavi&rideType=elebike&sourceApplication=appname" + "&lat=" + pop_index_lat + "&lon=" + pop_index_lng + "&dev=0"));
                        startActivity(intent);

                    } else {
                        AlertUtil.showToast(this, "您尚未安装高德地图");
                    }
                }
                mBottomSheetPop.dismiss();
                break;
            case R.id.tencent_btn:
                if (data != null) {
                    if (SystemUtils.appIsInstalled(this, "com.tencent.map")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The route-plan link passes the target name and coordinates without
                        // conversion.
                        intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&to=" + pop_index_name + "&tocoord=" + pop_index_lat + "," + pop_index_lng));
                        startActivity(intent);
                    } else {
                        AlertUtil.showToast(this, "您尚未安装腾讯地图");
                    }
                }
                mBottomSheetPop.dismiss();
                break;
            case R.id.baidu_btn:
                if (data != null) {
                    if (SystemUtils.appIsInstalled(this, "com.baidu.BaiduMap")) {
                        // The target is converted from GCJ-02 to BD-09 and written back into
                        // pop_index_lat and pop_index_lng. They hold the converted values until
                        // the next navigation_01 or navigation_02 click copies fresh ones.
                        GPS gps_bd = GPSConverterUtils.gcj02_To_Bd09(pop_index_lat, pop_index_lng);
                        pop_index_lat = gps_bd.getLat();//目标点也转
                        pop_index_lng = gps_bd.getLon();//目标点也转

                        // The start point is the HomeFragment position, converted the same way, so
                        // both ends match the bd09ll type named in the link.
                        GPS gps = GPSConverterUtils.gcj02_To_Bd09(HomeFragment.homefragment.lat, HomeFragment.homefragment.lng);//当前位置为高德坐标
                        //自行车路线
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("baidumap://map/bikenavi?" +
                                "origin=" + gps.getLat() + "," + gps.getLon() +
                                "&destination=" + pop_index_lat + "," + pop_index_lng +
                                "&coord_type=bd09ll" +
                                "&src=andr.baidu.openAPIdemo"));
                        startActivity(intent);
                    } else {
                        AlertUtil.showToast(this, "您尚未安装百度地图");
                    }
                }
                mBottomSheetPop.dismiss();
                break;
            case R.id.cancel_btn2:
                // Cancel only closes the sheet; the stored target is kept.
                if (mBottomSheetPop != null) {
                    mBottomSheetPop.dismiss();
                }
                break;
            case R.id.btn_a:
                // Code 1 on btn_a starts the transfer flow at once. Any other code asks for
                // confirmation before calling cancel_transform_order.
                if (btnACode == 1) {
                    changorder(btnACode, data.getId() + "", data.getStatus_txt());
                } else {

                    AlertUtil.showDeleteAlert(OrderDetailActivity.this, "是否取消转单?", new AlertUtil.AlertDialogBtnClickListener() {
                        @Override
                        public void clickPositive() {
                            cancel_transform_order(data.getId() + "");
                        }

                        @Override
                        public void clickNegative() {

                        }
                    });
                }
                break;
            case R.id.btn_b:
                // btn_b passes its code, the order id and the status text to changorder, which
                // picks the action.
                changorder(btnBCode, data.getId() + "", data.getStatus_txt());
                break;

            case R.id.order_no_copy:
                // Copies the order number text shown on screen rather than reading it from data.
                MyCommonUtils.copySuccess(OrderDetailActivity.this, order_no.getText().toString());
                break;
            case R.id.navigation_01:
                // Both navigation cases only store the target and open the sheet; the app buttons
                // do the launch.
                pop_index_lat = data.getSender().getLatitude();
                pop_index_lng = data.getSender().getLongitude();
                pop_index_name = data.getSender().getName();
                mBottomSheetPop.show();
                break;
            case R.id.navigation_02:
                pop_index_lat = data.getReceiver().getLatitude();
                pop_index_lng = data.getReceiver().getLongitude();
                pop_index_name = data.getReceiver().getName();
                mBottomSheetPop.show();
                break;
            case R.id.order_call_businessphone:
                // The three info-block call buttons use fixed labels in the confirm text: "商家"
                // (merchant), "骑手" (rider) and "顾客" (customer).
                callphone("商家", data.getSender_mobile());
                break;
            case R.id.order_call_riderphone:
                callphone("骑手", data.getZhu_rider().getRider_mobile());
                break;
            case R.id.order_call_customerphone:
                String customerMobile = data.getReceiver_mobile();
                // Only the first 11 characters of the customer mobile are dialed. A 15-character
                // value is cut to 11, and shorter values pass whole.
                callphone("顾客", customerMobile.length() > 11 ? customerMobile.substring(0, 11) : customerMobile);
                break;

        }

    }

    /**
     * Asks for confirmation with name as the label, then opens the dialer with phone prefilled.
     * ACTION_DIAL places no call itself and needs no CALL_PHONE permission. An empty phone still opens
     * the dialer.
     */
    private void callphone(String name, final String phone) {
        AlertUtil.showDeleteAlert(OrderDetailActivity.this, "是否呼叫  " + name + "  ？", new AlertUtil.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }

            @Override
            public void clickNegative() {

            }
        });
    }

    //按钮类型，订单id，订单状态文字
    public void changorder(final int type, final String id, final String status) {
        // Maps a button code to an action. 1 loads the rider list for a transfer; 2, 3 and 4 send
        // receive_order; 12 and 5 confirm, then send sure_order; 6 and 10 send report_order; 7, 11
        // and 13 send report_order_out; 8 confirms, then sends complete_order. Any other code does
        // nothing.
        if (type == 1) {
            //转单求助，先获取骑手列表
            getriderlist(id);
        } else if (type == 2 || type == 3 || type == 4) {//接单
            changdata("receive_order", id, status);
        } else if (type == 12 || type == 5) {
            //确定完成
            AlertUtil.showDeleteAlert(OrderDetailActivity.this, "是否" + ((type == 12) ? "配送完成" : "送达站点") + "?", new AlertUtil.AlertDialogBtnClickListener() {
                @Override
                public void clickPositive() {
                    // The dialog asks about "配送完成" (delivery complete) for 12 and "送达站点"
                    // (delivered to station) for 5; both send the same sure_order action.
                    changdata("sure_order", id, status);
                }

                @Override
                public void clickNegative() {

                }
            });
        } else if (type == 6 || type == 10) {
            changdata("report_order", id, status);
        } else if (type == 7 || type == 11 || type == 13) {
            changdata("report_order_out", id, status);
        } else if (type == 8) {//确认完成
            AlertUtil.showDeleteAlert(OrderDetailActivity.this, "是否确认完成?", new AlertUtil.AlertDialogBtnClickListener() {
                @Override
                public void clickPositive() {
                    changdata("complete_order", id, status);
                }

                @Override
                public void clickNegative() {

                }
            });
        }

    }

    /**
     * Sends one order action, named by action, to the horseman/ path with the order id and current
     * position. On 200 it shows a success toast, reloads this detail and refreshes the list this
     * screen was opened from.
     */
    private void changdata(String action, String id, String status) {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();

        // Extra type field: receive_order sends "1" when the status text contains "调度" (dispatch)
        // and "0" otherwise; sure_order sends ps_id; other actions send no type.
        if (action.equals("receive_order")) {
            if(status.contains("调度")){
                params.put("type", "1");
            }else{
                params.put("type", "0");
            }
        }else if(action.equals("sure_order")){
            params.put("type", ps_id);
        }
        params.put("userToken", SharedpreferencesUtil.getToken(this));
        params.put("id", id);
        params.put("lat", HomeFragment.homefragment.lat + "");
        params.put("lng", HomeFragment.homefragment.lng + "");

        JSONObject jsonObject = new JSONObject(params);
        // The log copy drops userToken; the request body still carries it.
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("userToken");
        Log.e("Acme", new JSONObject(logParams).toString());
        NetWorkRoute.postJSON(OrderDetailActivity.this,VolleyPostRequest.DataType.JSON,jsonObject,action
                ,"horseman/",this,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            JSONObject json = new JSONObject(response.toString());
                            Log.e("网络请求结果", response.toString());
                            if (json.getInt("code") == 200) {
                                AlertUtil.showToast(OrderDetailActivity.this, "操作成功");
                                //刷新订单详情
                                getorderdata();

                                // From the main page, the current HomeViewPagerFragment reloads
                                // through its refresh layout, which needs
                                // HomeFragment.homefragment and its adapter's current fragment to
                                // exist. Otherwise MyOrdersActivity reloads when its static
                                // instance is set.
                                if (page.equals("main")) {

                                    ((HomeViewPagerFragment) HomeFragment.homefragment.adapter.curfragment).onRefresh(HomeFragment.homefragment.refreshlayout);
                                } else {
                                    if (MyOrdersActivity.myordersactivity != null) {
                                        MyOrdersActivity.myordersactivity.getdata();
                                    }
                                }

                            } else if (json.getInt("code") == -666 || json.getInt("code") == -999 || json.getInt("code") == -777) {
                                finish();
                                LoginUtil.loginOut(OrderDetailActivity.this);
                                AlertUtil.showToast(OrderDetailActivity.this, json.getString("message"));
                            } else {

                                // A "此单已有人接单" (already taken by someone) message writes the push
                                // flag and closes the screen before the toast.
                                if (json.getString("message").contains("此单已有人接单")) {
                                    SharedpreferencesUtil.setPUSH(OrderDetailActivity.this, 1);
                                    finish();
                                }
                                AlertUtil.showToast(OrderDetailActivity.this, json.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hideLoadingDialog();
                    }
                }
        );
    }

    //获取骑手列表
    private void getriderlist(final String id) {
        // Loads the riders available for a transfer. An empty data array only shows a toast.
        // Otherwise AlertUtil.showTransferAlert gets the order id and the raw array, and its
        // positive button opens a second confirm whose yes calls getselectrider.
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();

        params.put("userToken", SharedpreferencesUtil.getToken(this));

        JSONObject jsonObject = new JSONObject(params);

        NetWorkRoute.postJSON(OrderDetailActivity.this,VolleyPostRequest.DataType.JSON,jsonObject,"rider_list"
                ,"horseman/",this,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject json = new JSONObject(response.toString());
                            Log.e("网络请求结果", "骑手列表---" + response.toString());
                            if (json.getInt("code") == 200) {
                                if (json.getJSONArray("data").length() == 0) {
                                    AlertUtil.showToast(OrderDetailActivity.this, "暂无骑手可以转单");
                                } else {
                                    AlertUtil.showTransferAlert(OrderDetailActivity.this, id, json.getJSONArray("data"), "orderdetail", new AlertUtil.AlertDialogBtnClickListener() {
                                        @Override
                                        public void clickPositive() {
                                            // The confirm asks "是否转单到大厅" (transfer to the hall);
                                            // yes sends the order there through getselectrider.
                                            AlertUtil.showDeleteAlert(OrderDetailActivity.this, "是否转单到大厅", new AlertUtil.AlertDialogBtnClickListener() {
                                                @Override
                                                public void clickPositive() {
                                                    getselectrider(id);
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
                                finish();
                                LoginUtil.loginOut(OrderDetailActivity.this);
                                AlertUtil.showToast(OrderDetailActivity.this, json.getString("message"));
                            } else {
                                AlertUtil.showToast(OrderDetailActivity.this, json.getString("message"));
                            }
                            hideLoadingDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

    }

    //选择骑手
    private void getselectrider(final String id) {
        // Transfers the order to the hall: rider_id "0" and type "3" are fixed, so this path
        // always targets the hall. On 200 the detail reloads; other codes get the usual session
        // and message handling.
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();

        params.put("userToken", SharedpreferencesUtil.getToken(this));
        params.put("id", id);
        params.put("rider_id", "0");//大厅没有骑手id
        params.put("type", "3");

        JSONObject jsonObject = new JSONObject(params);

        NetWorkRoute.postJSON(OrderDetailActivity.this,VolleyPostRequest.DataType.JSON,jsonObject,"transform_order"
                ,"horseman/",this,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject json = new JSONObject(response.toString());
                            Log.e("网络请求结果", "选择骑手---" + response.toString());
                            if (json.getInt("code") == 200) {
                                getorderdata();
                            } else if (json.getInt("code") == -666 || json.getInt("code") == -999 || json.getInt("code") == -777) {
                                finish();
                                LoginUtil.loginOut(OrderDetailActivity.this);
                                AlertUtil.showToast(OrderDetailActivity.this, json.getString("message"));
                            } else {
                                AlertUtil.showToast(OrderDetailActivity.this, json.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hideLoadingDialog();
                    }
                }
        );

    }

    /**
     * Asks the map action for the route line of orderId. Only the first linelist entry is used:
     * the camera centres on its sender point at zoom 13, and a ride route from sender to receiver
     * is searched asynchronously, with the result arriving in onRideRouteSearched. An empty
     * linelist leaves the map as it was.
     */
    private void horsemanmap(final String userToken, final String flag) {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();

        params.put("userToken", userToken);
        params.put("order_id", orderId);
        params.put("page", "1");
        // flag is sent only when it is "1". The "0" passed for normal orders means the field is
        // left out. userToken carries whatever is passed: the new rider id for datatype 7, or the
        // stored token otherwise.
        if (flag.equals("1")) {
            params.put("flag", flag);
        }
        JSONObject jsonObject = new JSONObject(params);
        // The log copy leaves out userToken, which here may hold a rider id.
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("userToken");
        Log.e("asdasd", new JSONObject(logParams).toString());
        NetWorkRoute.postJSON(OrderDetailActivity.this,VolleyPostRequest.DataType.JSON,jsonObject,"map"
                ,"horseman/",this,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject json = new JSONObject(response.toString());
                            Log.e("网络请求结果", "规划的路线---" + response.toString());
                            if (json.getInt("code") == 200) {

                                JSONArray latlnglist = json.getJSONObject("data").getJSONArray("linelist");
                                if (latlnglist.length() != 0) {
                                    LatLng new_location = new LatLng(latlnglist.getJSONObject(0).getDouble("sender_lat"), latlnglist.getJSONObject(0).getDouble("sender_lng"));
                                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new_location, 13));

                                    //计算路线
                                    RouteSearch mRouteSearch;
                                    // A new RouteSearch is built for each reply, with this
                                    // activity as its listener.
                                    mRouteSearch = new RouteSearch(OrderDetailActivity.this);
                                    mRouteSearch.setRouteSearchListener(OrderDetailActivity.this);   // 设置数据回调监听器
                                    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                                            new LatLonPoint(latlnglist.getJSONObject(0).getDouble("sender_lat"),
                                                    latlnglist.getJSONObject(0).getDouble("sender_lng")),
                                            new LatLonPoint(latlnglist.getJSONObject(0).getDouble("receiver_lat"),
                                                    latlnglist.getJSONObject(0).getDouble("receiver_lng")));
                                    // 从发货地到收货地的骑行路线
                                    RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, 0);
                                    // 异步计算骑行路线
                                    mRouteSearch.calculateRideRouteAsyn(query);
                                }

                            } else if (json.getInt("code") == -666 || json.getInt("code") == -999 || json.getInt("code") == -777) {
                                // Here the session codes log out and show the message but do not
                                // call finish, unlike the other requests in this class.
                                LoginUtil.loginOut(OrderDetailActivity.this);
                                AlertUtil.showToast(OrderDetailActivity.this, json.getString("message"));
                            } else {
                                AlertUtil.showToast(OrderDetailActivity.this, json.getString("message"));
                            }
                            hideLoadingDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * Adds one marker. An a of 0 uses the sender icon and any other value uses the receiver icon.
     * The anchor is given as fractions of the icon's width and height.
     */
    private void addMarkers(double lat, double lng, int a) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.anchor(1.3f, 1.5f);
        Bitmap bm;
        if (a == 0) {
            bm = BitmapFactory.decodeResource(getResources(), R.mipmap.sender_icn);
        } else {
            bm = BitmapFactory.decodeResource(getResources(), R.mipmap.receiver_icn);
        }
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bm));
        markerOptions.position(new LatLng(lat, lng));
        mMap.addMarker(markerOptions);
    }


    private void initListeners() {


    }

    @Override
    protected void initData() {


    }

    //定位的回调
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // LocationSource start: keeps the map's listener for onLocationChanged, and builds and
        // starts a location client only when none exists, so repeated calls do not start a second
        // client. It uses high-accuracy mode with a 2000 ms HTTP timeout.
        mListener = onLocationChangedListener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mLocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setHttpTimeOut(2000);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
            Log.e("zh", "activate进来了");
        }
    }

    @Override
    public void deactivate() {
        // LocationSource stop: clears the listener so late fixes are not forwarded, stops and
        // destroys the client, then nulls it so the next activate builds a new one.
        Log.e("zh", "deactivate我是什么时候进来的");
        mListener = null;//表示已经结束定位，就表示销毁mListener
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /*
      * 定位成功后回调函数
      */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fix handler: error code 0 means success. Only then is the fix passed to the map's
        // listener, if one is set, and stored in myLocation; failed fixes are dropped without a
        // message.
        Log.e("zh", amapLocation.getErrorCode() + "");
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                if (mListener != null) {
                    mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                }
                Log.e("zh", amapLocation.getAddress());
                myLocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            }
        }
    }


    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    final RidePath ridePath = result.getPaths().get(0);

                    RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(OrderDetailActivity.this, mMap, ridePath, result.getStartPos(),
                            result.getTargetPos());
                    rideRouteOverlay.addToMap();
                }
            }
        }
    }

    //取消转单
    public void cancel_transform_order(final String id) {
        // Cancels a pending transfer for the order id, sending the current position. On 200 the
        // detail reloads, which sets btn_a again from the new button list.
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();

        params.put("userToken", SharedpreferencesUtil.getToken(this));
        params.put("id", id);
        params.put("lat", HomeFragment.homefragment.lat + "");
        params.put("lng", HomeFragment.homefragment.lng + "");

        JSONObject jsonObject = new JSONObject(params);

        NetWorkRoute.postJSON(OrderDetailActivity.this,VolleyPostRequest.DataType.JSON,jsonObject,"cancel_transform_order"
                ,"horseman/",this,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject json = new JSONObject(response.toString());
                            Log.e("网络请求结果", response.toString());
                            if (json.getInt("code") == 200) {
                                getorderdata();
                            } else if (json.getInt("code") == -666 || json.getInt("code") == -999 || json.getInt("code") == -777) {
                                finish();
                                LoginUtil.loginOut(OrderDetailActivity.this);
                                AlertUtil.showToast(OrderDetailActivity.this, json.getString("message"));
                            } else {
                                AlertUtil.showToast(OrderDetailActivity.this, json.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hideLoadingDialog();
                    }
                }
        );

    }



    //接单滑动控件，滑动完成后执行按钮操作
    private void addjdview() {
        // Builds the slider for code 3 into btn_c, replacing any earlier view. State 1 counts as a
        // finished slide: it runs changorder with btnBCode, which sends receive_order, then
        // rebuilds the slider so a fresh view is ready.
        btn_c.removeAllViews();
        View jdview = View.inflate(OrderDetailActivity.this, R.layout.jd_view, null);
        SlideToggleView dragview_jd = jdview.findViewById(R.id.btn_slidetoggleview);
        dragview_jd.setSlideToggleListener(new SlideToggleView.SlideToggleListener() {
            @Override
            public void onSlideListener(SlideToggleView view, int state) {
                if (state == 1) {
                    changorder(btnBCode, data.getId() + "", data.getStatus_txt());
                    addjdview();


                }
            }

            @Override
            public void onBlockPositionChanged(SlideToggleView view, int currPerc, int startPos, int endPos) {

            }
        });
        btn_c.addView(jdview);
    }

    /**
     * Same as addjdview, but for code 4 and using the qd_view layout; a finished slide also sends
     * receive_order through changorder.
     */
    private void addqdview() {
        btn_c.removeAllViews();
        View qdview = View.inflate(OrderDetailActivity.this, R.layout.qd_view, null);
        SlideToggleView dragview_qd = qdview.findViewById(R.id.btn_slidetoggleview);
        dragview_qd.setSlideToggleListener(new SlideToggleView.SlideToggleListener() {
            @Override
            public void onSlideListener(SlideToggleView view, int state) {

                if (state == 1) {
                    changorder(btnBCode, data.getId() + "", data.getStatus_txt());
                    addqdview();
                }

            }

            @Override
            public void onBlockPositionChanged(SlideToggleView view, int currPerc, int startPos, int endPos) {

            }
        });
        btn_c.addView(qdview);
    }

}
