/*
 * Stand-in for the AMap SDK interface com.amap.api.maps.LocationSource, written for this project.
 * The real SDK's map needs AMap's native GL libraries; here the map is a plain renderer (MapView)
 * that takes its location dot from the source the app sets.
 */
package com.amap.api.maps;

import android.location.Location;

/**
 * Supplies positions to the map's my-location layer. The map calls activate() when my-location is
 * enabled and deactivate() when it is disabled or the map is destroyed.
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    /** The map's side: each fix passed here moves the location dot. */
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
