// Stand-in for the AMap SDK class of this name (AMap's cloud service and device SDK can't be had here).
// Results travel in Bundles as Parcelables; their content is parcelled by Java serialization.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;
import java.util.List;

public class BusRouteResult implements Parcelable, Serializable {
    private final RouteSearch.BusRouteQuery query;
    private final List<BusPath> paths;

    public BusRouteResult(RouteSearch.BusRouteQuery query, List<BusPath> paths) {
        this.query = query;
        this.paths = paths;
    }

    public RouteSearch.BusRouteQuery getRouteQuery() { return query; }

    public List<BusPath> getPaths() { return paths; }

    public LatLonPoint getStartPos() { return query.getFromAndTo().getFrom(); }

    public LatLonPoint getTargetPos() { return query.getFromAndTo().getTo(); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeSerializable(this); }

    public static final Creator<BusRouteResult> CREATOR = new Creator<BusRouteResult>() {
        public BusRouteResult createFromParcel(Parcel in) { return (BusRouteResult) in.readSerializable(); }

        public BusRouteResult[] newArray(int size) { return new BusRouteResult[size]; }
    };
}
