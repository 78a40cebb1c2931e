// Stand-in for the AMap SDK class of this name (AMap's cloud service and device SDK can't be had here).
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.List;

public class BusRouteResult extends RouteResult {
    private final RouteSearch.BusRouteQuery query;
    private final List<BusPath> paths;

    public BusRouteResult(RouteSearch.BusRouteQuery query, List<BusPath> paths) {
        super(query.getFromAndTo());
        this.query = query;
        this.paths = paths;
    }

    public RouteSearch.BusRouteQuery getRouteQuery() { return query; }

    public List<BusPath> getPaths() { return paths; }

    public static final Creator<BusRouteResult> CREATOR = new Creator<BusRouteResult>() {
        public BusRouteResult createFromParcel(Parcel in) { return (BusRouteResult) in.readSerializable(); }

        public BusRouteResult[] newArray(int size) { return new BusRouteResult[size]; }
    };
}
