// Stand-in for the AMap SDK class of this name (AMap's cloud service and device SDK can't be had here).
// Results travel in Bundles as Parcelables; their content is parcelled by Java serialization.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;
import java.util.List;

public class DriveRouteResult implements Parcelable, Serializable {
    private final RouteSearch.DriveRouteQuery query;
    private final List<DrivePath> paths;

    public DriveRouteResult(RouteSearch.DriveRouteQuery query, List<DrivePath> paths) {
        this.query = query;
        this.paths = paths;
    }

    public RouteSearch.DriveRouteQuery getRouteQuery() { return query; }

    public List<DrivePath> getPaths() { return paths; }

    public LatLonPoint getStartPos() { return query.getFromAndTo().getFrom(); }

    public LatLonPoint getTargetPos() { return query.getFromAndTo().getTo(); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeSerializable(this); }

    public static final Creator<DriveRouteResult> CREATOR = new Creator<DriveRouteResult>() {
        public DriveRouteResult createFromParcel(Parcel in) { return (DriveRouteResult) in.readSerializable(); }

        public DriveRouteResult[] newArray(int size) { return new DriveRouteResult[size]; }
    };
}
