// Stand-in for the AMap SDK class of this name (AMap's cloud service and device SDK can't be had here).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkStep extends RouteStep {
    public WalkStep(String instruction, String action, String road, float distance, float duration, List<LatLonPoint> polyline) {
        super(instruction, action, road, distance, duration, polyline);
    }
}
