// Stand-in for the AMap SDK class of this name (AMap's cloud service can't be had here): the ends of
// a result's query. Results travel in Bundles as Parcelables; their content is parcelled by Java
// serialization.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;

public abstract class RouteResult implements Parcelable, Serializable {
    private final RouteSearch.FromAndTo fromAndTo;

    RouteResult(RouteSearch.FromAndTo fromAndTo) {
        this.fromAndTo = fromAndTo;
    }

    public LatLonPoint getStartPos() { return fromAndTo.getFrom(); }

    public LatLonPoint getTargetPos() { return fromAndTo.getTo(); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeSerializable(this); }
}
