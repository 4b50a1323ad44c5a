/*
 * Stand-in for the AMap SDK class com.amap.api.maps.MapView, written for this project.
 * The real SDK's map needs AMap's native GL libraries and AMap's tile servers; here the map is a
 * plain renderer: a View that draws what the app puts on its AMap (polylines as lines, markers as
 * their icons or dots, the my-location dot) projected around the camera target, on a plain ground.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The map view. The host forwards its lifecycle (onCreate, onResume, onPause, onSaveInstanceState,
 * onDestroy) and works on the AMap from getMap().
 */
public class MapView extends View {

    private static final String STATE_LATITUDE = "com.amap.api.maps.MapView.latitude";
    private static final String STATE_LONGITUDE = "com.amap.api.maps.MapView.longitude";
    private static final String STATE_ZOOM = "com.amap.api.maps.MapView.zoom";

    /** Web Mercator: one 256-pixel tile holds the world at zoom 0. */
    private static final double TILE_SIZE = 256;
    private static final double EARTH_CIRCUMFERENCE = 40075016.686;
    private static final double MAX_LATITUDE = 85.05112878;

    private static final int GROUND_COLOR = 0xFFF2EFE9;
    private static final int MARKER_COLOR = 0xFFE5432E;
    private static final int LOCATION_COLOR = 0xFF3A8CF0;

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Map<Integer, Bitmap> resourceBitmaps = new HashMap<>();
    private final float density;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Restores the camera saved by onSaveInstanceState, if any. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ZOOM)) {
            map.cameraTarget = new LatLng(savedInstanceState.getDouble(STATE_LATITUDE),
                    savedInstanceState.getDouble(STATE_LONGITUDE));
            map.cameraZoom = savedInstanceState.getFloat(STATE_ZOOM);
        }
    }

    public AMap getMap() {
        return map;
    }

    /** A plain View draws whenever it is shown; this redraws the current state. */
    public void onResume() {
        invalidate();
    }

    /** Nothing runs between frames here, so there is nothing to pause. */
    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble(STATE_LATITUDE, map.cameraTarget.latitude);
        outState.putDouble(STATE_LONGITUDE, map.cameraTarget.longitude);
        outState.putFloat(STATE_ZOOM, map.cameraZoom);
    }

    /** Releases the location source and everything on the map. */
    public void onDestroy() {
        map.destroy();
        map.clear();
        resourceBitmaps.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(GROUND_COLOR);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline polyline : map.polylines) {
            List<LatLng> points = polyline.getPoints();
            if (points.size() < 2) {
                continue;
            }
            path.reset();
            for (int i = 0; i < points.size(); i++) {
                float[] xy = project(points.get(i));
                if (i == 0) {
                    path.moveTo(xy[0], xy[1]);
                } else {
                    path.lineTo(xy[0], xy[1]);
                }
            }
            paint.setColor(polyline.getColor());
            paint.setStrokeWidth(polyline.getWidth());
            canvas.drawPath(path, paint);
        }

        for (Marker marker : map.markers) {
            MarkerOptions options = marker.getOptions();
            if (options.getPosition() == null) {
                continue;
            }
            float[] xy = project(options.getPosition());
            Bitmap icon = bitmapOf(options.getIcon());
            if (icon != null) {
                canvas.drawBitmap(icon, xy[0] - options.getAnchorU() * icon.getWidth(),
                        xy[1] - options.getAnchorV() * icon.getHeight(), null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(MARKER_COLOR);
                canvas.drawCircle(xy[0], xy[1], 6 * density, paint);
            }
        }

        if (map.isMyLocationShown()) {
            drawMyLocation(canvas, map.myLocation, map.myLocationStyle);
        }
    }

    /** The accuracy circle, then the style's icon (or a blue dot) on the fix. */
    private void drawMyLocation(Canvas canvas, Location location, MyLocationStyle style) {
        float[] xy = project(new LatLng(location.getLatitude(), location.getLongitude()));
        if (location.hasAccuracy()) {
            float radius = (float) (location.getAccuracy() / metresPerPixel(location.getLatitude()));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(style.getRadiusFillColor());
            canvas.drawCircle(xy[0], xy[1], radius, paint);
            if (style.getStrokeWidth() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(style.getStrokeWidth());
                paint.setColor(LOCATION_COLOR);
                canvas.drawCircle(xy[0], xy[1], radius, paint);
            }
        }
        Bitmap icon = bitmapOf(style.getMyLocationIcon());
        if (icon != null) {
            canvas.drawBitmap(icon, xy[0] - icon.getWidth() / 2f, xy[1] - icon.getHeight() / 2f, null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(xy[0], xy[1], 8 * density, paint);
            paint.setColor(LOCATION_COLOR);
            canvas.drawCircle(xy[0], xy[1], 6 * density, paint);
        }
    }

    /** Screen position of a point, with the camera target in the middle of the view. */
    private float[] project(LatLng latLng) {
        double worldSize = TILE_SIZE * Math.pow(2, map.cameraZoom) * density;
        double x = mercatorX(latLng.longitude) * worldSize;
        double y = mercatorY(latLng.latitude) * worldSize;
        double centreX = mercatorX(map.cameraTarget.longitude) * worldSize;
        double centreY = mercatorY(map.cameraTarget.latitude) * worldSize;
        return new float[]{(float) (getWidth() / 2.0 + x - centreX), (float) (getHeight() / 2.0 + y - centreY)};
    }

    private double metresPerPixel(double latitude) {
        return EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(latitude))
                / (TILE_SIZE * Math.pow(2, map.cameraZoom) * density);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** The descriptor's bitmap, decoding (once) one made from a resource id. */
    private Bitmap bitmapOf(BitmapDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }
        if (descriptor.getBitmap() != null) {
            return descriptor.getBitmap();
        }
        int resId = descriptor.getResourceId();
        if (!resourceBitmaps.containsKey(resId)) {
            resourceBitmaps.put(resId, BitmapFactory.decodeResource(getResources(), resId));
        }
        return resourceBitmaps.get(resId);
    }
}
