/*
 * Stand-in for the AMap SDK class com.amap.api.services.core.AMapException, written for this
 * project. The real SDK's route search asks AMap's servers; here RouteSearch works the route out
 * itself and answers with these codes.
 */
package com.amap.api.services.core;

/**
 * A search failure; its constants are the result codes passed to the search listeners.
 */
public class AMapException extends Exception {

    /** The code of a successful search. */
    public static final int CODE_AMAP_SUCCESS = 1000;
}
