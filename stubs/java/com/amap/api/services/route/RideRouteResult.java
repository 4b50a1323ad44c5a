/*
 * Stand-in for the AMap SDK class com.amap.api.services.route.RideRouteResult, written for this
 * project. The real SDK's route search asks AMap's servers; here RouteSearch works the route out
 * itself.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * The answer to a riding route search: the paths found between the start and the target.
 */
public class RideRouteResult {

    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;
    private final List<RidePath> paths;

    RideRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<RidePath> paths) {
        this.startPos = startPos;
        this.targetPos = targetPos;
        this.paths = paths;
    }

    public List<RidePath> getPaths() {
        return paths;
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }
}
