// Stand-in for the AMap SDK (its cloud service can't be had here): what a walk, ride and drive step
// share, so each of those classes only names its own type.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;
import java.util.List;

public abstract class RouteStep implements Serializable {
    private final String instruction, action, road;
    private final float distance, duration;
    private final List<LatLonPoint> polyline;

    RouteStep(String instruction, String action, String road, float distance, float duration, List<LatLonPoint> polyline) {
        this.instruction = instruction;
        this.action = action;
        this.road = road;
        this.distance = distance;
        this.duration = duration;
        this.polyline = polyline;
    }

    public String getInstruction() { return instruction; }

    public String getAction() { return action; }

    public String getRoad() { return road; }

    public float getDistance() { return distance; }

    public float getDuration() { return duration; }

    public List<LatLonPoint> getPolyline() { return polyline; }
}
