// Stand-in for the AMap SDK class of this name (AMap's cloud service and device SDK can't be had here).
package com.amap.api.services.route;

import java.io.Serializable;
import java.util.List;

public class RouteRailwayItem implements Serializable {
    private final String trip;
    private final RailwayStationItem departurestop, arrivalstop;
    private final List<RailwayStationItem> viastops;

    public RouteRailwayItem(String trip, RailwayStationItem departurestop, RailwayStationItem arrivalstop, List<RailwayStationItem> viastops) {
        this.trip = trip;
        this.departurestop = departurestop;
        this.arrivalstop = arrivalstop;
        this.viastops = viastops;
    }

    public String getTrip() { return trip; }

    public RailwayStationItem getDeparturestop() { return departurestop; }

    public RailwayStationItem getArrivalstop() { return arrivalstop; }

    public List<RailwayStationItem> getViastops() { return viastops; }
}
