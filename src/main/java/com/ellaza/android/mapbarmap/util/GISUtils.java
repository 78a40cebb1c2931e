/*
 * Helpers for points whose x is longitude and y is latitude in 1e-5 degrees.
 */
package com.ellaza.android.mapbarmap.util;

import android.graphics.Point;
import android.location.Location;

import java.util.Locale;

/**
 * Geometry on points in 1e-5 degrees.
 */
public class GISUtils {
    public enum DistanceUnit {
        /** "850m", "1.2km" */
        EN
    }

    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    /** Ground distance in metres. */
    public static int calculateDistance(Point a, Point b) {
        double k = Math.PI / 180 / 1e5;
        double dx = (b.x - a.x) * k * Math.cos((a.y + b.y) / 2.0 * k);
        double dy = (b.y - a.y) * k;
        // Flat-earth approximation: longitude is scaled by the cosine of the mean latitude, and
        // the earth radius is taken as 6371000 m.
        return (int) Math.round(Math.sqrt(dx * dx + dy * dy) * 6371000);
    }

    /** The compass direction from a to b, one of eight. */
    public static String calculateDirection(Point a, Point b) {
        double dx = (b.x - a.x) * Math.cos(Math.toRadians((a.y + b.y) / 2e5));
        // The bearing is measured clockwise from north and wrapped into 0 to 360.
        double deg = (Math.toDegrees(Math.atan2(dx, b.y - a.y)) + 360) % 360;
        // Rounds to the nearest 45-degree sector; 350 rounds to 8, and % 8 folds it back to north.
        return DIRECTIONS[(int) Math.round(deg / 45) % 8];
    }

    public static String formatDistance(int metres, DistanceUnit unit) {
        // Values below 1000 stay in whole metres, and 1000 gives "1.0km"; Locale.US keeps the
        // decimal point a dot.
        return metres < 1000 ? metres + "m" : String.format(Locale.US, "%.1fkm", metres / 1000.0);
    }

    public static void locationToPoint(Location location, Point out) {
        out.set((int) Math.round(location.getLongitude() * 1e5), (int) Math.round(location.getLatitude() * 1e5));
    }
}
