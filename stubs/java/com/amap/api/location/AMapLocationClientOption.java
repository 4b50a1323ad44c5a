/*
 * Stand-in for the AMap SDK class com.amap.api.location.AMapLocationClientOption, written for this
 * project. The real SDK's location needs AMap's location service; here the fixes come from the
 * device's own providers through AMapLocationClient.
 */
package com.amap.api.location;

/**
 * Settings for an AMapLocationClient.
 */
public class AMapLocationClientOption {

    /** Which sources give fixes. */
    public enum AMapLocationMode {
        /** Satellite and network positions both. */
        Hight_Accuracy
    }

    private long interval = 2000;

    public AMapLocationClientOption() {
    }

    /** The device's providers give every fix, so the mode is not read. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    /** Milliseconds between fixes. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /**
     * Milliseconds allowed for AMap's network location request. Device fixes need no request, so
     * the value is not read.
     */
    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        return this;
    }

    long getInterval() {
        return interval;
    }
}
