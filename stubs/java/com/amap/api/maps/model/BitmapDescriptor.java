/*
 * Stand-in for the AMap SDK class com.amap.api.maps.model.BitmapDescriptor, written for this
 * project. The real SDK's map needs AMap's native GL libraries; here the map is a plain renderer
 * (MapView) that draws the image this describes.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * An image for a marker or the location dot: a bitmap, or a drawable resource id that the map
 * decodes with its own resources. Made by BitmapDescriptorFactory.
 */
public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The bitmap, or null when this was made from a resource id. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getResourceId() {
        return resourceId;
    }
}
