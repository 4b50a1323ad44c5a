/*
 * Stand-in for the AMap SDK class com.amap.api.maps.model.Marker, written for this project.
 * The real SDK's map needs AMap's native GL libraries; here the map is a plain renderer (MapView).
 */
package com.amap.api.maps.model;

/**
 * A marker on the map, returned by AMap.addMarker. It keeps a copy of the options it was added
 * with, so later changes to those options do not move it.
 */
public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = new MarkerOptions()
                .position(options.getPosition())
                .icon(options.getIcon())
                .anchor(options.getAnchorU(), options.getAnchorV());
    }

    public MarkerOptions getOptions() {
        return options;
    }
}
