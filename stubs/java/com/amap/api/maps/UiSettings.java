/*
 * Stand-in for the AMap SDK class com.amap.api.maps.UiSettings, written for this project.
 * The real SDK's map needs AMap's native GL libraries; here the map is a plain renderer (MapView)
 * that draws no controls and no logo, so these settings change nothing.
 */
package com.amap.api.maps;

/**
 * The map's on-screen controls as the app configures them.
 */
public class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    /** A negative margin moves the logo below the map's edge, out of sight. */
    public void setLogoBottomMargin(int margin) {
    }
}
