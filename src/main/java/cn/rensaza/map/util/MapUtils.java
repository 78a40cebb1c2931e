/*
 * Provides Mapbox geometry helpers: a readable distance between two LatLngs via a spherical
 * law-of-cosines formula, parsing of hex-encoded point text into a LatLng, and the bounding box of
 * GeoJSON points.
 */
package cn.rensaza.map.util;

import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import java.util.List;
import java.util.Locale;

public class MapUtils {
    /**
     * Returns null if either point is null; from 1000 metres up it shows one-decimal kilometres,
     * e.g. 1234.5 gives "1.2km", below that truncated metres, e.g. 999.9 gives "999m".
     */
    public static String distanceStr(LatLng startPoint, LatLng endPoint) {
        if (startPoint == null || endPoint == null) {
            return null;
        }

        double distance = mesure(startPoint, endPoint);

        if (distance >= 1000) {
            return String.format(Locale.CHINA, "%.1fkm", Math.abs(distance / 1000));
        } else {
            return String.format(Locale.CHINA, "%dm", (int) Math.abs(distance));
        }
    }

    /**
     * 计算两点之间的球面距离（米）
     *
     * @param p1 The first point coordinate.
     * @param p2 The second point coordinate.
     */
    private static double mesure(LatLng p1, LatLng p2) {
        // acos gives the central angle, turned into degrees and scaled by 60 × 1.1515 × 1609.344
        // to reach metres.
        double s = toDegrees(Math.acos(Math.sin(toRadians(p1.getLatitude())) * Math.sin(toRadians(p2.getLatitude()))
                + Math.cos(toRadians(p1.getLatitude())) * Math.cos(toRadians(p2.getLatitude())) *
                Math.cos(toRadians((p1.getLongitude() - p2.getLongitude()))))) * 60 * 1.1515 * 1609.344;
        return s;
    }

    /**
     * Each pair of hex digits becomes one character, an odd trailing digit is ignored; if the text
     * contains "point" in any case, the part after the first '(' minus its last character splits
     * on spaces into longitude then latitude, so "POINT(120.1 30.2)" gives LatLng(30.2, 120.1),
     * otherwise null.
     */
    public static LatLng zhengwuParseGeo(String code) {
        code = code.trim();
        char[] hexChars = code.toCharArray();
        StringBuilder sb = new StringBuilder();
        String text;
        for (int i = 0; i < hexChars.length / 2; i++) {
            text = hexChars[i * 2] + "" + hexChars[i * 2 + 1];
            sb.append(fromCharCode(Integer.parseInt(text, 16)));
        }
        if (sb.toString().toLowerCase().contains("point")) {
            text = sb.toString().split("\\(")[1];
            String[] location = text.substring(0, text.length() - 1).split(" ");
            return new LatLng(Double.parseDouble(location[1]), Double.parseDouble(location[0]));
        }
        return null;
    }

    private static String fromCharCode(int... codePoints) {
        StringBuilder builder = new StringBuilder(codePoints.length);
        for (int codePoint : codePoints) {
            builder.append(Character.toChars(codePoint));
        }
        return builder.toString();
    }

    public static LatLngBounds bounds(List<Point> points) {
        // x is latitude and y longitude; x1/x2 track min/max longitude, y1/y2 min/max latitude.
        double x1 = Double.MAX_VALUE, x2 = -Double.MAX_VALUE, y1 = 90, y2 = -90, x, y;
        for (Point p : points) {
            x = p.latitude();
            y = p.longitude();
            if (y > x2) {
                x2 = y;
            }
            if (y < x1) {
                x1 = y;
            }
            if (x > y2) {
                y2 = x;
            }
            if (x < y1) {
                y1 = x;
            }
        }
        // Arguments are north, east, south, west.
        return LatLngBounds.from(y2, x2, y1, x1);
    }

    private static double toRadians(double degrees) {
        return (degrees / 180) * Math.PI;
    }

    private static double toDegrees(double x) {
        return x * 180 / Math.PI;
    }
}
