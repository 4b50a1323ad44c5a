/*
 * Stand-in for the AMap SDK class com.amap.api.services.route.RideStep, written for this project.
 * The real SDK's route search asks AMap's servers; here RouteSearch works the route out itself.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * One stretch of a RidePath: the points it passes.
 */
public class RideStep {

    private final List<LatLonPoint> polyline;

    RideStep(List<LatLonPoint> polyline) {
        this.polyline = polyline;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
