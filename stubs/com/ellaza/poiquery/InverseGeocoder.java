// Stand-in for the navigation engine's reverse geocoder (native library libsdk.so): the nearest
// POI label (within 200 m) and road (within 1 km) of the engine data.
package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.libsdk.Engine;

public class InverseGeocoder {
    public static class Result {
        public Point point;
        /** Null when none is near. */
        public String poiName, roadName;
    }

    /** Null when neither a POI nor a road is near. */
    public static Result query(Point point) {
        Engine e = Engine.get();
        Engine.Poi poi = e.poiNear(point, 200);
        Engine.Road road = e.roadNear(point, 1000);
        if (poi == null && road == null) {
            return null;
        }
        Result r = new Result();
        r.point = new Point(point);
        r.poiName = poi == null ? null : poi.name;
        r.roadName = road == null ? null : road.name;
        return r;
    }
}
