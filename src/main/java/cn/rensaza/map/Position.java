/*
 * Holds a geographic point in degrees plus optional accuracy, speed, altitude and a source type,
 * and can travel as a Parcel or be serialized. Every constructor except the Parcel one wraps
 * latitude and longitude into range. The long-based constructor also keeps its raw values as keys
 * for completelyEquals. equals and hashCode compare on a rounded grid, and distanceBetween gives a
 * great-circle distance in meters.
 */
package cn.rensaza.map;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rensaza.model.XMapData;

import java.io.Serializable;

public class Position implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;
    public double lat;
    public double lon;
    public float accuracy = 0;
    public int type = 2;
    private float speed;
    private double altitude;
    private boolean speedSet;
    private boolean altitudeSet;
    /**
     * Raw values from the long constructor; 0 means unset, and completelyEquals refuses to match
     * when both are 0.
     */
    private long latKey = 0;
    private long lonKey = 0;

    public Position(Position loc) {
        this(loc.lat, loc.lon, 0.0f);
        latKey = loc.latKey;
        lonKey = loc.lonKey;
    }

    public Position(double lat, double lon) {
        this(lat, lon, 0.0f);
    }

    public Position(Parcel in) {
        lat = in.readDouble();
        lon = in.readDouble();
        accuracy = in.readFloat();
        type = in.readInt();
    }

    public Position(double lat, double lon, float accuracyMeters) {
        // Java's % keeps the dividend's sign: latitude 100 gives (370 % 180) - 90 = -80, and
        // longitude 190 gives (730 % 360) - 180 = -170. Latitudes below -270 or longitudes below
        // -540 stay out of range.
        this.lat = ((lat + 90 + 180) % 180) - 90;
        this.lon = ((lon + 180 + 360) % 360) - 180;
        accuracy = accuracyMeters;
        altitudeSet = false;
        speedSet = false;
    }

    public Position(long lat, long lon){
        this(XMapData.long2doubleForLatLon(lat), XMapData.long2doubleForLatLon(lon));
        latKey = lat;
        lonKey = lon;
    }

    /**
     * Splits at the first comma, or at the first space if there is no comma, so both "30.5,120.1"
     * and the toString form parse. With neither, the index stays -1 and substring throws
     * StringIndexOutOfBoundsException.
     */
    public Position(String template) {
        int delimeter = -1;
        if (template.indexOf(",") > -1) {
            delimeter = template.indexOf(",");
        } else if (template.indexOf(" ") > -1) {
            delimeter = template.indexOf(" ");
        }
        lat = Double.parseDouble(template.substring(0, delimeter));
        lat = ((lat + 90 + 180) % 180) - 90;
        lon = Double.parseDouble(template.substring(delimeter + 1));
        lon = ((lon + 180 + 360) % 360) - 180;
    }

    /**
     * The law of cosines gives the central angle in degrees, then ×60 nautical miles per degree,
     * ×1.1515 miles each, ×1609.344 meters per mile. Math.min stops rounding for identical points
     * from pushing the cosine above 1, where acos returns NaN.
     */
    public static double distanceBetween(double lat1, double long1,
                                         double lat2, double long2) {
        double length = rad2deg(
                Math.acos(Math.min(1.0, Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) +
                        Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) *
                                Math.cos(deg2rad(long1 - long2))))) * 60 * 1.1515 * 1609.344;
        return length;
    }

    /**
     * Computes the distance between two positions.
     *
     * @param p1 Position.
     * @param p2 Position.
     * @return Distance in meters.
     */
    public static float distanceBetween(Position p1, Position p2) {
        // A missing point counts as infinitely far: Integer.MAX_VALUE, widened to float.
        if (p1 == null || p2 == null) {
            return Integer.MAX_VALUE;
        }

        float[] distance = new float[1];
        distance[0] = (float) distanceBetween(p1.getLat(), p1.getLon(), p2.getLat(), p2.getLon());
        // The cast drops fractional meters, so 1234.9 m comes back as 1234.
        return (int) distance[0];
    }

    public static double deg2rad(double deg) {
        return (deg / 180.0 * Math.PI);
    }

    public static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Only lat, lon and accuracy carry over; type resets to 2, and the keys, speed and altitude
     * are not copied.
     */
    public Position clone() {
        return new Position(lat, lon, accuracy);
    }

    /**
     * True only when both sides hold the same nonzero raw keys, so points built from doubles never
     * match, even at equal coordinates.
     */
    public boolean completelyEquals(Position position) {
        if (latKey == 0 && lonKey == 0) {
            return false;
        }
        if (position.latKey == 0 && position.lonKey == 0) {
            return false;
        }
        return latKey == position.latKey && lonKey == position.lonKey;
    }

    public void copyPosition(Position location) {
        lat = location.lat;
        lon = location.lon;
        accuracy = location.accuracy;
        type = location.type;
        latKey = location.latKey;
        lonKey = location.lonKey;
        // Takes the altitude value, but leaves the hasAltitude flag, speed and hasSpeed as they
        // were.
        altitude = location.getAltitude();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Position other = (Position) obj;
        // Coordinates on the same 1e-4 degree grid cell (about 11 m of latitude) count as equal,
        // the cell hashCode uses.
        return Math.round(other.lat * 10000) == Math.round(lat * 10000)
                && Math.round(other.lon * 10000) == Math.round(lon * 10000);

    }

    public float getAccuracy() {
        return accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public final double getLat() {
        return lat;
    }

    public final double getLon() {
        return lon;
    }

    public float getSpeed() {
        return speed;
    }

    public int getType() {
        return type;
    }

    public boolean hasAltitude() {
        return altitudeSet;
    }

    public boolean hasSpeed() {
        return speedSet;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Uses the same 1e-4 rounding as equals, so positions that are equal share a hash.
        hash = 97 * hash + (int) Math.round(lat * 10000);
        hash = 97 * hash + (int) Math.round(lon * 10000);
        return hash;
    }

    public void setAccuracy(float accuracyMeters) {
        accuracy = accuracyMeters;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
        altitudeSet = true;
    }

    /**
     * A null provider or any other name maps to 2, the default type.
     */
    public void setProvider(String provider) {
        if ("gps".equals(provider)) {
            type = 0;
        } else if ("Tigerknows".equals(provider)) {
            type = 1;
        } else {
            type = 2;
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        speedSet = true;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(lat).append(" ").append(lon);
        return builder.toString();
    }

    /**
     * Writes only the four fields the Parcel constructor reads, in the same order; speed, altitude
     * and the keys do not cross a Parcel.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeFloat(accuracy);
        dest.writeInt(type);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public Position createPosition(Parcel in) {
            return new Position(in);
        }

        public Position[] newPositionArray(int size) {
            return new Position[size];
        }

        public Object createFromParcel(Parcel source) {
            return createPosition(source);
        }

        public Object[] newArray(int size) {
            return newPositionArray(size);
        }
    };
}
