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

    RidePath(List<RideStep> steps) {
        this.steps = steps;
    }

    public List<RideStep> getSteps() {
        return steps;
    }
}
