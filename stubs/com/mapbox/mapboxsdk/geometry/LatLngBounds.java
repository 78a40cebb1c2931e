// Stand-in for the Mapbox Maps SDK class of this name (its native renderer can't load here).
package com.mapbox.mapboxsdk.geometry;

public class LatLngBounds {
    public final double latitudeNorth, latitudeSouth, longitudeEast, longitudeWest;

    LatLngBounds(double north, double east, double south, double west) {
        latitudeNorth = north;
        longitudeEast = east;
        latitudeSouth = south;
        longitudeWest = west;
    }

    public static LatLngBounds from(double latNorth, double lonEast, double latSouth, double lonWest) {
        // Only the north-south order is checked in this stub; the SDK also rejects NaN or
        // out-of-range latitudes and NaN or infinite longitudes.
        if (latNorth < latSouth) throw new IllegalArgumentException("latNorth cannot be less than latSouth");
        return new LatLngBounds(latNorth, lonEast, latSouth, lonWest);
    }

    public double getLatNorth() { return latitudeNorth; }

    public double getLatSouth() { return latitudeSouth; }

    public double getLonEast() { return longitudeEast; }

    public double getLonWest() { return longitudeWest; }

    public LatLng getNorthEast() { return new LatLng(latitudeNorth, longitudeEast); }

    public LatLng getSouthWest() { return new LatLng(latitudeSouth, longitudeWest); }

    public LatLng getCenter() {
        return new LatLng((latitudeNorth + latitudeSouth) / 2, (longitudeEast + longitudeWest) / 2);
    }

    public boolean contains(LatLng p) {
        return p.getLatitude() <= latitudeNorth && p.getLatitude() >= latitudeSouth
                && p.getLongitude() <= longitudeEast && p.getLongitude() >= longitudeWest;
    }

    @Override
    public String toString() {
        return "N:" + latitudeNorth + "; E:" + longitudeEast + "; S:" + latitudeSouth + "; W:" + longitudeWest;
    }
}
