/*
 * Stand-in for the AMap SDK class com.amap.api.services.route.RidePath, written for this project.
 * The real SDK's route search asks AMap's servers; here RouteSearch works the route out itself.
 */
package com.amap.api.services.route;

import java.util.List;

/**
 * A riding route from start to target, as consecutive steps.
 */
public class RidePath {

    private final List<RideStep> steps;
    private final float distance;
    private final long duration;

    RidePath(List<RideStep> steps, float distance, long duration) {
        this.steps = steps;
        this.distance = distance;
        this.duration = duration;
    }

    public List<RideStep> getSteps() {
        return steps;
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }
}
