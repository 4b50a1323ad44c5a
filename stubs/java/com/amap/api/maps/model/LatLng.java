/*
 * Stand-in for the AMap SDK class com.amap.api.maps.model.LatLng, written for this project.
 * The real SDK's map needs AMap's native GL libraries; here the map is a plain renderer (MapView).
 */
package com.amap.api.maps.model;

/**
 * A position on the map in degrees (GCJ-02, as AMap locations give them).
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
