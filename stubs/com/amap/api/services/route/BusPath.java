// Stand-in for the AMap SDK class of this name (AMap's cloud service and device SDK can't be had here).
package com.amap.api.services.route;

import java.util.List;

public class BusPath extends Path {
    private final float cost, walkDistance, busDistance;
    private final boolean nightBus;
    private final List<BusStep> steps;

    public BusPath(float distance, long duration, float cost, float walkDistance, float busDistance, boolean nightBus, List<BusStep> steps) {
        super(distance, duration);
        this.cost = cost;
        this.walkDistance = walkDistance;
        this.busDistance = busDistance;
        this.nightBus = nightBus;
        this.steps = steps;
    }

    public float getCost() { return cost; }

    public float getWalkDistance() { return walkDistance; }

    public float getBusDistance() { return busDistance; }

    public boolean isNightBus() { return nightBus; }

    public List<BusStep> getSteps() { return steps; }
}
