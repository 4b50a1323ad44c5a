/*
 * Stand-in for the AMap SDK class com.amap.api.maps.AMap, written for this project.
 * The real SDK's map needs AMap's native GL libraries; here the map is a plain renderer: this class
 * keeps what the app puts on the map (markers, polylines, camera, my-location) and MapView draws it.
 */
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's content and camera. Obtained from MapView.getMap().
 */
public class AMap {

    /** Where the camera starts before the app moves it: Beijing, zoom 10, as AMap opens. */
    static final LatLng DEFAULT_TARGET = new LatLng(39.90923, 116.397428);
    static final float DEFAULT_ZOOM = 10f;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();

    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    LatLng cameraTarget = DEFAULT_TARGET;
    float cameraZoom = DEFAULT_ZOOM;

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    /** The source activated by setMyLocationEnabled(true), until it is deactivated. */
    private LocationSource activeSource;
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    /** The last fix the location source gave, drawn as the location dot. */
    Location myLocation;

    /** Handed to LocationSource.activate; each fix moves the dot and, in a following mode, the camera. */
    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (activeSource == null || location == null) {
                return;
            }
            myLocation = location;
            if (myLocationStyle.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE) {
                // This type keeps the camera on the device as it moves.
                cameraTarget = new LatLng(location.getLatitude(), location.getLongitude());
            }
            mapView.postInvalidate();
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /**
     * true shows the location dot and activates the location source (once, until disabled); false
     * hides the dot and deactivates the source.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            if (activeSource == null && locationSource != null) {
                activeSource = locationSource;
                activeSource.activate(locationListener);
            }
        } else {
            stopLocationLayer();
        }
        mapView.postInvalidate();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        mapView.postInvalidate();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (update.zoom != null) {
            cameraZoom = update.zoom;
        }
        mapView.postInvalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        mapView.postInvalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        mapView.postInvalidate();
        return polyline;
    }

    /** Removes every marker and polyline. The location layer stays. */
    public void clear() {
        markers.clear();
        polylines.clear();
        mapView.postInvalidate();
    }

    boolean isMyLocationShown() {
        return myLocationEnabled && myLocation != null;
    }

    /** Called when the MapView is destroyed: the location source is released. */
    void destroy() {
        stopLocationLayer();
    }

    private void stopLocationLayer() {
        if (activeSource != null) {
            LocationSource source = activeSource;
            activeSource = null;
            source.deactivate();
        }
    }
}
