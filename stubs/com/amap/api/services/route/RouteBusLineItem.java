// Stand-in for the AMap SDK class of this name (AMap's cloud service and device SDK can't be had here).
package com.amap.api.services.route;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Unlike the SDK class, which extends BusLineItem and is Parcelable, this stub is a standalone
 * Serializable value whose fields are set only through its constructor.
 */
public class RouteBusLineItem implements Serializable {
    private final String busLineName, busLineType;
    private final BusStationItem departureBusStation, arrivalBusStation;
    private final List<BusStationItem> passStations;
    private final float distance, duration;
    private final Date firstBusTime, lastBusTime;
    private final List<LatLonPoint> polyline;

    public RouteBusLineItem(String busLineName, String busLineType, BusStationItem departureBusStation, BusStationItem arrivalBusStation,
                            List<BusStationItem> passStations, float distance, float duration, Date firstBusTime, Date lastBusTime,
                            List<LatLonPoint> polyline) {
        this.busLineName = busLineName;
        this.busLineType = busLineType;
        this.departureBusStation = departureBusStation;
        this.arrivalBusStation = arrivalBusStation;
        this.passStations = passStations;
        this.distance = distance;
        this.duration = duration;
        this.firstBusTime = firstBusTime;
        this.lastBusTime = lastBusTime;
        this.polyline = polyline;
    }

    public String getBusLineName() { return busLineName; }

    public String getBusLineType() { return busLineType; }

    public BusStationItem getDepartureBusStation() { return departureBusStation; }

    public BusStationItem getArrivalBusStation() { return arrivalBusStation; }

    public List<BusStationItem> getPassStations() { return passStations; }

    public int getPassStationNum() { return passStations.size(); }

    public float getDistance() { return distance; }

    public float getDuration() { return duration; }

    public Date getFirstBusTime() { return firstBusTime; }

    public Date getLastBusTime() { return lastBusTime; }

    public List<LatLonPoint> getPolyline() { return polyline; }
}
