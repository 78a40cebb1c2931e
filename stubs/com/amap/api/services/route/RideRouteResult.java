// Stand-in for the AMap SDK class of this name (AMap's cloud service and device SDK can't be had here).
// Results travel in Bundles as Parcelables; their content is parcelled by Java serialization.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;
import java.util.List;

public class RideRouteResult implements Parcelable, Serializable {
    private final RouteSearch.RideRouteQuery query;
    private final List<RidePath> paths;

    public RideRouteResult(RouteSearch.RideRouteQuery query, List<RidePath> paths) {
        this.query = query;
        this.paths = paths;
    }

    public RouteSearch.RideRouteQuery getRouteQuery() { return query; }

    public List<RidePath> getPaths() { return paths; }

    public LatLonPoint getStartPos() { return query.getFromAndTo().getFrom(); }

    public LatLonPoint getTargetPos() { return query.getFromAndTo().getTo(); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeSerializable(this); }

    public static final Creator<RideRouteResult> CREATOR = new Creator<RideRouteResult>() {
        public RideRouteResult createFromParcel(Parcel in) { return (RideRouteResult) in.readSerializable(); }

        public RideRouteResult[] newArray(int size) { return new RideRouteResult[size]; }
    };
}
