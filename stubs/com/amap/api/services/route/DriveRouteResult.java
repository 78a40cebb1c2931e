// Stand-in for the AMap SDK class of this name (AMap's cloud service and device SDK can't be had here).
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.List;

public class DriveRouteResult extends RouteResult {
    private final RouteSearch.DriveRouteQuery query;
    private final List<DrivePath> paths;

    public DriveRouteResult(RouteSearch.DriveRouteQuery query, List<DrivePath> paths) {
        super(query.getFromAndTo());
        this.query = query;
        this.paths = paths;
    }

    public RouteSearch.DriveRouteQuery getRouteQuery() { return query; }

    public List<DrivePath> getPaths() { return paths; }

    public static final Creator<DriveRouteResult> CREATOR = new Creator<DriveRouteResult>() {
        public DriveRouteResult createFromParcel(Parcel in) { return (DriveRouteResult) in.readSerializable(); }

        public DriveRouteResult[] newArray(int size) { return new DriveRouteResult[size]; }
    };
}
