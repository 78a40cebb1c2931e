// Stand-in for the AMap SDK class of this name (AMap's cloud service and device SDK can't be had here).
package com.amap.api.services.route;

import java.util.List;

public class DrivePath extends Path {
    private final String strategy;
    private final int totalTrafficlights;
    private final List<DriveStep> steps;

    public DrivePath(float distance, long duration, String strategy, int totalTrafficlights, List<DriveStep> steps) {
        super(distance, duration);
        this.strategy = strategy;
        this.totalTrafficlights = totalTrafficlights;
        this.steps = steps;
    }

    public String getStrategy() { return strategy; }

    public int getTotalTrafficlights() { return totalTrafficlights; }

    public List<DriveStep> getSteps() { return steps; }
}
