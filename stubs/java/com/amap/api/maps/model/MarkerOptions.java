/*
 * Stand-in for the AMap SDK class com.amap.api.maps.model.MarkerOptions, written for this project.
 * The real SDK's map needs AMap's native GL libraries; here the map is a plain renderer (MapView)
 * that draws a marker as its icon, or as a dot when it has none.
 */
package com.amap.api.maps.model;

/**
 * What AMap.addMarker puts on the map: a position, an icon and the icon's anchor.
 */
public final class MarkerOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    /** The icon point placed on the position, as fractions of its width and height: bottom centre. */
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }
}
