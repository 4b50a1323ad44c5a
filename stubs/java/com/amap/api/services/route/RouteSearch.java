/*
 * Stand-in for the AMap SDK class com.amap.api.services.route.RouteSearch, written for this project.
 * The real SDK's route search asks AMap's servers; here the riding route is worked out locally: a
 * path straight from start to target in a few steps.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Route searches. Each answer goes to the listener on the main thread.
 */
public class RouteSearch {

    private static final int STEP_COUNT = 3;
    private static final int SEGMENTS_PER_STEP = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /** Works out the riding route and answers onRideRouteSearched with code 1000. */
    public void calculateRideRouteAsyn(RideRouteQuery query) {
        final RideRouteResult result = rideRoute(query.fromAndTo.from, query.fromAndTo.to);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRideRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private static RideRouteResult rideRoute(LatLonPoint from, LatLonPoint to) {
        List<RideStep> steps = new ArrayList<>();
        for (int s = 0; s < STEP_COUNT; s++) {
            List<LatLonPoint> polyline = new ArrayList<>();
            for (int i = 0; i <= SEGMENTS_PER_STEP; i++) {
                polyline.add(between(from, to, (s * SEGMENTS_PER_STEP + i) / (double) (STEP_COUNT * SEGMENTS_PER_STEP)));
            }
            steps.add(new RideStep(polyline));
        }
        return new RideRouteResult(from, to, Collections.singletonList(new RidePath(steps)));
    }

    private static LatLonPoint between(LatLonPoint from, LatLonPoint to, double fraction) {
        return new LatLonPoint(from.getLatitude() + (to.getLatitude() - from.getLatitude()) * fraction,
                from.getLongitude() + (to.getLongitude() - from.getLongitude()) * fraction);
    }

    /** The start and the target of a route. */
    public static class FromAndTo {

        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    /** A riding route request. This search has one way of riding, so the mode is only kept. */
    public static class RideRouteQuery {

        private final FromAndTo fromAndTo;
        private final int mode;

        public RideRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }
    }

    /** Receives route search answers; this search only ever answers onRideRouteSearched. */
    public interface OnRouteSearchListener {

        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }
}
