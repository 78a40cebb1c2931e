// Stand-in for the AMap SDK class of this name (AMap's cloud service and device SDK can't be had here).
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.List;

public class WalkRouteResult extends RouteResult {
    private final RouteSearch.WalkRouteQuery query;
    private final List<WalkPath> paths;

    public WalkRouteResult(RouteSearch.WalkRouteQuery query, List<WalkPath> paths) {
        super(query.getFromAndTo());
        this.query = query;
        this.paths = paths;
    }

    public RouteSearch.WalkRouteQuery getRouteQuery() { return query; }

    public List<WalkPath> getPaths() { return paths; }

    public static final Creator<WalkRouteResult> CREATOR = new Creator<WalkRouteResult>() {
        public WalkRouteResult createFromParcel(Parcel in) { return (WalkRouteResult) in.readSerializable(); }

        public WalkRouteResult[] newArray(int size) { return new WalkRouteResult[size]; }
    };
}
