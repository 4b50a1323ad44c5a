/*
 * Stand-in for the AMap SDK class com.amap.api.maps.CameraUpdate, written for this project.
 * The real SDK's map needs AMap's native GL libraries; here the map is a plain renderer (MapView),
 * and a camera update is just a new centre and/or zoom level for it.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * A change of the map camera, made by CameraUpdateFactory. A null target or zoom leaves that part
 * of the camera as it is.
 */
public final class CameraUpdate {

    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
