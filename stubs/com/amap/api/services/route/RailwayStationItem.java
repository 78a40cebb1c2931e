// Stand-in for the AMap SDK class of this name (AMap's cloud service and device SDK can't be had here).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;

public class RailwayStationItem implements Serializable {
    private final String name;
    private final LatLonPoint location;

    public RailwayStationItem(String name, LatLonPoint location) {
        this.name = name;
        this.location = location;
    }

    public String getName() { return name; }

    public LatLonPoint getLocation() { return location; }
}
