package cn.rensaza.map.data.remote;

import com.b.a.a.c_2;

/**
 * POI数据旧对象
 */

public class POIData {
    @c_2(a = "name", b = "fname")
    public String name;
    public String address;
    public String phone;
    public String pac;
    public String website;
    public String featuregui;

    @c_2(a = "geometry")
    public Geometry geometry;

    public static class Geometry {
        public String type;
        /**
         * Holds longitude at index 0 and latitude at index 1, which is how TDTWord reads them.
         */
        public double[] coordinates;
    }
}
