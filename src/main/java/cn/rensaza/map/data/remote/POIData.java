/*
 * Gson model of one POI from a search service, with contact details and a point geometry.
 */
package cn.rensaza.map.data.remote;

import com.google.gson.annotations.SerializedName;

/**
 * POI数据旧对象
 */

public class POIData {
    /**
     * The value is read from either a "name" or an "fname" key.
     */
    @SerializedName(value = "name", alternate = "fname")
    public String name;
    public String address;
    public String phone;
    public String pac;
    public String website;
    public String featuregui;

    @SerializedName("geometry")
    public Geometry geometry;

    public static class Geometry {
        public String type;
        /**
         * Stored as [lon, lat]; TDTWord reads index 1 as latitude.
         */
        public double[] coordinates;
    }
}
