package com.ellaza.android.util.coordinate;

import android.graphics.Point;

/**
 * Points between the search service's text ("lon,lat" in degrees) and the app's points (1e-5
 * degrees).
 */
public class CoordinateConverter {
    /**
     * The point of "lon,lat"; of several points ("lon,lat;lon,lat", e.g. a border's corners), the
     * centre of their bounds.
     */
    public static Point parsePoint(String text) {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (String pair : text.split(";")) {
            String[] lonLat = pair.split(",");
            double x = Double.parseDouble(lonLat[0].trim()), y = Double.parseDouble(lonLat[1].trim());
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        return new Point((int) Math.round((minX + maxX) / 2 * 1e5), (int) Math.round((minY + maxY) / 2 * 1e5));
    }

    /** The point at the latitude and longitude (1e-5 degrees). */
    public static Point createPoint(int lat, int lon) {
        return new Point(lon, lat);
    }

    /** "lon,lat" in degrees. */
    public static String toText(Point p) {
        return p.x / 1e5 + "," + p.y / 1e5;
    }
}
