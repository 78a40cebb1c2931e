/*
 * A list of Mapbox LatLng points that can be written to a Parcel. It writes the count and then
 * each point's latitude and longitude as doubles, and CREATOR reads them back in that order. No
 * other LatLng field is written.
 */
package cn.rensaza.map.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;

/**
 * A ring or line of a feature's geometry that can travel in a Bundle.
 */
public class ParcelableLatlngList extends ArrayList<LatLng> implements Parcelable {

    public ParcelableLatlngList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size());
        for (LatLng latLng : this) {
            dest.writeDouble(latLng.getLatitude());
            dest.writeDouble(latLng.getLongitude());
        }
    }

    public static final Parcelable.Creator<ParcelableLatlngList> CREATOR = new Parcelable.Creator<ParcelableLatlngList>() {
        @Override
        public ParcelableLatlngList createFromParcel(Parcel source) {
            ParcelableLatlngList list = new ParcelableLatlngList();
            // The count read first sets how many points follow. The LatLng arguments are evaluated
            // left to right, so latitude is read before longitude, as they were written. An empty
            // list writes 0 and comes back empty.
            for (int i = source.readInt(); i > 0; i--) list.add(new LatLng(source.readDouble(), source.readDouble()));
            return list;
        }

        @Override
        public ParcelableLatlngList[] newArray(int size) {
            return new ParcelableLatlngList[size];
        }
    };
}
