// Stand-in for the AMap SDK class of this name (AMap's cloud service and device SDK can't be had here).
// Paths travel in Bundles as Parcelables; their content is parcelled by Java serialization.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Path implements Parcelable, Serializable {
    private final float distance;
    private final long duration;

    public Path(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    public float getDistance() { return distance; }

    public long getDuration() { return duration; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeSerializable(this); }

    public static final Creator<Path> CREATOR = new Creator<Path>() {
        public Path createFromParcel(Parcel in) { return (Path) in.readSerializable(); }

        public Path[] newArray(int size) { return new Path[size]; }
    };
}
