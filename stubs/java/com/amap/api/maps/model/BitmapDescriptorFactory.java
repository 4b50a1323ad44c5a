/*
 * Stand-in for the AMap SDK class com.amap.api.maps.model.BitmapDescriptorFactory, written for this
 * project. The real SDK's map needs AMap's native GL libraries; here the map is a plain renderer
 * (MapView).
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * Makes the images the app gives to markers and to the location style.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0);
    }

    /** The resource is decoded by the MapView that draws it. */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
