// Stand-in for the AMap SDK class of this name (AMap's cloud service and device SDK can't be had here).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;
import java.util.List;

public class RouteBusWalkItem implements Serializable {
    private final LatLonPoint origin, destination;
    private final float distance;
    private final long duration;
    private final List<WalkStep> steps;

    public RouteBusWalkItem(LatLonPoint origin, LatLonPoint destination, float distance, long duration, List<WalkStep> steps) {
        this.origin = origin;
        this.destination = destination;
        this.distance = distance;
        this.duration = duration;
        this.steps = steps;
    }

    public LatLonPoint getOrigin() { return origin; }

    public LatLonPoint getDestination() { return destination; }

    public float getDistance() { return distance; }

    public long getDuration() { return duration; }

    public List<WalkStep> getSteps() { return steps; }
}
