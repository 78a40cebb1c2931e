// Stand-in for the AMap SDK class of this name (AMap's cloud service and device SDK can't be had here).
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.List;

public class RideRouteResult extends RouteResult {
    private final RouteSearch.RideRouteQuery query;
    private final List<RidePath> paths;

    public RideRouteResult(RouteSearch.RideRouteQuery query, List<RidePath> paths) {
        super(query.getFromAndTo());
        this.query = query;
        this.paths = paths;
    }

    public RouteSearch.RideRouteQuery getRouteQuery() { return query; }

    public List<RidePath> getPaths() { return paths; }

    public static final Creator<RideRouteResult> CREATOR = new Creator<RideRouteResult>() {
        public RideRouteResult createFromParcel(Parcel in) { return (RideRouteResult) in.readSerializable(); }

        public RideRouteResult[] newArray(int size) { return new RideRouteResult[size]; }
    };
}
