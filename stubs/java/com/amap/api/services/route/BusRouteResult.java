/*
 * Stand-in for the AMap SDK class com.amap.api.services.route.BusRouteResult, written for this project.
 * The real SDK's route search asks AMap's servers; here RouteSearch works out riding routes only,
 * so this type exists just for RouteSearch.OnRouteSearchListener.
 */
package com.amap.api.services.route;

/**
 * The result of a bus route search, which this stand-in never makes.
 */
public class BusRouteResult {
}
