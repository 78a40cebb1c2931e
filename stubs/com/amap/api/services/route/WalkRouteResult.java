// Stand-in for the AMap SDK class of this name (AMap's cloud service and device SDK can't be had here).
// Results travel in Bundles as Parcelables; their content is parcelled by Java serialization.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;
import java.util.List;

public class WalkRouteResult implements Parcelable, Serializable {
    private final RouteSearch.WalkRouteQuery query;
    private final List<WalkPath> paths;

    public WalkRouteResult(RouteSearch.WalkRouteQuery query, List<WalkPath> paths) {
        this.query = query;
        this.paths = paths;
    }

    public RouteSearch.WalkRouteQuery getRouteQuery() { return query; }

    public List<WalkPath> getPaths() { return paths; }

    public LatLonPoint getStartPos() { return query.getFromAndTo().getFrom(); }

    public LatLonPoint getTargetPos() { return query.getFromAndTo().getTo(); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeSerializable(this); }

    public static final Creator<WalkRouteResult> CREATOR = new Creator<WalkRouteResult>() {
        public WalkRouteResult createFromParcel(Parcel in) { return (WalkRouteResult) in.readSerializable(); }

        public WalkRouteResult[] newArray(int size) { return new WalkRouteResult[size]; }
    };
}
