/*
 * Holds one saved place (label, address, coordinates and a collected flag) so it can be passed
 * between Android components through a Parcel. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, including the cached hash. fromPOI builds an instance from a
 * POI.
 */
package cn.rensaza.map.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收藏夹数据对象
 */
public class Collection implements Parcelable{
    public String word;
    public String address;

    public double lat;
    public double lon;

    public boolean isCollected;

    public Collection() {
    }

    /**
     * Fields are read back in the same order writeToParcel writes them, so a change to one method
     * must be made in the other too.
     */
    protected Collection(Parcel in) {
        word = in.readString();
        address = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
        isCollected = in.readByte() != 0;
        // Restores the cached hash, so the copy skips recomputing it and keeps the sender's value
        // even if that was still 0.
        hashCode = in.readInt();
    }

    public static final Creator<Collection> CREATOR = new Creator<Collection>() {
        @Override
        public Collection createFromParcel(Parcel in) {
            return new Collection(in);
        }

        @Override
        public Collection[] newArray(int size) {
            return new Collection[size];
        }
    };

    /**
     * Lazily cached hash of word and address; 0 means not yet computed. Once set it is not
     * recomputed if word or address change afterwards.
     */
    private volatile int hashCode = 0;

    @Override
    public int hashCode() {
        // Example: with word and address both null the result is 34. Otherwise each non-null
        // string's hash is added to 34.
        if (hashCode == 0) {
            int result = 34;
            if (word != null) {
                result = 34 + word.hashCode();
            }
            hashCode = address != null ? result + address.hashCode() : result;
        }
        return hashCode;
    }

    /**
     * Needs non-null poi and poi.latlon. isCollected stays false and the hash is computed on first
     * use.
     */
    public static Collection fromPOI(POI poi) {
        Collection result = new Collection();
        result.word = poi.name;
        result.address = poi.address;
        result.lat = poi.latlon.lat;
        result.lon = poi.latlon.lon;

        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(word);
        dest.writeString(address);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeByte((byte) (isCollected ? 1 : 0));
        dest.writeInt(hashCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
