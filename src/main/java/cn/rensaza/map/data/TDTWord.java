/*
 * Represents one search term or place: its text, optional coordinates and address, and a source
 * type. It can be built from raw values, a remote POIData or a POI, and converted back with toPOI.
 * equals compares only word and address, while the cached hash also includes type.
 */
package cn.rensaza.map.data;

import cn.rensaza.Latlon;
import cn.rensaza.map.data.remote.POIData;

/**
 * 天地图检索词对象
 */
public class TDTWord {

    /**
     * Values for type: 0 for history entries, 1 for POIs.
     */
    public static final int SOURCE_TYPE_HISTORY = 0;
    public static final int SOURCE_TYPE_NORMAL_POI = 1;

    public String word;
    public Latlon latlon;
    public String address;

    public int type;

    public TDTWord() {
    }

    public TDTWord(String word) {
        this(word, null);
    }

    public TDTWord(String word, Latlon latlon) {
        this(word, latlon, null);
    }

    public TDTWord(String word, Latlon latlon, String address) {
        // With no type given it defaults to 0, which is SOURCE_TYPE_HISTORY.
        this(word, latlon, address, 0);
    }

    public TDTWord(String word, Latlon latlon, String address, int type) {
        this.word = word;
        this.latlon = latlon;
        this.address = address;
        this.type = type;
    }

    public TDTWord(POIData in) {
        this.word = in.name;
        this.address = in.address;
        // The coordinates array is in [lon, lat] order, so index 1 is latitude. It needs geometry
        // with at least two entries.
        this.latlon = new Latlon(in.geometry.coordinates[1], in.geometry.coordinates[0]);
        this.type = SOURCE_TYPE_NORMAL_POI;
    }

    public static TDTWord fromPOI(POI poi) {
        TDTWord result = new TDTWord();
        result.word = poi.name;
        result.latlon = poi.latlon;
        result.address = poi.address;
        result.type = SOURCE_TYPE_NORMAL_POI;
        return result;
    }

    /**
     * Lazily cached hash; 0 means not computed yet.
     */
    private volatile int hashCode = 0;

    @Override
    public int hashCode() {
        if (hashCode == 0) {
            int result = 17;
            // Example: type 1 with null word and address gives 17 + 37 + 1 = 55.
            result += 37 + type;
            if (word != null) {
                result += word.hashCode();
            }
            hashCode = address != null ? result + address.hashCode() : result;
        }
        return hashCode;
    }

    @Override
    public boolean equals(Object o) {

        if (o == null) {
            return false;
        }
        if (o instanceof TDTWord) {
            TDTWord r = (TDTWord) o;
            // Two values match when both are null or equal. type and latlon are not compared.
            if ((word != null && word.equals(r.word)) || (word == null && word == r.word)) {
                if ((address != null && address.equals(r.address)) || (address == null && address == r.address)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public TDTWord clone() {
        // latlon is copied into a new object and address is shared. type is not copied, so the
        // clone has type 0.
        final TDTWord result = new TDTWord(this.word);
        if (latlon != null) {
            result.latlon = new Latlon(latlon.lat, latlon.lon);
        }
        result.address = this.address;
        return result;
    }

    @Override
    public String toString() {
        return word;
    }

    /**
     * The returned POI shares this object's latlon instance rather than a copy.
     */
    public POI toPOI() {
        POI result = new POI();
        result.name = this.word;
        result.latlon = this.latlon;
        result.address = this.address;

        return result;
    }
}
