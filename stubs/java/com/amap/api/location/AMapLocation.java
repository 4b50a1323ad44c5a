/*
 * Stand-in for the AMap SDK class com.amap.api.location.AMapLocation, written for this project.
 * The real SDK's location needs AMap's location service; here a fix is the device's own, from
 * Android's LocationManager, moved to GCJ-02 coordinates by AMapLocationClient.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * One result of an AMapLocationClient. Error code 0 means a good fix; any other code means the
 * position is not valid.
 */
public class AMapLocation extends Location {

    private int errorCode;

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * The street address. A device fix carries none (AMap fills it from its reverse-geocoding
     * servers), so this is empty, as AMap gives it when it has no address.
     */
    public String getAddress() {
        return "";
    }
}
