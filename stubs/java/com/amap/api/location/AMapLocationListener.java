/*
 * Stand-in for the AMap SDK interface com.amap.api.location.AMapLocationListener, written for this
 * project. The real SDK's location needs AMap's location service; here the fixes come from the
 * device's own providers through AMapLocationClient.
 */
package com.amap.api.location;

/**
 * Receives each fix (or failure) of an AMapLocationClient, on the main thread.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
