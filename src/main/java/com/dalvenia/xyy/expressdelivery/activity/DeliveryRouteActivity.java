/*
 * Shows a map with the device's live location and draws riding routes for delivery lines fetched
 * from the server. onCreate prepares the MapView and the RouteSearch. requestPower then either
 * sets up the map at once or asks for permissions, and onRequestPermissionsResult continues on
 * consent. showMap configures the map, whose location layer drives activate and deactivate and so
 * the AMapLocationClient that feeds onLocationChanged. horsemanmap fetches the line list and
 * issues one asynchronous ride search per line; each result arrives in onRideRouteSearched and is
 * drawn on the shared mMap.
 */
package com.dalvenia.xyy.expressdelivery.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.Response;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.activity.BaseActivity;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.map.RideRouteOverlay;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class DeliveryRouteActivity extends BaseActivity implements LocationSource, AMapLocationListener, NetWorkCallBack, RouteSearch.OnRouteSearchListener 
{


    /**
     * Obtained in initMap; every later map call (styling, camera, clear, overlays) assumes initMap
     * has already run.
     */
    private AMap mMap;
    private MapView mapView;

    /**
     * Set by the map in activate and cleared in deactivate; fixes reach the blue dot only while it
     * is non-null.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created in activate and nulled in deactivate, so a later activate builds a fresh client.
     */
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    private static final int REQUEST_PERMISSIONS = 9527;



    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_route);
        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState); // 此方法必须调用
        // RouteSearch is built before requestPower because showMap may run straight from onCreate.
        // The route request it sends uses mRouteSearch once answered, and the results come back to
        // onRideRouteSearched.
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);//路线规划监听
        requestPower();
    }

    @Override
    public void onResume() 
    {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() 
    {
        super.onPause();
        mapView.onPause();
    }

    //权限申请
    public void requestPower() {
        String[] permissions = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        // When every permission is already held, the map is set up at once. Otherwise the prompt
        // appears if WRITE_EXTERNAL_STORAGE or a location permission is missing, and it then asks
        // for all four.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            showMap();

        } else { // Do not have permissions, request them now
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || !EasyPermissions.hasPermissions(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertUtil.showrequestPowerAlert(DeliveryRouteActivity.this, new AlertUtil.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        // Request code 596 must match the case in onRequestPermissionsResult,
                        // which is where the map gets set up after consent.
                        ActivityCompat.requestPermissions(
                                DeliveryRouteActivity.this,
                                permissions, 596);
                    }

                    @Override
                    public void clickNegative() {

                    }
                });


            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 596: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showMap();


                } else {
                    Toast.makeText(DeliveryRouteActivity.this,"权限开启失败",Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }


    /**
     * Order matters: initMap obtains mMap, which setUpLocationStyle and the route request's
     * response listener both use.
     */
    private void showMap() {
        initMap();
        setUpLocationStyle();
        horsemanmap();
    }


    private void  initMap()
    {
        // The AMap is fetched once and reused on any later call.
        if (mMap == null) 
        {
            mMap = mapView.getMap();
        }
        //设置定位监听
        mMap.setLocationSource(this);
        // 是否可触发定位并显示定位层
        mMap.setMyLocationEnabled(true);
        //设置地图缩放按钮
        UiSettings uiSettings = mMap.getUiSettings();
        //是否显示缩放按钮
        uiSettings.setZoomControlsEnabled(false);
        //设置logo底部边距
        uiSettings.setLogoBottomMargin(-100);
    }


    /*设置个性化地图上样式*/
    private void setUpLocationStyle()
    {
        // Builds a rotating, continuously following location marker with no accuracy circle; its
        // 5000 ms interval matches the client interval set in activate.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 设置我的位置的图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.my_ico));
       //定位蓝点精度圈填充颜色，0为透明
        myLocationStyle.radiusFillColor(0);
        //定位蓝点精度圈边框宽度的方法
        myLocationStyle.strokeWidth(0);
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);//连续定位，定位点依照设备方向旋转并跟随设备移动。
        myLocationStyle.interval(5000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        //设置定位蓝点的Style
        mMap.setMyLocationStyle(myLocationStyle);
        //显示内置定位控件，默认false
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        //是否启动实时定位，默认false
        mMap.setMyLocationEnabled(true);
    }

    @Override
    public void activate(OnLocationChangedListener listener)
    {
        mListener = listener;
        // Guarded so repeated activate calls do not start a second client; deactivate clears the
        // field so the next activation creates a new one.
        if (mLocationClient == null) 
        {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mLocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 5000*1 = 5000 ms between fixes; each network request times out after 2000 ms.
            mLocationOption.setInterval(5000*1);//定位间隔
            mLocationOption.setHttpTimeOut(2000);//超时时间
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();//启动定位
            Log.e("zh","activate进来了");
        }
    }

    @Override
    public void deactivate() {
        Log.e("zh","deactivate我是什么时候进来的");
        // Clearing the listener first stops onLocationChanged from updating the blue dot if a late
        // fix still arrives.
        mListener = null;
        if (mLocationClient != null) 
        {
            mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
            mLocationClient.onDestroy();//销毁定位客户端,同时销毁本地定位服务。
        }
        // Nulling the client lets deactivate run again, from the map and from onDestroy, without
        // touching a destroyed client, and lets activate rebuild it.
        mLocationClient = null;

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation)
    {
        Log.e("zh",""+aMapLocation.getErrorCode());
        if (aMapLocation != null) 
        {
            // Error code 0 marks a usable fix; any other fix is only logged above.
            if (aMapLocation.getErrorCode() == 0) 
            {
                if (mListener != null)
                    mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                Log.e("zh",aMapLocation.getAddress());
                // Only the first successful fix recenters the camera on the device at zoom level
                // 13; it is kept in firstLatLng.
                if (firstLatLng==null) {
                    LatLng latLng = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,13));
                    firstLatLng = latLng;
                }
            }
        }
    }


    private void horsemanmap() {
        showLoadingDialog();
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("userToken", SharedpreferencesUtil.getToken(DeliveryRouteActivity.this));
        // The page parameter is fixed at 2 alongside the token.
        paramsMap.put("page", "2");

        JSONObject jsonObject = new JSONObject(paramsMap);
        // Posts to the map action under horseman/; failures go to onFail through this callback,
        // responses to the listener below.
        NetWorkRoute.postJSON(DeliveryRouteActivity.this, VolleyPostRequest.DataType.JSON, jsonObject, "map", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.e("网络请求结果","规划的路线---"+response.toString());
                    int code = jsonObject.getInt("code");
                    if (code == 200){
                        // Clears what is drawn on the map before the new searches are sent, so the
                        // overlays they produce land on an empty map.
                        mMap.clear();
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray linelist = data.getJSONArray("linelist");

                        // One asynchronous ride search per line, from sender to receiver
                        // coordinates; for example, three lines give three searches and up to
                        // three overlays in onRideRouteSearched.
                        for (int i = 0; i <linelist.length(); i++) {

                            LatLonPoint sLatLonPoint = new LatLonPoint(linelist.getJSONObject(i).getDouble("sender_lat"),linelist.getJSONObject(i).getDouble("sender_lng"));
                            LatLonPoint eLatLonPoint = new LatLonPoint(linelist.getJSONObject(i).getDouble("receiver_lat"),linelist.getJSONObject(i).getDouble("receiver_lng"));
                            final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(sLatLonPoint,eLatLonPoint);
                            RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, 0);
                            mRouteSearch.calculateRideRouteAsyn(query);//异步路径规划骑行规划
                        }
                        // Centres on the first line's sender at zoom 13. With an empty linelist,
                        // getJSONObject(0) throws a JSONException that is caught below, so the
                        // camera stays put. This move and the first-fix move in onLocationChanged
                        // both set the camera, and whichever runs later wins.
                        LatLng latLng = new LatLng(linelist.getJSONObject(0).getDouble("sender_lat"),linelist.getJSONObject(0).getDouble("sender_lng"));
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,13));
                    }else if (code==-666||code==-999||code==-777){
                        LoginUtil.loginOut(DeliveryRouteActivity.this);
                        AlertUtil.showToast(DeliveryRouteActivity.this,jsonObject.getString("message"));
                    }
                    else {
                        AlertUtil.showToast(DeliveryRouteActivity.this,jsonObject.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after success, after error codes and after a JSONException, closing the
                // dialog opened at the start of horsemanmap.
                hideLoadingDialog();
            }
        });
    }

    @Override
    public void onSuccess(Object result)
    {

    }

    @Override
    public void onFail(String tag, ErrorConnectModel errorConnectModel) {
        // Closes the loading dialog on a failed request, then shows the error model's message.
        hideLoadingDialog();
        AlertUtil.showToast(DeliveryRouteActivity.this,errorConnectModel.getMessage());
    }

    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        // Stops and destroys the location client too.
        deactivate();
        mapView.onDestroy();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initWidgetActions() {

    }

    /**
     * Shared between horsemanmap, which issues the searches, and onRideRouteSearched, which
     * receives them through the listener set in onCreate.
     */
    RouteSearch mRouteSearch;
    /**
     * Null until the first successful fix; once it is set, later fixes no longer move the camera.
     */
    LatLng firstLatLng = null;

    //规划路线回调函数1
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    //规划路线回调函数2
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    //规划路线回调函数3
    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {


    }

    //规划路线回调函数4
    @Override
    public void onRideRouteSearched( RideRouteResult rideRouteResult, int errorCode) 
    {
        // Only a successful search with at least one path is drawn; other outcomes add nothing to
        // the map.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) 
        {
            if (rideRouteResult != null && rideRouteResult.getPaths() != null) 
            {
                if (rideRouteResult.getPaths().size() > 0) 
                {
                    // Only the first suggested path is drawn, and the overlay takes its start and
                    // target from the result itself.
                    final RidePath ridePath = rideRouteResult.getPaths().get(0);
                    RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(DeliveryRouteActivity.this, mMap, ridePath,rideRouteResult.getStartPos(), rideRouteResult.getTargetPos());

                    // Each result adds its own overlay on top of earlier ones; only mMap.clear in
                    // horsemanmap removes them.
                    rideRouteOverlay.addToMap();

                } else if (rideRouteResult != null) { //找不到路线数据
                    rideRouteResult.getPaths();
                }
            }
        }
    }


}
