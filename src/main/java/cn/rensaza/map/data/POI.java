package cn.rensaza.map.data;

import cn.rensaza.Latlon;
import cn.rensaza.map.data.remote.POIData;
import cn.rensaza.traffic.SimplePOI;

/**
 * A point the app shows or hands between screens: a SimplePOI with its address.
 */
public class POI extends SimplePOI {
    public String address;

    /**
     * coordinates hold longitude at index 0 and latitude at index 1.
     */
    public static POI fromPOIData(POIData data) {
        POI poi = new POI();
        poi.name = data.name;
        poi.address = data.address;
        poi.latlon = new Latlon(data.geometry.coordinates[1], data.geometry.coordinates[0]);
        return poi;
    }
}
