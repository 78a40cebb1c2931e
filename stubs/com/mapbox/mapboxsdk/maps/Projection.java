// Stand-in for the Mapbox Maps SDK class of this name (its native renderer can't load here).
// Spherical Web-Mercator over the map view's pixels: 512 density-independent pixels per world
// width at zoom 0, rotated by the camera bearing (tilt is not rendered).
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class Projection {
    public static final double EARTH_RADIUS = 6378137;
    private static final double MAX_LAT = 85.051128779806604;
    private final MapboxMap map;
    private final MapView view;

    Projection(MapboxMap map, MapView view) {
        this.map = map;
        this.view = view;
    }

    public static double lngToX(double lng) { return (lng + 180) / 360; }

    public static double latToY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    public static double xToLng(double x) { return x * 360 - 180; }

    public static double yToLat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    /** Pixels of one 512 dp tile at zoom 0. */
    public double getTileSize() { return 512 * view.getResources().getDisplayMetrics().density; }

    public int getWidth() { return view.getWidth(); }

    public int getHeight() { return view.getHeight(); }

    private double worldSize() { return getTileSize() * Math.pow(2, map.getCameraPosition().zoom); }

    public PointF toScreenLocation(LatLng latLng) {
        CameraPosition c = map.getCameraPosition();
        double ws = worldSize(), b = Math.toRadians(c.bearing);
        double dx = (lngToX(latLng.getLongitude()) - lngToX(c.target.getLongitude())) * ws;
        double dy = (latToY(latLng.getLatitude()) - latToY(c.target.getLatitude())) * ws;
        return new PointF((float) (getWidth() / 2.0 + dx * Math.cos(b) + dy * Math.sin(b)),
                (float) (getHeight() / 2.0 - dx * Math.sin(b) + dy * Math.cos(b)));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition c = map.getCameraPosition();
        double ws = worldSize(), b = Math.toRadians(c.bearing);
        double sx = point.x - getWidth() / 2.0, sy = point.y - getHeight() / 2.0;
        double dx = sx * Math.cos(b) - sy * Math.sin(b), dy = sx * Math.sin(b) + sy * Math.cos(b);
        double y = Math.max(0, Math.min(1, latToY(c.target.getLatitude()) + dy / ws));
        return new LatLng(yToLat(y), xToLng(lngToX(c.target.getLongitude()) + dx / ws));
    }

    public double getMetersPerPixelAtLatitude(double latitude) {
        return Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * EARTH_RADIUS / worldSize();
    }
}
