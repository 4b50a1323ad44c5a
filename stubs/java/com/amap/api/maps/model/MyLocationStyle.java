/*
 * Stand-in for the AMap SDK class com.amap.api.maps.model.MyLocationStyle, written for this
 * project. The real SDK's map needs AMap's native GL libraries; here the map is a plain renderer
 * (MapView) that draws the location dot and its accuracy circle this way.
 */
package com.amap.api.maps.model;

/**
 * How the map shows the device's location. The fixes themselves come from the LocationSource.
 */
public class MyLocationStyle {

    /** Continuous location; the dot turns with the device and the camera follows it. */
    public static final int LOCATION_TYPE_LOCATION_ROTATE = 4;

    private int myLocationType = LOCATION_TYPE_LOCATION_ROTATE;
    private BitmapDescriptor myLocationIcon;
    private int radiusFillColor = 0x643A8CF0;
    private float strokeWidth = 1f;

    public MyLocationStyle() {
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    /** Milliseconds between fixes in continuous modes; the app's LocationSource sets its own, so nothing reads this. */
    public MyLocationStyle interval(long interval) {
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return myLocationIcon;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
