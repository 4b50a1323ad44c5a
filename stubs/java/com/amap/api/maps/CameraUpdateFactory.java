/*
 * Stand-in for the AMap SDK class com.amap.api.maps.CameraUpdateFactory, written for this project.
 * The real SDK's map needs AMap's native GL libraries; here the map is a plain renderer (MapView).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Makes the camera changes the app passes to AMap.moveCamera.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Keeps the centre and sets the zoom level. */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    /** Centres the map on latLng at the given zoom level. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
