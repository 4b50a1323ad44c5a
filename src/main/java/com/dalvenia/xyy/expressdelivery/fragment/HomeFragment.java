/*
 * Runs the rider home screen: a map that tracks the device, an online/offline switch, a six-page
 * order pager, and the daily transfer count with schedule icons. onCreateView inflates the layout
 * once and calls init, which binds views, reads stored flags, registers on EventBus, starts the
 * map when MainActivity allows it, and requests getInfo. The map then calls activate, and each
 * successful location fix stores lat/lng, posts it to the server when logged in, and on the first
 * fix builds the pager pages and wires the tab clicks. Order actions post to "horseman/" endpoints
 * and refresh whatever page adapter.curfragment holds. The response codes -666, -999 and -777 log
 * the user out.
 */
package com.dalvenia.xyy.expressdelivery.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.fragment.BaseFragment;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.MainActivity;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.activity.DeliveryRouteActivity;
import com.dalvenia.xyy.expressdelivery.adapter.MyTitleFragmentPagerAdapter;
import com.dalvenia.xyy.expressdelivery.application.MyApplication;
import com.dalvenia.xyy.expressdelivery.event.BaseEvent;
import com.dalvenia.xyy.expressdelivery.event.FinishHomeLoadMore;
import com.dalvenia.xyy.expressdelivery.event.ShowLoadingEvent;
import com.dalvenia.xyy.expressdelivery.rider.SetTypeActivity;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.MyCommonUtils;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;
import com.dalvenia.xyy.expressdelivery.view.NoScrollViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Listens for clicks on the tabs, switch, route and set-type views. As NetWorkCallBack it receives
 * failures of every request that passes this. As LocationSource and AMapLocationListener it feeds
 * device fixes to the map's location dot.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, NetWorkCallBack,
        LocationSource, AMapLocationListener {

    private MapView mapView;
    private AMap mMap;
    /**
     * Both this field and refreshlayout are bound to the same R.id.refreshlayout view in init, so
     * they are two references to one layout.
     */
    public RefreshLayout mRefreshLayout;
    ImageView fragment_home_open;
    TextView delivery_route;
    View mView;
    /**
     * tablist and tabviewlist share one order, which is also the pager order: tab 01, 06, 02, 03,
     * 04, 05. Index i in either list belongs to pager position i.
     */
    List<TextView> tablist;
    List<View> tabviewlist;
    NoScrollViewPager viewpager;
    TextView home_tab_01, home_tab_02, home_tab_03, home_tab_04, home_tab_05, home_tab_06;
    View home_tab_view01, home_tab_view02, home_tab_view03, home_tab_view04, home_tab_view05, home_tab_view06;
    /**
     * Pager pages stay empty until the first successful location fix; an empty list is the signal
     * in onLocationChanged to build the pager and adapter.
     */
    List<BaseFragment> list;
    public MyTitleFragmentPagerAdapter adapter;
    private RelativeLayout list_ll;
    /**
     * Holds the last position passed to changtab.
     */
    public int tabindex;
    public TextView iv_scroll_to_top;
    public SmartRefreshLayout refreshlayout;
    RelativeLayout home_rl_01;
    RelativeLayout home_rl_02;
    RelativeLayout home_rl_03;
    RelativeLayout home_rl_04;
    RelativeLayout home_rl_05;
    RelativeLayout home_tabll_06;
    TextView yzp_num;
    TextView home_transform_sy_count;
    View home_ymeng;
    /**
     * 0 means offline and any other value means online. It is loaded from the preference read in
     * init, and is changed by a successful set_status reply or by an is_flag mismatch in the
     * rider_post reply.
     */
    int onlineStatus = 0;
    LinearLayout home_set_type, home_set_type_view;
    /**
     * Holds the data.transform_sy_count value from the last successful getInfo reply.
     */
    public int sy_count;
    TextView fragment_home_pb;
    /**
     * Static handle to the instance whose init ran most recently.
     */
    public static HomeFragment homefragment;

    @Override
    protected void initData() {

    }


    /**
     * On the first call the layout is inflated, the map gets its onCreate, and init runs. Later
     * calls return the same cached view tree. A view can have only one parent, so the cached view
     * must be detached from its previous container before it is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 避免多次从xml中加载布局文件
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_home, container, false);
            mapView = mView.findViewById(R.id.map);
            //在activity执行onCreate时，执行mapView.onCreate(savedInstanceState)，实现地图生命周期管理
            mapView.onCreate(savedInstanceState);
            // Runs only while mView was null, so view binding, EventBus registration and the
            // getInfo request happen once per cached view rather than on every onCreateView.
            init(mView);
        }
        // 缓存的 rootView 需要判断是否已经被添加到 parent 中,否则会发生错误
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }


    /**
     * Requires mMap to be set, so it must run after initMap, as startinitMap does. The dot rotates
     * with the device and refreshes every 5000 ms. The built-in location button is hidden.
     * Enabling my-location after initMap has set this fragment as location source is what leads
     * the map to call activate().
     */
    private void setUpLocationStyle() {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);
        myLocationStyle.interval(5000);
        mMap.setMyLocationStyle(myLocationStyle);

        //隐藏默认定位按钮
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        // 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        mMap.setMyLocationEnabled(true);
    }

    /**
     * Fetches the map object only once and registers this fragment as its location source, so the
     * map's location requests come back through activate() and deactivate().
     */
    private void initMap() {
        if (mMap == null) {
            mMap = mapView.getMap();
        }
        mMap.setLocationSource(this);// 设置定位监听
        mMap.setMyLocationEnabled(true);
    }

    /**
     * Binds every view, applies the stored switch, user-level and push flags, wires the non-tab
     * clicks, starts the map if allowed, sizes the five header cells, and asks the server for the
     * daily counts. Tab clicks are not wired here but on the first location fix.
     */
    private void init(View v) {
        home_tab_01 = v.findViewById(R.id.home_tab_01);
        home_tab_02 = v.findViewById(R.id.home_tab_02);
        home_tab_03 = v.findViewById(R.id.home_tab_03);
        home_tab_04 = v.findViewById(R.id.home_tab_04);
        home_tab_05 = v.findViewById(R.id.home_tab_05);
        home_tab_06 = v.findViewById(R.id.home_tab_06);

        home_tab_view01 = v.findViewById(R.id.home_tab_view01);
        home_tab_view02 = v.findViewById(R.id.home_tab_view02);
        home_tab_view03 = v.findViewById(R.id.home_tab_view03);
        home_tab_view04 = v.findViewById(R.id.home_tab_view04);
        home_tab_view05 = v.findViewById(R.id.home_tab_view05);
        home_tab_view06 = v.findViewById(R.id.home_tab_view06);

        iv_scroll_to_top = v.findViewById(R.id.iv_scroll_to_top);
        home_rl_01 = v.findViewById(R.id.home_rl_01);
        home_rl_02 = v.findViewById(R.id.home_rl_02);
        home_rl_03 = v.findViewById(R.id.home_rl_03);
        home_rl_04 = v.findViewById(R.id.home_rl_04);
        home_rl_05 = v.findViewById(R.id.home_rl_05);
        yzp_num = v.findViewById(R.id.yzp_num);
        delivery_route = v.findViewById(R.id.delivery_route);

        fragment_home_open = v.findViewById(R.id.fragment_home_open);
        viewpager = v.findViewById(R.id.viewpager);
        list_ll = v.findViewById(R.id.list_ll);
        mRefreshLayout = v.findViewById(R.id.refreshlayout);
        refreshlayout = v.findViewById(R.id.refreshlayout);
        //第06页面
        home_tabll_06 = v.findViewById(R.id.home_tabll_06);
        home_transform_sy_count = v.findViewById(R.id.home_transform_sy_count);
        home_ymeng = v.findViewById(R.id.home_ymeng);
        home_set_type = v.findViewById(R.id.home_set_type);
        home_set_type_view = v.findViewById(R.id.home_set_type_view);
        fragment_home_pb = v.findViewById(R.id.fragment_home_pb);
        // Published before any request or listener can run, so code elsewhere that reaches this
        // fragment through the static field sees this instance.
        homefragment = this;
        // The stored value decides the initial switch image only; the server can still override it
        // later through the rider_post reply in updatamylocation.
        onlineStatus = SharedpreferencesUtil.getIsFistOpen(getActivity());
        // 0 shows the closed switch and any other value shows it open, matching the online meaning
        // used in changeWorkType().
        if (onlineStatus == 0) {
            fragment_home_open.setImageResource(R.mipmap.swith_btn_close);
        } else {
            fragment_home_open.setImageResource(R.mipmap.swith_btn_open);
        }
        //骑手不展示转单
        if (SharedpreferencesUtil.getUserLevel(getActivity()).equals("1")) {
            home_tabll_06.setVisibility(View.GONE);
        } else {
            home_tabll_06.setVisibility(View.VISIBLE);
        }
        //推送设置
        if (SharedpreferencesUtil.getYOUMENG(getActivity())) {
            home_ymeng.setBackgroundResource(R.drawable.green_btn_10);
        } else {
            home_ymeng.setBackgroundResource(R.drawable.red_btn_10);
        }
        // Paired with the unregister in onDestroy. Events reach onEvent from here on.
        EventBus.getDefault().register(this);
        initViewPager();
        // When the flag is false, neither the map nor location updates start here, so no fix
        // arrives and the pager is not built until startinitMap, which is public, is called.
        if (MainActivity.mainactivity.start_location) {
            startinitMap();
        }

        // Splits the screen width, minus 30dp, into five equal header cells. Example: 1080 px at
        // density 3 gives 30dp = 90 px and (1080 - 90) / 5 = 198 px per cell. Only home_rl_01 to
        // home_rl_05 get this width.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenW = (screenWidth - dip2px(getActivity(), 30)) / 5;
        Log.e("ZZZZZ", "" + screenWidth);
        // One LayoutParams object is shared by all five cells, so changing it later would affect
        // all of them together.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(screenW,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        home_rl_01.setLayoutParams(mParams);
        home_rl_02.setLayoutParams(mParams);
        home_rl_03.setLayoutParams(mParams);
        home_rl_04.setLayoutParams(mParams);
        home_rl_05.setLayoutParams(mParams);
        // Fills the transfer count text and schedule icons; this request is sent once, from init.
        sy_count();
    }

    /**
     * Multiplies by the screen density and adds 0.5 before truncating, which rounds non-negative
     * results to the nearest pixel. Example: 30dp at density 2.75 gives 82.5 + 0.5 = 83 px.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //骑手未自动派送的个数
    public void setyzp(int count) {
        // A count of 0 hides the badge. Any other value, negative included, is shown as its
        // number.
        if(count!=0){
            yzp_num.setText(""+count);
            yzp_num.setVisibility(View.VISIBLE);
        }else {
            yzp_num.setVisibility(View.GONE);
        }

    }

    // dp 转 px
    public int dp2px(Context context, int dp) {
        // Uses the same rounding as dip2px but takes an int. Example: the 17dp icon height used in
        // sy_count becomes (int)(3 * 17 + 0.5) = 51 px at density 3.
        float px = context.getResources().getDisplayMetrics().density;
        return (int) (px * dp + 0.5f);
    }

    /**
     * Called once, from the first successful fix. Pull-to-refresh and load-more both forward to
     * whichever page adapter.curfragment holds, cast to HomeViewPagerFragment. The adapter is
     * created right after this call in the same block, so it exists before any pull can happen.
     */
    private void initRefreshLayout() {
        MaterialHeader materialHeader = new MaterialHeader(getActivity());
        refreshlayout.setRefreshHeader(materialHeader);
        mRefreshLayout.setPrimaryColorsId(R.color.white, android.R.color.holo_red_dark);
        // The footer is disabled here, while the load-more listener below is still registered.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                ((HomeViewPagerFragment) adapter.curfragment).onRefresh(refreshlayout);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                ((HomeViewPagerFragment) adapter.curfragment).onLoadMore(refreshlayout);
            }
        });
    }

    /**
     * Only prepares the two tab lists and wires the switch, route and set-type clicks; the pager
     * adapter is built later in onLocationChanged. The scroll-to-top view is shown here and is
     * hidden at the first successful fix.
     */
    private void initViewPager() {
        tablist = new ArrayList<>();
        tabviewlist = new ArrayList<>();
        list = new ArrayList<>();
        fragment_home_open.setOnClickListener(this);
        delivery_route.setOnClickListener(this);
        home_set_type.setOnClickListener(this);
        // home_tab_06 is added second, so it maps to pager position 1, matching changtab(1) in
        // onClick.
        tablist.add(home_tab_01);
        tablist.add(home_tab_06);
        tablist.add(home_tab_02);
        tablist.add(home_tab_03);
        tablist.add(home_tab_04);
        tablist.add(home_tab_05);


        tabviewlist.add(home_tab_view01);
        tabviewlist.add(home_tab_view06);
        tabviewlist.add(home_tab_view02);
        tabviewlist.add(home_tab_view03);
        tabviewlist.add(home_tab_view04);
        tabviewlist.add(home_tab_view05);


        iv_scroll_to_top.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initWidgetActions() {
    }


    @Override
    protected void initView(View view) {

    }

    public void initHomeData() {

    }

    @Override
    public void onClick(View v) {
        // Tab ids translate to pager positions by the tablist order: 01 → 0, 06 → 1, 02 → 2, 03 →
        // 3, 04 → 4, 05 → 5.
        switch (v.getId()) {
            case R.id.home_tab_01:
                changtab(0);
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
            case R.id.home_tab_06:
                changtab(1);
                break;
            case R.id.fragment_home_open:
                // Any completion flag other than 1 blocks the switch and offers MainActivity's
                // getdl() instead of a server request.
                if (SharedpreferencesUtil.getISCOMPLETE(getActivity()) != 1) {
                    AlertUtil.showDeleteAlert(getActivity(), "实名认证后，才可以接单是否前往", new AlertUtil.AlertDialogBtnClickListener() {
                        @Override
                        public void clickPositive() {
                            //实名认证
                            MainActivity.mainactivity.getdl();
                        }

                        @Override
                        public void clickNegative() {

                        }
                    });
                } else {
                    // onlineStatus 0 means offline and 1 means online. The click always requests the
                    // opposite state, and the local state changes only after the server answers
                    // 200.
                    if (onlineStatus == 0) {
                        changeWorkType(1);
                    } else {
                        changeWorkType(0);
                    }
                }

                break;
            case R.id.delivery_route:
                // Passes lat, which stays 0 until the first successful fix, so the route screen
                // opens only when hasLocation accepts it.
                if (!MyCommonUtils.hasLocation(getActivity(), lat)) {
                    return;
                }
                startActivity(new Intent(getActivity(), DeliveryRouteActivity.class));
                break;
            case R.id.home_set_type:
                startActivity(new Intent(getActivity(), SetTypeActivity.class));
                break;
        }
    }

    @Override
    public void refreshData() {

    }

    /**
     * A pending push flag of 1 triggers a refresh of the current page. The flag is reset to 0 only
     * when that refresh actually ran, so a push that arrives before the pager exists stays pending
     * for a later call. It also resumes the map view, which this fragment's own onResume does not
     * do.
     */
    public void updata() {
        if (SharedpreferencesUtil.getPUSH(getActivity()) == 1) {
            if (adapter != null && adapter.curfragment != null && refreshlayout != null) {
                ((HomeViewPagerFragment) adapter.curfragment).onRefresh(refreshlayout);
                SharedpreferencesUtil.setPUSH(getActivity(), 0);
            }
            Log.e("Kestrel推送", "更新首页");
        }
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("zHA", "123");
    }

    @Override
    public void onSuccess(Object res) {
    }

    /**
     * Forwards the saved state to the map view, which is the map's counterpart of the
     * onCreate(savedInstanceState) call in onCreateView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Destroys the map view and ends the EventBus registration made in init. The location client
     * is shut down separately, in deactivate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the list area, moves the pager to the index and refreshes adapter.curfragment. It then
     * recolours the tabs: only the chosen index gets the blue colour and a visible underline.
     */
    private void changtab(int index) {
        tabindex = index;
        list_ll.setVisibility(View.VISIBLE);
        viewpager.setCurrentItem(index);
        ((HomeViewPagerFragment) adapter.curfragment).onRefresh(refreshlayout);
        for (int i = 0; i < 6; i++) {
            // Example: clicking home_tab_06 calls changtab(1), so position 1 turns blue with its
            // underline, and the other five turn black with their underlines INVISIBLE, keeping
            // their space. The bound 6 equals the size of both lists.
            if (i == index) {
                tablist.get(i).setTextColor(getActivity().getResources().getColor(R.color.blue));
                tabviewlist.get(i).setVisibility(View.VISIBLE);
            } else {
                tablist.get(i).setTextColor(getActivity().getResources().getColor(R.color.black_070707));
                tabviewlist.get(i).setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Sends the requested state to set_status and changes nothing locally until the reply. On code
     * 200 the same preference that init reads is rewritten, the switch image changes and a spoken
     * notice plays. Network failures go to onFail, which also closes the loading dialog.
     */
    private void changeWorkType(int i) {
        showLoadingDialog();
        HashMap hashMap = new HashMap<String, String>();
        hashMap.put("userToken", SharedpreferencesUtil.getToken(getActivity()));
        hashMap.put("type", i + "");
        JSONObject jsonObject = new JSONObject(hashMap);

        NetWorkRoute.postJSON(getActivity(), VolleyPostRequest.DataType.JSON, jsonObject,
                "set_status", "horseman/", this, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Parses a fresh copy from the reply text, and every field below is
                            // read from that copy.
                            JSONObject json = new JSONObject(jsonObject.toString());
                            if (json.getInt("code") == 200) {
                                // Stored before onlineStatus changes, so a later init shows the
                                // state the server accepted.
                                SharedpreferencesUtil.setIsFistOpen(getActivity(), i);
                                onlineStatus = i;
                                if (onlineStatus == 0) {
                                    fragment_home_open.setImageResource(R.mipmap.swith_btn_close);
                                    // QUEUE_FLUSH drops anything still queued on the shared speech
                                    // engine, so only the latest notice is heard.
                                    MyApplication.speech.speak("您已下线休息", TextToSpeech.QUEUE_FLUSH, null, null);
                                } else {
                                    fragment_home_open.setImageResource(R.mipmap.swith_btn_open);
                                    MyApplication.speech.speak("您已上线接单", TextToSpeech.QUEUE_FLUSH, null, null);
                                }
                                AlertUtil.showToast(getActivity(), "设置成功！");
                            } else if (json.getInt("code") == -666 || json.getInt("code") == -999 || json.getInt("code") == -777) {
                                // These three codes end the session before the server message is
                                // shown.
                                LoginUtil.loginOut(getActivity());
                                AlertUtil.showToast(getActivity(), json.getString("message"));
                            } else {
                                AlertUtil.showToast(getActivity(), json.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try block so the dialog closes on a parse failure as
                        // well as on every code.
                        hideLoadingDialog();
                        Log.e("网络请求结果", jsonObject.toString());
                    }
                });
    }


    /**
     * Shared failure handler for every request that passes this as its callback: set_status,
     * cancel_transform_order, changdata actions, rider_list, transform_order and getInfo. It
     * closes the loading dialog and toasts the error message.
     */
    @Override
    public void onFail(String tag, ErrorConnectModel model) {
        hideLoadingDialog();
        Log.e("kestrel", "1111");
        AlertUtil.showToast(getActivity(), model.getMessage());
    }

    //该调用类型为正常定位模式
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * mListener is set by activate and cleared by deactivate, and carries fixes to the map's dot.
     * The client is created lazily in activate and is destroyed and nulled in deactivate, so the
     * next activate builds a fresh one.
     */
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Stores the listener on every call, but creates and starts the client only when none
        // exists, so repeated activations just swap the listener. Fixes are requested every 5000
        // ms in high-accuracy mode with a 2000 ms network timeout.
        mListener = listener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getActivity());
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mLocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setInterval(5000);
            mLocationOption.setHttpTimeOut(2000);
            mLocationClient.setLocationOption(mLocationOption);
            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mLocationClient.startLocation();
            Log.e("zh", "activate进来了");
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops and destroys the client and nulls it, which lets a later activate start location
        // again from scratch.
        Log.e("zh", "deactivate我是什么时候进来的");
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    /**
     * Both values stay 0 until the first successful fix. They are sent as text, so before a fix
     * the server receives "0.0".
     */
    public double lat = 0, lng = 0;
    public LatLng myLocation;
    private boolean isPrepared = false;

    /**
     * Acts only on fixes with error code 0. Each such fix forwards to the map dot, records the
     * position and, when logged in, reports it through rider_post, which happens about every 5000
     * ms. Only the first such fix also builds the pager.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        Log.e("zh", "" + amapLocation.getErrorCode());
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                iv_scroll_to_top.setVisibility(View.GONE);
                //定位成功回调信息，设置相关消息
                if (mListener != null) {
                    mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                }
                Log.e("zh", amapLocation.getAddress());
                myLocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                lat = amapLocation.getLatitude();
                lng = amapLocation.getLongitude();
                if (LoginUtil.isLogin(getActivity())) {
                    updatamylocation();
                }

                // The list is filled inside this block, so the refresh layout, tab listeners,
                // pages and adapter are all created exactly once.
                if (list.size() == 0) {
                    initRefreshLayout();
                    home_tab_01.setOnClickListener(this);
                    home_tab_02.setOnClickListener(this);
                    home_tab_03.setOnClickListener(this);
                    home_tab_04.setOnClickListener(this);
                    home_tab_05.setOnClickListener(this);
                    home_tab_06.setOnClickListener(this);
                    // One page per tablist entry, each titled with its tab's current text.
                    for (int i = 0; i < 6; i++) {
                        // Each page is constructed with the tab's current text, in tablist order,
                        // so the page at position 1 is built from home_tab_06.
                        HomeViewPagerFragment homeViewPagerFragment = new HomeViewPagerFragment(
                                tablist.get(i).getText().toString(), getActivity());
                        list.add(homeViewPagerFragment);
                    }
                    adapter = new MyTitleFragmentPagerAdapter(getChildFragmentManager(), list, new String[4]);
                    viewpager.setOffscreenPageLimit(0);
                    viewpager.setAdapter(adapter);
                }
            }
        }
    }


    /**
     * Forwards permission results to EasyPermissions with this fragment as the receiver of its
     * callbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private static final int REQUEST_PERMISSIONS = 9527;

    /**
     * initMap must come first because setUpLocationStyle dereferences mMap.
     */
    public void startinitMap() {
        initMap();
        setUpLocationStyle();
    }

    /**
     * greenrobot EventBus finds this handler by its onEvent name and runs it on the posting
     * thread, so posters should be on the main thread because it touches views. FinishHomeLoadMore
     * stops both refresh animations, ShowLoadingEvent shows or hides the dialog, and other
     * BaseEvent types are ignored.
     */
    public void onEvent(BaseEvent event) {
        if (event instanceof FinishHomeLoadMore) {
            refreshlayout.finishLoadMore();
            refreshlayout.finishRefresh();
        } else if (event instanceof ShowLoadingEvent) {
            if (((ShowLoadingEvent) event).bShow) {
                showLoadingDialog();
            } else {
                hideLoadingDialog();
            }
        }
    }

    /**
     * Maps an order action type to a request. 1 opens the rider list. 2, 3 and 4 go to
     * receive_order. 12 and 5 ask for confirmation with different wording and then go to
     * sure_order. 6 and 10 go to report_order. 7, 11 and 13 go to report_order_out. 8 asks for
     * confirmation and then goes to complete_order. Any other type, such as 9, does nothing.
     */
    public void changorder(int type, final String ids, String extra, final String status, final String ps_id) {
        if (type == 1) {
            getriderlist(ids);
        } else if (type == 2 || type == 3 || type == 4) {
            changdata("receive_order", ids, status, ps_id);
        } else if (type == 12 || type == 5) {
            // The text chosen here is only the confirmation wording; both 12 and 5 end in the same
            // sure_order call.
            String text = "";
            if (type == 12) {
                text = "配送完成";
            } else {
                text = "送达站点";
            }
            AlertUtil.showDeleteAlert(getActivity(), "是否" + text + "?", new AlertUtil.AlertDialogBtnClickListener() {
                @Override
                public void clickPositive() {
                    changdata("sure_order", ids, status, ps_id);
                }

                @Override
                public void clickNegative() {

                }
            });
        } else if (type == 6 || type == 10) {
            changdata("report_order", ids, status, ps_id);
        } else if (type == 7 || type == 11 || type == 13) {
            changdata("report_order_out", ids, status, ps_id);
        }else if(type==8){
            AlertUtil.showDeleteAlert(getActivity(), "是否确认完成?", new AlertUtil.AlertDialogBtnClickListener() {
                @Override
                public void clickPositive() {
                    changdata("complete_order",ids,status,ps_id);
                }
                @Override
                public void clickNegative() {

                }
            });
        }
    }


    /**
     * Posts the order id with the current lat/lng. Code 200 toasts success and refreshes the
     * current page, code 11 refreshes and shows the server message, and the session codes log out.
     */
    public void cancel_transform_order(final String ids) {
        showLoadingDialog();
        HashMap hashMap = new HashMap<String, String>();
        hashMap.put("userToken", SharedpreferencesUtil.getToken(getActivity()));
        hashMap.put("id", ids);
        hashMap.put("lat", lat + "");
        hashMap.put("lng", lng + "");
        JSONObject jsonObject = new JSONObject(hashMap);
        NetWorkRoute.postJSON(getActivity(), VolleyPostRequest.DataType.JSON, jsonObject,
                "cancel_transform_order", "horseman/", this, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {

                            JSONObject json = new JSONObject(jsonObject.toString());
                            Log.e("网络请求结果", jsonObject.toString());
                            if (json.getInt("code") == 200) {
                                AlertUtil.showToast(getActivity(), "操作成功");
                                ((HomeViewPagerFragment) adapter.curfragment).onRefresh(refreshlayout);
                            } else if (json.getInt("code") == 11) {
                                ((HomeViewPagerFragment) adapter.curfragment).onRefresh(refreshlayout);
                                AlertUtil.showToast(getActivity(), json.getString("message"));
                            } else if (json.getInt("code") == -666 || json.getInt("code") == -999 || json.getInt("code") == -777) {
                                LoginUtil.loginOut(getActivity());
                                AlertUtil.showToast(getActivity(), json.getString("message"));
                            } else {
                                AlertUtil.showToast(getActivity(), json.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hideLoadingDialog();
                    }
                });
    }


    /**
     * Builds the body for any of the order actions. Only receive_order and sure_order add a type
     * field, and the rest send just token, id and position. The reply handling is the same as in
     * cancel_transform_order.
     */
    private void changdata(final String action, final String ids, String status, String psId) {
        showLoadingDialog();
        HashMap hashMap = new HashMap<String, String>();
        // For receive_order, a status containing the text "调度" sends type "1" and any other status
        // sends "0". For sure_order, psId is sent unchanged as the type.
        if (action.equals("receive_order")) {
            if (status.contains("调度")) {
                hashMap.put("type", "1");
            } else {
                hashMap.put("type", "0");
            }
        } else if (action.equals("sure_order")) {
            hashMap.put("type", psId);
        }
        hashMap.put("userToken", SharedpreferencesUtil.getToken(getActivity()));
        hashMap.put("id", ids);
        hashMap.put("lat", lat + "");
        hashMap.put("lng", lng + "");
        JSONObject jsonObject = new JSONObject(hashMap);
        NetWorkRoute.postJSON(getActivity(), VolleyPostRequest.DataType.JSON, jsonObject,
                action, "horseman/", this, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {

                            JSONObject json = new JSONObject(jsonObject.toString());
                            Log.e("网络请求结果", jsonObject.toString());
                            if (json.getInt("code") == 200) {
                                AlertUtil.showToast(getActivity(), "操作成功");
                                ((HomeViewPagerFragment) adapter.curfragment).onRefresh(refreshlayout);
                            } else if (json.getInt("code") == 11) {
                                ((HomeViewPagerFragment) adapter.curfragment).onRefresh(refreshlayout);
                                AlertUtil.showToast(getActivity(), json.getString("message"));
                            } else if (json.getInt("code") == -666 || json.getInt("code") == -999 || json.getInt("code") == -777) {
                                LoginUtil.loginOut(getActivity());
                                AlertUtil.showToast(getActivity(), json.getString("message"));
                            } else {
                                AlertUtil.showToast(getActivity(), json.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hideLoadingDialog();
                    }
                });
    }


    /**
     * Uses its own callback, so a failed position report is only logged, with no toast and no
     * dialog change. A reply without a data object throws JSONException, which is caught, leaving
     * the local state unchanged.
     */
    private void updatamylocation() {
        HashMap hashMap = new HashMap<String, String>();
        hashMap.put("userToken", SharedpreferencesUtil.getToken(getActivity()));
        hashMap.put("lat", lat + "");
        hashMap.put("lng", lng + "");
        JSONObject jsonObject = new JSONObject(hashMap);
        NetWorkRoute.postJSON(getActivity(), VolleyPostRequest.DataType.JSON, jsonObject,
                "rider_post", "horseman/", new NetWorkCallBack() {
                    @Override
                    public void onFail(String tag, ErrorConnectModel model) {
                        Log.e("网络请求结果", "更新定位---失败---" + model.getMessage() + "---" + model.getCode());
                    }

                    @Override
                    public void onSuccess(Object res) {

                    }

                }, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            JSONObject json = new JSONObject(jsonObject.toString());
                            Log.e("网络请求结果", "更新定位---成功" + json.toString());
                            // 服务端返回的接单状态与本地不一致时，同步开关状态
                            if (json.getJSONObject("data").has("is_flag")&&onlineStatus != json.getJSONObject("data").getInt("is_flag")) {
                                // Only the in-memory flag and the switch image follow the server
                                // here. The stored preference is not rewritten and nothing is
                                // spoken, unlike changeWorkType().
                                onlineStatus = json.getJSONObject("data").getInt("is_flag");
                                // Example: locally online (1) while the server reports is_flag 0,
                                // so onlineStatus becomes 0 and the switch shows closed.
                                if (onlineStatus == 0) {
                                    fragment_home_open.setImageResource(R.mipmap.swith_btn_close);
                                } else {
                                    fragment_home_open.setImageResource(R.mipmap.swith_btn_open);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Asks rider_list for the riders this user can transfer to. An empty array only toasts.
     * Otherwise the transfer dialog opens, and its positive button leads to a second confirmation
     * that calls getselectrider with the same ids.
     */
    private void getriderlist(final String ids) {
        showLoadingDialog();
        HashMap hashMap = new HashMap<String, String>();
        hashMap.put("userToken", SharedpreferencesUtil.getToken(getActivity()));
        JSONObject jsonObject = new JSONObject(hashMap);
        NetWorkRoute.postJSON(getActivity(), VolleyPostRequest.DataType.JSON, jsonObject,
                "rider_list", "horseman/", this, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            JSONObject json = new JSONObject(jsonObject.toString());
                            Log.e("网络请求结果", "骑手列表---" + jsonObject.toString());
                            if (json.getInt("code") == 200) {
                                if (json.getJSONArray("data").length() == 0) {
                                    AlertUtil.showToast(getActivity(), "暂无骑手可以转单");

                                } else {
                                    // The dialog receives the order ids and the raw data array;
                                    // what it does with them is up to AlertUtil.
                                    AlertUtil.showTransferAlert(getActivity(), ids, json.getJSONArray("data"),
                                            "main", new AlertUtil.AlertDialogBtnClickListener() {
                                                @Override
                                                public void clickPositive() {
                                                    AlertUtil.showDeleteAlert(getActivity(), "是否转单到大厅", new AlertUtil.AlertDialogBtnClickListener() {
                                                        @Override
                                                        public void clickPositive() {
                                                            getselectrider(ids);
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
                                LoginUtil.loginOut(getActivity());
                                AlertUtil.showToast(getActivity(), json.getString("message"));
                            } else {
                                AlertUtil.showToast(getActivity(), json.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Posts transform_order with the fixed values rider_id "0" and type "3". Success only
     * refreshes the current page, with no toast.
     */
    private void getselectrider(final String ids) {
        showLoadingDialog();
        HashMap hashMap = new HashMap<String, String>();
        hashMap.put("userToken", SharedpreferencesUtil.getToken(getActivity()));
        hashMap.put("id", ids);
        hashMap.put("rider_id", "0");
        hashMap.put("type", "3");
        JSONObject jsonObject = new JSONObject(hashMap);
        Log.e("Kestrelsdgasd", "id=" + ids);
        NetWorkRoute.postJSON(getActivity(), VolleyPostRequest.DataType.JSON, jsonObject,
                "transform_order", "horseman/", this, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            JSONObject json = new JSONObject(jsonObject.toString());
                            Log.e("网络请求结果", "选择骑手---" + jsonObject.toString());
                            if (json.getInt("code") == 200) {
                                ((HomeViewPagerFragment) adapter.curfragment).onRefresh(refreshlayout);
                            } else if (json.getInt("code") == -666 || json.getInt("code") == -999 || json.getInt("code") == -777) {
                                LoginUtil.loginOut(getActivity());
                                AlertUtil.showToast(getActivity(), json.getString("message"));
                            } else {
                                AlertUtil.showToast(getActivity(), json.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hideLoadingDialog();
                    }
                });
    }


    /**
     * Requests getInfo. On code 200 it stores and shows the transfer count and rebuilds the
     * schedule icon row: the text alone when the schedule is empty, otherwise one icon per entry.
     */
    public void sy_count() {
        HashMap hashMap = new HashMap<String, String>();
        hashMap.put("userToken", SharedpreferencesUtil.getToken(getActivity()));
        JSONObject jsonObject = new JSONObject(hashMap);
        NetWorkRoute.postJSON(getActivity(), VolleyPostRequest.DataType.JSON, jsonObject,
                "getInfo", "horseman/", this, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            JSONObject json = new JSONObject(jsonObject.toString());
                            if (json.getInt("code") == 200) {
                                home_set_type_view.removeAllViews();
                                sy_count = json.getJSONObject("data").getInt("transform_sy_count");
                                home_transform_sy_count.setText("今日可转单次数：" + json.getJSONObject("data").getInt("transform_sy_count") + "次");
                                JSONArray ja = json.getJSONObject("data").getJSONArray("rider_scheduling");
                                Log.e("网络请求结果", "getInfo---" + ja.toString());
                                // The old icons were already removed above, so an empty schedule
                                // leaves the row blank apart from the text.
                                if (ja.length() == 0) {
                                    fragment_home_pb.setText("今日排班:暂无排班");

                                } else {
                                    // The row is hidden while the icons are added and shown again
                                    // once all of them are in place.
                                    home_set_type_view.setVisibility(View.GONE);
                                    for (int i = 0; i < ja.length(); i++) {
                                        ImageView imageView = new ImageView(getActivity());
                                        Glide.with(getActivity())
                                                .load(ja.getJSONObject(i).getJSONObject("category_info").getString("index_image_url"))
                                                .into(imageView);
                                        home_set_type_view.addView(imageView);
                                        // addView without params gives the child the
                                        // LinearLayout's default LinearLayout.LayoutParams, so the
                                        // params are non-null here and the cast to
                                        // MarginLayoutParams below holds. The 10 in setMargins is
                                        // in pixels, not dp.
                                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                                        params.height = dp2px(getActivity(), 17);
                                        ((ViewGroup.MarginLayoutParams) imageView.getLayoutParams()).setMargins(0, 0, 10, 0);

                                        imageView.setLayoutParams(params);
                                    }
                                    home_set_type_view.setVisibility(View.VISIBLE);
                                }
                            } else if (json.getInt("code") == -666 || json.getInt("code") == -999 || json.getInt("code") == -777) {
                                LoginUtil.loginOut(getActivity());
                                AlertUtil.showToast(getActivity(), json.getString("message"));
                            } else {
                                AlertUtil.showToast(getActivity(), json.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after every reply, whatever its code and even after a parse
                        // failure, so a pull started elsewhere stops spinning.
                        refreshlayout.finishRefresh();
                    }
                });
    }
}
