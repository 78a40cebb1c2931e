// Stand-in for the AMap SDK class of this name (AMap's cloud service and device SDK can't be had here).
package com.amap.api.services.route;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BusStep implements Serializable {
    private final RouteBusWalkItem walk;
    private final List<RouteBusLineItem> busLines;
    private final RouteRailwayItem railway;
    private final TaxiItem taxi;

    public BusStep(RouteBusWalkItem walk, List<RouteBusLineItem> busLines, RouteRailwayItem railway, TaxiItem taxi) {
        this.walk = walk;
        this.busLines = busLines == null ? new ArrayList<>() : busLines;
        this.railway = railway;
        this.taxi = taxi;
    }

    public RouteBusWalkItem getWalk() { return walk; }

    public List<RouteBusLineItem> getBusLines() { return busLines; }

    /** The first bus line of the step, or null. */
    public RouteBusLineItem getBusLine() { return busLines.isEmpty() ? null : busLines.get(0); }

    public RouteRailwayItem getRailway() { return railway; }

    public TaxiItem getTaxi() { return taxi; }
}
