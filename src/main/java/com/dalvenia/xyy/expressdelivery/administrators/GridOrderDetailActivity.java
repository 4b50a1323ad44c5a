/*
 * Shows the full detail of one grid-managed delivery order, including sender, receiver, customer,
 * rider, times, goods and fee, alongside an embedded map. onCreate binds the views and reads the
 * order id, type, page and datatype extras, then calls getorderdata. getorderdata posts to the
 * orderinfo endpoint, parses the reply with Gson into the shared data field and fills the screen
 * from it. When the order has a rider, horsemanmap fetches that rider's route lines and starts one
 * asynchronous ride-route search per line; onRideRouteSearched draws each result on the map. Click
 * handlers read the same data field to dial numbers, fetch riders for reassignment and hand
 * coordinates to an external navigation app.
 */
package com.dalvenia.xyy.expressdelivery.administrators;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.amap.api.maps.CameraUpdate;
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
import com.dalvenia.xyy.expressdelivery.map.RideRouteOverlay;
import com.dalvenia.xyy.expressdelivery.model.GridOrderDetailModel;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//管理订单详情
public class GridOrderDetailActivity extends BaseActivity implements NetWorkCallBack,View.OnClickListener,  LocationSource, AMapLocationListener
, RouteSearch.OnRouteSearchListener  {//高德定位类
    /**
     * Containers for the goods list and its "more" toggle, the fading title bar, the
     * transfer-order row (zd_ll) and the rider list, all switched between VISIBLE and GONE once
     * the detail reply arrives.
     */
    private LinearLayout goods_list, detail_title, zd_ll, detailed_rider_list,goods_more,goods_list_ll;//物品清单
    private TextView receiver_phone, status_time, distance_01, distance_02,detail_title_text,zd_ll_txt,goods_weight
            ,order_no,order_no_copy,order_pirce;
    /**
     * call_01 dials the sender, call_02 the receiver and zd_ll_btn the transfer rider; their
     * visibility depends on the order status and on whether each phone number is empty.
     */
    private ImageView status_img, call_01, call_02,zd_ll_btn;
    private LinearLayout status_ll;
    private View mViewTop;//顶部布局

    //地图
    private MapView mapView;
    private AMap mMap;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * The order_all_* text views and their *_ll wrapper rows form the customer, business and rider
     * blocks; each wrapper is hidden when its field comes back as an empty string, so a block only
     * shows the fields it has values for.
     */
    private TextView work_distance,order_all_customerphone,order_all_customername,order_all_businessname,order_all_businessaddress,order_all_businessphone,order_all_ridername,order_all_riderphone;
    private LinearLayout order_all_customername_ll,order_all_customeraddress_ll,order_all_customerphone_ll,order_all_customerdata,order_all_businessname_ll
            ,order_all_businessaddress_ll,order_all_businessphone_ll,order_all_ridername_ll,order_all_riderphone_ll,order_all_businessdata;
    private TextView order_call_businessphone, order_call_riderphone, order_call_customerphone,order_all_customeraddress,order_receiving_time,order_arrivestore_time,
            order_take_time,order_service_time,order_all_time;//拨打电话
    private LinearLayout order_receiving_time_ll,order_arrivestore_time_ll,order_take_time_ll,order_service_time_ll,order_all_time_ll;//时间

    /**
     * Updated in onLocationChanged from each successful fix of the AMap location client.
     */
    public LatLng myLocation;//获取本地位置

    /**
     * Holds the activity instance; every onCreate overwrites it with the newest instance.
     */
    public static   GridOrderDetailActivity  orderdetailactivity;

    TextView btn_a,sender_name,senderaddress_name,senderaddress_detailname,receiver_name,receiveraddress_name,receiveraddress_detailname,
            rank,code;
    LinearLayout btn_ll;
    ImageView navigation_01,navigation_02;
    int btnACode,btnBCode;
    LinearLayout order_detailed_back;
    TextView  order_detailed_text;

    private GradationScrollView scrollView;

    int windowheight;//手机窗口高度

    /**
     * Target of the navigation sheet, set by the navigation_01 or navigation_02 tap just before
     * the sheet opens, then read by the map-app buttons; the Baidu button overwrites lat and lng
     * with converted values.
     */
    double pop_index_lat  = 0.0;
    double pop_index_lng  = 0.0;
    String pop_index_name = "";

    /**
     * Bottom sheet holding the Gaode, Tencent, Baidu and cancel buttons; it is built once in
     * onCreate and reused for both sender and receiver navigation.
     */
    BottomSheetDialog mBottomSheetPop;    //导航弹出框
    /**
     * Created in onCreate with this activity as listener, so ride-route results from horsemanmap
     * arrive in onRideRouteSearched.
     */
    RouteSearch mRouteSearch;

    private MapContainer bannerContainer;

    private boolean isPrepared = true;

    /**
     * Binds every view, reads the intent extras, wires click listeners and builds the navigation
     * sheet before touching the map, because initMap and setUpLocationStyle need mapView to have
     * received onCreate. It ends by requesting the order detail.
     */
    protected void onCreate(Bundle savedInstanceState) {//地图定位
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_order_detailed);
        //设置屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        orderdetailactivity = this;

        //实例化路径规划对象
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);            //监听路径规划的服务

        WindowManager wm = this.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        LogUtil.logError("----------------2-w:" + metrics.widthPixels + "-------2h:" + metrics.heightPixels);

        order_detailed_back = findViewById(R.id.order_detailed_back);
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
        bannerContainer = findViewById(R.id.bannerContainer);
        
        
        order_all_businessname_ll = findViewById(R.id.order_all_businessname_ll);
        order_all_businessaddress_ll = findViewById(R.id.order_all_businessaddress_ll);
        order_all_businessphone_ll = findViewById(R.id.order_all_businessphone_ll);
        order_all_ridername_ll = findViewById(R.id.order_all_ridername_ll);
        order_all_riderphone_ll = findViewById(R.id.order_all_riderphone_ll);
        order_all_businessdata = findViewById(R.id.order_all_businessdata);
        order_all_businessname = findViewById(R.id.order_all_businessname);
        order_all_businessaddress = findViewById(R.id.order_all_businessaddress);
        order_all_businessphone = findViewById(R.id.order_all_businessphone);
        order_all_ridername = findViewById(R.id.order_all_ridername);
        order_all_riderphone = findViewById(R.id.order_all_riderphone);
        order_call_businessphone = findViewById(R.id.order_call_businessphone);
        order_call_riderphone = findViewById(R.id.order_call_riderphone);
        mapView = findViewById(R.id.map);
        // MapView needs the activity's onCreate forwarded before getMap is called in initMap;
        // onDestroy forwards the matching teardown.
        mapView.onCreate(savedInstanceState);
        order_receiving_time_ll = findViewById(R.id.order_receiving_time_ll);
        order_arrivestore_time_ll = findViewById(R.id.order_arrivestore_time_ll);
        order_take_time_ll = findViewById(R.id.order_take_time_ll);
        order_service_time_ll = findViewById(R.id.order_service_time_ll);
        order_all_time_ll = findViewById(R.id.order_all_time_ll);
        receiver_phone = findViewById(R.id.receiver_phone);
        goods_list = findViewById(R.id.goods_list);
        detailed_rider_list = findViewById(R.id.detailed_rider_list);
        
        order_all_customerdata = findViewById(R.id.order_all_customerdata);
        order_all_customername_ll = findViewById(R.id.order_all_customername_ll);
        order_all_customername = findViewById(R.id.order_all_customername);
        order_all_customeraddress_ll = findViewById(R.id.order_all_customeraddress_ll);
        order_all_customeraddress = findViewById(R.id.order_all_customeraddress);
        order_all_customerphone_ll = findViewById(R.id.order_all_customerphone_ll);
        order_all_customerphone = findViewById(R.id.order_all_customerphone);
        order_call_customerphone = findViewById(R.id.order_call_customerphone);

        // orderId and ps_id go straight into the detail request, and a missing extra leaves them
        // null.
        orderId = getIntent().getStringExtra("id");
        ps_id = getIntent().getStringExtra("ps_id");
        page = getIntent().getStringExtra("page");
        // datatype keeps its "" default unless the extra exists, so getorderdata can call equals
        // on it without a null check.
        if (getIntent().getStringExtra("datatype")!=null){
            datatype = getIntent().getStringExtra("datatype");
        }

        //点击事件
        order_detailed_back.setOnClickListener(this);
        btn_a.setOnClickListener(this);
        call_01.setOnClickListener(this);
        call_02.setOnClickListener(this);
        zd_ll_btn.setOnClickListener(this);
        navigation_01.setOnClickListener(this);
        navigation_02.setOnClickListener(this);

        order_call_businessphone.setOnClickListener(this);
        order_call_riderphone.setOnClickListener(this);
        order_call_customerphone.setOnClickListener(this);

        // Alpha 0 makes the title text fully transparent while it keeps its place in the layout.
        detail_title_text.setTextColor(Color.argb(0, 0, 0, 0));

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewTop.getLayoutParams();
        params.weight = LinearLayout.LayoutParams.MATCH_PARENT;
        // The top spacer is set to twice the status bar height, e.g. a 24-pixel status bar gives a
        // 48-pixel spacer.
        params.height = (int)MyApplication.getStatusBarHeight(this) * 2 ;
        mViewTop.setLayoutParams(params);

        // The sheet layout is inflated with no parent, and its four buttons also report to
        // onClick, where the ids gaode_btn, tencent_btn, baidu_btn and cancel_btn2 are handled.
        View navigationLayout = LayoutInflater.from(this).inflate(R.layout.map_navagation_sheet,null);
        Button gaode_btn = navigationLayout.findViewById(R.id.gaode_btn);
        Button tencent_btn = navigationLayout.findViewById(R.id.tencent_btn);
        Button baidu_btn = navigationLayout.findViewById(R.id.baidu_btn);
        Button cancel_btn = navigationLayout.findViewById(R.id.cancel_btn2);
        gaode_btn.setOnClickListener(this);
        tencent_btn.setOnClickListener(this);
        baidu_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);

        order_no_copy.setOnClickListener(this);

        mBottomSheetPop = new BottomSheetDialog(this);

        mBottomSheetPop.setContentView(navigationLayout);

        bannerContainer.setScrollView(scrollView);

        initListeners();

        // initMap enables the location layer and setUpLocationStyle then disables it, so the order
        // of these two calls decides the final state: the location dot is off.
        initMap();

        setUpLocationStyle();// 设置定位的样式

        // Loads the detail and fills the screen; the data field stays null until this request
        // succeeds.
        getorderdata();//获取详情
        SharedpreferencesUtil.setPUSH(this, 1);
    }
    //初始化高德地图设置
    private void initMap() {
        // Reuses an existing AMap if one is already held, registers this activity as the location
        // source, turns off zoom controls and starts at zoom level 13.
        if (mMap == null) {
            mMap = mapView.getMap();
        }
        mMap.setLocationSource(this);// 设置定位监听
        mMap.setMyLocationEnabled(true);// 显示定位层
        UiSettings settings = mMap.getUiSettings();//获得地图UI设置
        settings.setZoomControlsEnabled(false);

        // A negative bottom margin pushes the map logo below the visible edge.
        settings.setLogoBottomMargin(-100);//隐藏logo

        // 设置地图显示的缩放级别
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(13);
        mMap.moveCamera(zoom);
    }
    // 自定义定位小蓝点的Style
    private void setUpLocationStyle() {//自定义定位小蓝点
        // Runs after initMap: it hides the default locate button and sets my-location off, which
        // replaces the true set in initMap.
        UiSettings settings = mMap.getUiSettings();//获得地图UI设置
        settings.setMyLocationButtonEnabled(false);// 隐藏默认定位按钮

        mMap.setMyLocationEnabled(false);// 设置为true表示启动显示定位蓝点，false是隐藏定位蓝点并不进行定位
    }

    /**
     * Request parameters taken from the intent in onCreate; orderId is also sent again by
     * horsemanmap as order_id.
     */
    String orderId = "";
    String ps_id   = "";
    String page    = "";
    String datatype    = "";
    //获取订单详情
    public void getorderdata() {
        // Builds the request from the saved token, the order id and ps_id sent as type, and adds
        // site_flag "1" only when datatype is "7". The loading dialog shown here is hidden at the
        // end of onResponse, or in onFail on a network failure.
        showLoadingDialog();
        Map<String,Object> map = new HashMap<>();
        map.put("userToken", SharedpreferencesUtil.getToken(GridOrderDetailActivity.this));
        map.put("id",orderId);
        map.put("type",ps_id);
        if (datatype.equals("7")){
            map.put("site_flag","1");
        }

        JSONObject params = new JSONObject(map);
        // 不把用户令牌写入日志
        Log.e("GridOrder", "id:" + orderId + " type:" + ps_id);
        // The activity is passed as the NetWorkCallBack, whose onFail hides the dialog and shows
        // the error message; the listener below handles replies that do arrive.
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON,params, "orderinfo", "WangGe/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject object = new JSONObject(response.toString());
                    Log.e("网络请求结果",response.toString());
                    // Code 200 fills the screen. The codes -666, -999 and -777 close the screen
                    // and log the user out. Any other code shows the server message.
                    if (object.getInt("code") == 200) {
                        // The scroll view is made visible only on a successful reply.
                        scrollView.setVisibility(View.VISIBLE);
                        Gson gson = new Gson();
                        GridOrderDetailModel model = gson.fromJson(response.toString(),GridOrderDetailModel.class);

                        // Stored in the field so onClick handlers can later read phones, ids and
                        // coordinates from the same parsed order.
                        data = model.getData();

                        order_no.setText(data.getOrder_no());

                        // An empty receiver phone hides both the dial icon and the phone text.
                        if (data.getReceiver().getPhone().equals("")){
                            call_02.setVisibility(View.GONE);
                            receiver_phone.setVisibility(View.GONE);
                        }else {
                            call_02.setVisibility(View.VISIBLE);
                            receiver_phone.setText(data.getReceiver().getPhone());
                        }

                        // A positive sure_time or cancel_time means the order is finished or
                        // cancelled: the time turns black with the second icon and the button row
                        // is hidden. Otherwise the time is blue and the button row shows.
                        if (data.getSure_time() > 0 || data.getCancel_time() > 0) {
                            status_time.setTextColor(getResources().getColor(R.color.black));
                            status_img.setImageResource(R.mipmap.time_ic2);
                            btn_ll.setVisibility(View.GONE);
                        } else {
                            status_time.setTextColor(getResources().getColor(R.color.blue));
                            status_img.setImageResource(R.mipmap.time_ic);
                            btn_ll.setVisibility(View.VISIBLE);
                        }

                        // Flag types 1 and 3 hide the whole customer block; any other value shows
                        // it, with each field row hidden when empty.
                        if (data.getFlag_type() == 1 || data.getFlag_type() == 3){
                            order_all_customerdata.setVisibility(View.GONE);
                        }else {
                            order_all_customerdata.setVisibility(View.VISIBLE);
                            if (!data.getReceiver_name().equals("")){
                                order_all_customername_ll.setVisibility(View.VISIBLE);
                                order_all_customername.setText(data.getReceiver_name());
                            }else {
                                order_all_customername_ll.setVisibility(View.GONE);
                            }

                            if (!data.getReceiver_address().equals("")){
                                order_all_customeraddress_ll.setVisibility(View.VISIBLE);
                                order_all_customeraddress.setText(data.getReceiver_address());
                            }else {
                                order_all_customeraddress_ll.setVisibility(View.GONE);
                            }

                            if (!data.getReceiver_mobile().equals("")){
                                order_all_customerphone_ll.setVisibility(View.VISIBLE);
                                order_all_customerphone.setText(data.getReceiver_mobile());
                            }else {
                                order_all_customerphone_ll.setVisibility(View.GONE);
                            }
                        }
                        // The business block is always visible; only its individual rows collapse
                        // on empty strings.
                        order_all_businessdata.setVisibility(View.VISIBLE);
                        if (!data.getSender_name().equals("")){
                            order_all_businessname_ll.setVisibility(View.VISIBLE);
                            order_all_businessname.setText(data.getSender_name());
                        }else {
                            order_all_businessname_ll.setVisibility(View.GONE);
                        }

                        if (!data.getSender_address().equals("")){
                            order_all_businessaddress_ll.setVisibility(View.VISIBLE);
                            order_all_businessaddress.setText(data.getSender_address());
                        }else {
                            order_all_businessaddress_ll.setVisibility(View.GONE);
                        }

                        if (!data.getSender_mobile().equals("")){
                            order_all_businessphone_ll.setVisibility(View.VISIBLE);
                            order_all_businessphone.setText(data.getSender_mobile());
                        }else {
                            order_all_businessphone_ll.setVisibility(View.GONE);
                        }

                        // With no rider_info the rider rows are hidden and no route is requested.
                        // With a rider, its name and mobile fill the rows and its id drives
                        // horsemanmap, which draws the rider's planned route.
                        if (data.getRider_info() != null){

                            if (!data.getRider_info().getRider_name().equals("")){
                                order_all_ridername_ll.setVisibility(View.VISIBLE);
                                order_all_ridername.setText(data.getRider_info().getRider_name());
                            }else {
                                order_all_ridername_ll.setVisibility(View.GONE);
                            }

                            if (!data.getRider_info().getRider_mobile().equals("")){
                                order_all_riderphone_ll.setVisibility(View.VISIBLE);
                                order_all_riderphone.setText(data.getRider_info().getRider_mobile());
                            }else {
                                order_all_riderphone_ll.setVisibility(View.GONE);
                            }

                            horsemanmap(data.getRider_info().getRider_id());//显示快递员规划的路线
                        }else {
                            order_all_ridername_ll.setVisibility(View.GONE);
                            order_all_riderphone_ll.setVisibility(View.GONE);
                        }

                        // The premium is treated as zero when the string is exactly "0.00",
                        // "0.000" or "0". For example, a fee of 12.00 with premium "2.50" shows "¥
                        // 12.00+2.50", and with premium "0.00" it shows "¥ 12.00".
                        if (data.getPremium_price().equals("0.00") || data.getPremium_price().equals("0.000") || data.getPremium_price().equals("0")){//保价费
                            order_pirce.setText("¥ "+data.getFee());
                        }else {
                            order_pirce.setText("¥ "+data.getFee()+"+"+data.getPremium_price());
                        }

                        // Concatenating with "" turns the value into text before setText receives
                        // it.
                        work_distance.setText(""+data.getDistance_site());//实际距离
                        goods_weight.setText(data.getWeight() + "kg");//重量

                        // Each of the four time rows (expected, arrival at store, pickup,
                        // completion) is shown only when its formatted date string is non-empty.
                        if (!data.getReceiver_time_date().equals("")){//期望时间
                            order_receiving_time_ll.setVisibility(View.VISIBLE);
                            order_receiving_time.setText(data.getReceiver_time_date());
                        }else {
                            order_receiving_time_ll.setVisibility(View.GONE);
                        }

                        if (!data.getDian_time_date().equals("")){//到店时间
                            order_arrivestore_time_ll.setVisibility(View.VISIBLE);
                            order_arrivestore_time.setText(data.getDian_time_date());
                        }else {
                            order_arrivestore_time_ll.setVisibility(View.GONE);
                        }

                        if (!data.getQuhuo_time_date().equals("")){//取货时间
                            order_take_time_ll.setVisibility(View.VISIBLE);
                            order_take_time.setText(data.getQuhuo_time_date());
                        }else {
                            order_take_time_ll.setVisibility(View.GONE);
                        }

                        if (!data.getSure_time_date().equals("")){//完成时间
                            order_service_time_ll.setVisibility(View.VISIBLE);
                            order_service_time.setText(data.getSure_time_date());
                        }else {
                            order_service_time_ll.setVisibility(View.GONE);
                        }

                        // A null goods list hides the section. Otherwise at most three items are
                        // drawn at first, and the "more" view redraws the full list. For example,
                        // 5 items show 3 plus "more", and tapping it shows all 5 and hides "more";
                        // 2 items show both with "more" hidden.
                        if (data.getGoods_list() != null){//物品清单
                            // Clears rows left from an earlier load, since getorderdata can run
                            // again after a transfer is cancelled.
                            goods_list.removeAllViews();
                            goods_list_ll.setVisibility(View.VISIBLE);
                            int shownCount = 0;
                            if (data.getGoods_list().size() > 3){
                                goods_more.setVisibility(View.VISIBLE);
                                shownCount = 3;
                                goods_more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Rebuilds the list from scratch so the first three rows
                                        // are not duplicated when all items are added.
                                        goods_list.removeAllViews();
                                        goods_more.setVisibility(View.GONE);
                                        for (int i = 0; i < data.getGoods_list().size(); i++) {
                                            View goods_item = View.inflate(GridOrderDetailActivity.this, R.layout.goods_item, null);
                                            TextView goods_name = goods_item.findViewById(R.id.goods_name);
                                            TextView goods_num = goods_item.findViewById(R.id.goods_num);
                                            TextView goods_money = goods_item.findViewById(R.id.goods_money);
                                            goods_name.setText(data.getGoods_list().get(i).getName());
                                            goods_num.setText("×" + data.getGoods_list().get(i).getNumber());
                                            // The price is divided by 100 before display, e.g. a
                                            // price of 1500 is shown as ¥15.
                                            goods_money.setText("¥" + data.getGoods_list().get(i).getPrice() / 100);
                                            goods_list.addView(goods_item);
                                        }
                                    }
                                });
                            }else {
                                shownCount = data.getGoods_list().size();
                                goods_more.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < shownCount; i++) {
                                View goods_item = View.inflate(GridOrderDetailActivity.this, R.layout.goods_item, null);
                                TextView goods_name = goods_item.findViewById(R.id.goods_name);
                                TextView goods_num = goods_item.findViewById(R.id.goods_num);
                                TextView goods_money = goods_item.findViewById(R.id.goods_money);
                                goods_name.setText(data.getGoods_list().get(i).getName());
                                goods_num.setText("×" + data.getGoods_list().get(i).getNumber());
                                goods_money.setText("¥" + data.getGoods_list().get(i).getPrice() / 100);
                                goods_list.addView(goods_item);
                            }
                        }else {
                            goods_list_ll.setVisibility(View.GONE);
                        }


                        sender_name.setText(data.getSender().getName());
                        senderaddress_name.setText(data.getSender().getAddress());
                        senderaddress_detailname.setText(data.getSender().getAddress_detail());
                        receiver_name.setText(data.getReceiver().getName());
                        receiveraddress_name.setText(data.getReceiver().getAddress());
                        receiveraddress_detailname.setText(data.getReceiver().getAddress_detail());

                        // A status text containing the cancel wording hides the status row and
                        // both dial icons; any other status shows the status row in blue with both
                        // dial icons.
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

                                // The transfer row appears only when both the type text and the
                                // transfer rider info are present. It shows the transfer rider's
                                // name, and the dial button is hidden when that rider's mobile is
                                // empty.
                                if (data.getType_txt() != null && data.getTransform_rider_info() != null){
                                    data.getType_txt().contains("转单求助");
                                    zd_ll.setVisibility(View.VISIBLE);
                                    zd_ll_txt.setText(data.getTransform_rider_info().getName());
                                    if (data.getTransform_rider_info().getMobile().equals("")){
                                        zd_ll_btn.setVisibility(View.GONE);
                                    }else {
                                        zd_ll_btn.setVisibility(View.VISIBLE);
                                    }
                                }else {
                                    zd_ll.setVisibility(View.GONE);
                                }

                            }
                        }

                        // The status row shows the expected finish date, whatever colour the
                        // branches above chose.
                        status_time.setText(data.getExpect_finish_date());

                        order_detailed_text.setText(data.getStatus_txt() + "");

                        // This runs after the status branch, so an empty sender phone hides
                        // call_01 even where the branch set it visible.
                        if (data.getSender().getPhone().equals("")) {
                            call_01.setVisibility(View.GONE);
                        }
                        rank.setText(data.getRemark()+"");//备注
                        code.setText(data.getSn());//编号
                    }else if (object.getInt("code")==-666 || object.getInt("code")==-999 || object.getInt("code")==-777){
                        finish();
                        LoginUtil.loginOut(GridOrderDetailActivity.this);
                        AlertUtil.showToast(GridOrderDetailActivity.this,object.getString("message"));
                    }else {
                        // A no-permission message stores 1 through setPUSH and closes the screen;
                        // the message is shown as a toast in both cases.
                        if (object.getString("message").contains("您没有权限查看详情")){
                            SharedpreferencesUtil.setPUSH(GridOrderDetailActivity.this, 1);
                            finish();
                        }
                        AlertUtil.showToast(GridOrderDetailActivity.this,object.getString("message"));

                    }

                } catch (JSONException e) {
                    AlertUtil.showToast(GridOrderDetailActivity.this, "数据有错误");
                }
                // Runs after both success and a JSON parse error, so the loading dialog is always
                // dismissed once a reply is handled.
                hideLoadingDialog();
            }
        });
    }

    /**
     * Left empty; this screen passes its own Response.Listener to each request and uses only
     * onFail from the callback.
     */
    @Override
    public void onSuccess(Object result) {

    }

    @Override
    public void onFail(String interfaceName, ErrorConnectModel error) {
        // Network failures from any of the four requests end here, so the loading dialog they
        // opened is closed.
        hideLoadingDialog();
        AlertUtil.showToast(this, error.getMessage());
    }

    /**
     * The parsed order from the last successful detail load; it is null until then, and every
     * onClick case except back, copy and cancel reads it.
     */
    GridOrderDetailModel.Data data;
    //点击事件
    public void onClick(View view) {
        // Dispatches every click in the screen and the navigation sheet by view id. Dial cases go
        // through callphone's confirmation dialog, and the two navigation cases store a target
        // before opening the sheet.
        switch (view.getId()) {
            case R.id.order_detailed_back:
                finish();
                break;
            case R.id.call_01:
                callphone(data.getSender().getName(),data.getSender().getPhone());
                break;
            case R.id.call_02:
                callphone(data.getReceiver().getName(),data.getReceiver().getPhone());
                break;
            case R.id.order_call_businessphone:
                callphone("商家",data.getSender_mobile());
                break;
            case R.id.order_call_riderphone:
                callphone("骑手",data.getRider_info().getRider_mobile());
                break;
            case R.id.order_call_customerphone:
                String customerMobile = data.getReceiver_mobile();
                // Mobiles longer than 11 characters are cut to their first 11 before dialing; for
                // example, a 15-character value keeps characters 0 to 10.
                callphone("顾客",customerMobile.length() > 11 ? customerMobile.substring(0,11) : customerMobile);
                break;
            case R.id.order_no_copy:
                MyCommonUtils.copySuccess(this,order_no.getText().toString());
                break;
            case R.id.btn_a:
                // Sends the order id, site id and current rider id so getriderlist can offer
                // riders for reassignment.
                getriderlist(data.getId()+"",data.getSite_id(),data.getRider_id());
                break;
            case R.id.zd_ll_btn:
                callphone(data.getTransform_rider_info().getName(),data.getTransform_rider_info().getMobile());
                break;
            case R.id.navigation_01:
                // Stores the sender's coordinates and name as the sheet target; navigation_02 does
                // the same with the receiver.
                pop_index_lat  = data.getSender().getLatitude();
                pop_index_lng  = data.getSender().getLongitude();
                pop_index_name = data.getSender().getName();
                mBottomSheetPop.show();
                break;
            case R.id.navigation_02:
                pop_index_lat  = data.getReceiver().getLatitude();
                pop_index_lng  = data.getReceiver().getLongitude();
                pop_index_name = data.getReceiver().getName();
                mBottomSheetPop.show();
                break;
            case R.id.gaode_btn:
                if (data!=null){
                    // Opens Gaode ride navigation by URI with the stored target as destination, or
                    // shows a toast when the app package is not installed.
                    if (SystemUtils.appIsInstalled(this, "com.autonavi.minimap")){
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.addCategory("android.intent.category.DEFAULT");
                        String url = "amapuri://openFeature?featureName=OnRideNavi" + "&rideType=" + "elebike"
                                + "&sourceApplication=" + "appname" + "&lat=" + pop_index_lat + "&lon="
                                + pop_index_lng + "&dev=" + "0";
                        intent.setData(Uri.parse(url));
                        startActivity(intent);

                    }else {
                        AlertUtil.showToast(this,"您尚未安装高德地图");
                    }
                }
                mBottomSheetPop.dismiss();
                break;
            case R.id.tencent_btn://腾讯地图
                if (data!=null) {
                    if (SystemUtils.appIsInstalled(this, "com.tencent.map")){
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.addCategory("android.intent.category.DEFAULT");
                        // Tencent's route URI carries the target name and "lat,lng" coordinates in
                        // that order.
                        String url = "qqmap://map/" + "routeplan?type="
                                + "drive" + "&to=" + pop_index_name + "&tocoord="
                                + pop_index_lat + "," + pop_index_lng;
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }else {
                        AlertUtil.showToast(this,"您尚未安装腾讯地图");
                    }

                }
                mBottomSheetPop.dismiss();
                break;
            case R.id.baidu_btn://百度导航
                if (data!=null) {
                    if (SystemUtils.appIsInstalled(this, "com.baidu.BaiduMap")){

                        //将火星坐标系转为百度坐标系
                        GPS targetBd09 = GPSConverterUtils.gcj02_To_Bd09(pop_index_lat, pop_index_lng);
                        pop_index_lat = targetBd09.getLat();
                        pop_index_lng = targetBd09.getLon();

                        //将自己的火星坐标转为百度坐标
                        GPS myBd09 = GPSConverterUtils.gcj02_To_Bd09(HomeFragment.homefragment.lat, HomeFragment.homefragment.lng);

                        Intent intent = new Intent();
                        String url = "baidumap://map/" + "bikenavi?origin="
                                + myBd09.getLat() + "," + myBd09.getLon() + "&destination="
                                + pop_index_lat + "," + pop_index_lng
                                + "&coord_type=bd09ll&src=andr.baidu.openAPIdemo";
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }else {
                        AlertUtil.showToast(this,"您尚未安装百度地图");
                    }

                }
                // Each map-app case dismisses the sheet whether or not an app was launched.
                mBottomSheetPop.dismiss();
                break;
            case R.id.cancel_btn2://取消按钮
                if(mBottomSheetPop!=null){
                    mBottomSheetPop.dismiss();
                }
                break;

        }

    }
    //拨打电话
    private void callphone(String name,String phone){
        // Asks for confirmation showing the given label. Only the positive button opens the dialer
        // with the number prefilled; ACTION_DIAL does not place the call itself.
        AlertUtil.showDeleteAlert(this, "是否呼叫  " + name + "  ？", new AlertUtil.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                startActivity(intent);
            }

            @Override
            public void clickNegative() {

            }
        });
    }

    //取得骑手列表
    public void getriderlist(String id,String siteid,final String riderid) {
        // Posts the site and rider ids to tan_rider_list. An empty data array shows a toast;
        // otherwise the array and order id go to showWGselectAlert, whose button callbacks here do
        // nothing.
        showLoadingDialog();
        Map<String,Object> map = new HashMap<>();
        map.put("site_id",siteid);
        map.put("rider_id",riderid);
        JSONObject params = new JSONObject(map);
        Log.e("网络请求结果","骑手列表---"+params.toString());
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON,params, "tan_rider_list", "WangGe/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject object = new JSONObject(response.toString());
                    Log.e("网络请求结果","骑手列表---"+response.toString());
                    if (object.getInt("code")==200){

                        if (object.getJSONArray("data").length()==0){
                            AlertUtil.showToast(GridOrderDetailActivity.this,"暂无骑手可以指派");
                        }else {
                            AlertUtil.showWGselectAlert(GridOrderDetailActivity.this,id,object.getJSONArray("data"),"gridorderdetail",new AlertUtil.AlertDialogBtnClickListener() {
                                @Override
                                public void clickPositive() {

                                }

                                @Override
                                public void clickNegative() {

                                }
                            });
                        }

                    }else if (object.getInt("code")==-666 || object.getInt("code")==-999 || object.getInt("code")==-777){
                        LoginUtil.loginOut(GridOrderDetailActivity.this);
                        AlertUtil.showToast(GridOrderDetailActivity.this,object.getString("message"));
                    }else {
                        AlertUtil.showToast(GridOrderDetailActivity.this,object.getString("message"));
                    }
                    // The dialog is hidden inside the try, after every code branch has been
                    // handled.
                    hideLoadingDialog();
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }
    //获取并显示快递员规划的路线
    private void horsemanmap(String riderId) {
        // Sends the rider id under the userToken key, together with the order id and page "3", to
        // fetch the rider's planned lines.
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("userToken", riderId);
        map.put("order_id",orderId);
        map.put("page","3");

        JSONObject params = new JSONObject(map);
        // 不把令牌写入日志
        Log.e("GridRoute", "order_id:" + orderId);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON,params, "map", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject object = new JSONObject(response.toString());
                    Log.e("网络请求结果", "规划的路线---" + response.toString());
                    if (object.getInt("code") == 200) {
                        JSONArray lines =  object.getJSONObject("data").getJSONArray("linelist");
                         // An empty line list leaves the map as it is. Otherwise the map is
                         // cleared once, before any new searches are started, so earlier overlays
                         // and markers go while the routes drawn later remain.
                         if (lines.length()!=0){
                             mMap.clear();
                             // Starts one asynchronous ride search per line from its sender to its
                             // receiver coordinates; results arrive one by one in
                             // onRideRouteSearched and each adds its own overlay.
                             for (int i = 0;i<lines.length();i++){
                                 //起点位置
                                 LatLonPoint latLonPoint1 = new LatLonPoint(lines.getJSONObject(i).getDouble("sender_lat"), lines.getJSONObject(i).getDouble("sender_lng"));
                                 //终点位置
                                 LatLonPoint latLonPoint2 = new LatLonPoint(lines.getJSONObject(i).getDouble("receiver_lat"), lines.getJSONObject(i).getDouble("receiver_lng"));
                                 //构造RouteSearch类的FromAndTo对象
                                 RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(latLonPoint1, latLonPoint2);

                                 RouteSearch.RideRouteQuery rideQuery =new RouteSearch.RideRouteQuery(fromAndTo,0);
                                 mRouteSearch.calculateRideRouteAsyn(rideQuery);
                             }
                             // Index 0 exists because the list is non-empty here, and the camera
                             // centres on the first line's sender at zoom 13.
                             LatLng findcamera = new LatLng(lines.getJSONObject(0).getDouble("sender_lat"), lines.getJSONObject(0).getDouble("sender_lng"));
                             mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(findcamera, 13));
                        }
                    } else if (object.getInt("code") == -666 || object.getInt("code") == -999 || object.getInt("code") == -777) {
                        LoginUtil.loginOut(GridOrderDetailActivity.this);
                        AlertUtil.showToast(GridOrderDetailActivity.this, object.getString("message"));
                    } else {
                        AlertUtil.showToast(GridOrderDetailActivity.this, object.getString("message"));
                    }
                    hideLoadingDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 在地图添加一个marker
     */
    private void addMarkers(double latitude, double longitude,int bz) {
        // Adds one marker at the given position: bz 0 picks the sender icon and any other value
        // the receiver icon. The anchor values are fractions of the icon size, and values above 1
        // place the point outside the icon.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.anchor(1.3f, 1.5f);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bz == 0 ? BitmapFactory.decodeResource(getResources(),R.mipmap.sender_icn):BitmapFactory.decodeResource(getResources(),R.mipmap.receiver_icn)));
        markerOptions.position(new LatLng(latitude,longitude));
        mMap.addMarker(markerOptions);
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {//开始定位
        // The map calls this to start location updates; the listener is kept so onLocationChanged
        // can feed fixes back to the map. The client is created only when none exists, so a
        // repeated activate does not start a second one.
        mListener = listener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mLocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Network location requests time out after 2000 milliseconds.
            mLocationOption.setHttpTimeOut(2000);

            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
            Log.e("zh", "activate进来了");
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {//关闭定位
        // Stops and destroys the client and clears both references, so a later activate builds a
        // fresh client.
        Log.e("zh", "deactivate我是什么时候进来的");

        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();//停止定位
            mLocationClient.onDestroy();//销毁定位客户端。
        }
        mLocationClient = null;

    }


    protected void onDestroy() {
        super.onDestroy();
        // Forwards destruction to the MapView, matching the onCreate forwarded at startup.
        mapView.onDestroy();
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        Log.e("zh", amapLocation.getErrorCode() + "");
        if (amapLocation != null) {
            // Error code 0 is a successful fix: it goes to the map's listener when one is
            // registered, and its coordinates are saved in myLocation. Failed fixes are only
            // logged.
            if (amapLocation.getErrorCode() == 0) {
                if (mListener != null) {
                    mListener.onLocationChanged(amapLocation);
                }
                Log.e("zh", amapLocation.getAddress());

                myLocation = new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
            }
        }
    }

    private void initListeners() {
    }
    @Override
    protected void initData() {

    }

    @Override
    protected void initWidgetActions() {

    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    /**
     * Draws the first ride path of each successful search with RideRouteOverlay. A non-success
     * code, a null result or an empty path list draws nothing, and results from the same batch
     * stack on the map.
     */
    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    Log.e("ASDASDSAD","2222222222");
                    final RidePath ridePath = result.getPaths().get(0);
                    //在地图上绘制骑行路线
                    RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(this, mMap, ridePath, result.getStartPos(), result.getTargetPos());
                    rideRouteOverlay.addToMap();

                } else if (result != null) {
                    result.getPaths();
                }
            }
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }
    //取消转单
    public void cancel_transform_order(String id) {//转单id
        // Sends the saved token, the transfer id and the current position read from the static
        // HomeFragment.homefragment. On code 200 it calls getorderdata again so the screen
        // reflects the cancelled transfer.
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("userToken", SharedpreferencesUtil.getToken(this));
        map.put("id",id); //转单id
        map.put("lat",HomeFragment.homefragment.lat+"");//纬度
        map.put("lng",HomeFragment.homefragment.lng+"");//经度

        JSONObject params = new JSONObject(map);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON,params, "cancel_transform_order", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject object = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    if (object.getInt("code") == 200) {
                        getorderdata();//刷新订单详情
                    } else if (object.getInt("code") == -666 || object.getInt("code") == -999 || object.getInt("code") == -777) {
                        finish();
                        LoginUtil.loginOut(GridOrderDetailActivity.this);
                        AlertUtil.showToast(GridOrderDetailActivity.this, object.getString("message"));
                    } else {
                        AlertUtil.showToast(GridOrderDetailActivity.this, object.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try, including after a JSON parse error, so this request's dialog
                // is closed in both cases.
                hideLoadingDialog();
            }
        });
    }
}
