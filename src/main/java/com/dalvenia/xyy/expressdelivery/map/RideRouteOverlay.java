package com.dalvenia.xyy.expressdelivery.map;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;
import com.dalvenia.xyy.expressdelivery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one riding route on the map: a line from the start through every point of the path's steps to the end,
 * with the sender icon at the start and the receiver icon at the end. Nothing is removed first, so several
 * routes drawn one after another stay on the map together until the map is cleared.
 */
public class RideRouteOverlay {

    private static final float ROUTE_WIDTH = 18f;
    private static final int ROUTE_COLOR = Color.parseColor("#3A7CFF");

    private final Context mContext;
    private final AMap mAMap;
    private final RidePath ridePath;
    private final LatLng startPoint;
    private final LatLng endPoint;

    public RideRouteOverlay(Context context, AMap amap, RidePath path, LatLonPoint start, LatLonPoint end) {
        mContext = context;
        mAMap = amap;
        ridePath = path;
        startPoint = new LatLng(start.getLatitude(), start.getLongitude());
        endPoint = new LatLng(end.getLatitude(), end.getLongitude());
    }

    public void addToMap() {
        List<LatLng> points = new ArrayList<>();
        points.add(startPoint);
        for (RideStep step : ridePath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                points.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }
        }
        points.add(endPoint);
        mAMap.addPolyline(new PolylineOptions().addAll(points).width(ROUTE_WIDTH).color(ROUTE_COLOR));
        mAMap.addMarker(new MarkerOptions().position(startPoint).icon(icon(R.mipmap.sender_icn)));
        mAMap.addMarker(new MarkerOptions().position(endPoint).icon(icon(R.mipmap.receiver_icn)));
    }

    private BitmapDescriptor icon(int resId) {
        return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), resId));
    }
}
