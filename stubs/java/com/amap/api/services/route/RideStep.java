/*
 * Stand-in for the AMap SDK class com.amap.api.services.route.RideStep, written for this project.
 * The real SDK's route search asks AMap's servers; here RouteSearch works the route out itself.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * One stretch of a RidePath: the points it passes, its length and its riding time.
 */
public class RideStep {

    private final List<LatLonPoint> polyline;
    private final float distance;
    private final float duration;

    RideStep(List<LatLonPoint> polyline, float distance, float duration) {
        this.polyline = polyline;
        this.distance = distance;
        this.duration = duration;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }

    /** Seconds. */
    public float getDuration() {
        return duration;
    }
}
