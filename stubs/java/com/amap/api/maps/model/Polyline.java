/*
 * Stand-in for the AMap SDK class com.amap.api.maps.model.Polyline, written for this project.
 * The real SDK's map needs AMap's native GL libraries; here the map is a plain renderer (MapView).
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line on the map, returned by AMap.addPolyline. It keeps a copy of its options' points, width
 * and colour.
 */
public final class Polyline {

    private final List<LatLng> points;
    private final float width;
    private final int color;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.getPoints());
        width = options.getWidth();
        color = options.getColor();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
