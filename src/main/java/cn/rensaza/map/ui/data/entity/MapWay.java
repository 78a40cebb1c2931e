package cn.rensaza.map.ui.data.entity;

import android.os.Parcel;

import androidx.room.Entity;

/**
 * A planned route's two ends (WGS-84), kept as route history.
 */
@Entity(tableName = "map_way")
public class MapWay extends BaseEntity {

    private String startName;
    private double startLatitude;
    private double startLongitude;
    private String endName;
    private double endLatitude;
    private double endLongitude;

    public MapWay() {
    }

    protected MapWay(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        startName = in.readString();
        startLatitude = in.readDouble();
        startLongitude = in.readDouble();
        endName = in.readString();
        endLatitude = in.readDouble();
        endLongitude = in.readDouble();
    }

    public String getStartName() { return startName; }

    public void setStartName(String startName) { this.startName = startName; }

    public double getStartLatitude() { return startLatitude; }

    public void setStartLatitude(double startLatitude) { this.startLatitude = startLatitude; }

    public double getStartLongitude() { return startLongitude; }

    public void setStartLongitude(double startLongitude) { this.startLongitude = startLongitude; }

    public String getEndName() { return endName; }

    public void setEndName(String endName) { this.endName = endName; }

    public double getEndLatitude() { return endLatitude; }

    public void setEndLatitude(double endLatitude) { this.endLatitude = endLatitude; }

    public double getEndLongitude() { return endLongitude; }

    public void setEndLongitude(double endLongitude) { this.endLongitude = endLongitude; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(startName);
        dest.writeDouble(startLatitude);
        dest.writeDouble(startLongitude);
        dest.writeString(endName);
        dest.writeDouble(endLatitude);
        dest.writeDouble(endLongitude);
    }

    public static final Creator<MapWay> CREATOR = new Creator<MapWay>() {
        public MapWay createFromParcel(Parcel in) { return new MapWay(in); }

        public MapWay[] newArray(int size) { return new MapWay[size]; }
    };
}
