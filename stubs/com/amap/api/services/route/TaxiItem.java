// Stand-in for the AMap SDK class of this name (AMap's cloud service and device SDK can't be had here).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;

/**
 * Unlike the SDK's Parcelable TaxiItem, this stub is only Serializable.
 */
public class TaxiItem implements Serializable {
    private final LatLonPoint origin, destination;
    private final float distance, duration;
    private final String sname, tname;

    public TaxiItem(LatLonPoint origin, LatLonPoint destination, float distance, float duration, String sname, String tname) {
        this.origin = origin;
        this.destination = destination;
        this.distance = distance;
        this.duration = duration;
        this.sname = sname;
        this.tname = tname;
    }

    public LatLonPoint getOrigin() { return origin; }

    public LatLonPoint getDestination() { return destination; }

    public float getDistance() { return distance; }

    public float getDuration() { return duration; }

    public String getmSname() { return sname; }

    public String getmTname() { return tname; }
}
