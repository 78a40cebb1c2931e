/*
 * Carries the parameters of one search: keywords, city, class and a search area. The area is
 * either a circle around a POI or a rectangle, each encoded as a string. setGeoArgs instead fills
 * a center, zoom and bounding-box string.
 */
package cn.rensaza.map.data;

import cn.rensaza.Latlon;

/**
 * 查询对象
 */
public class DataQuery {
    public String city;
    public String words;
    public String queryClass;
    public String area;
    public String atWhere;
    public POI poi;
    public Latlon center;
    public String bbox;
    public int zoom;
    public boolean nearby;

    public DataQuery() {
    }

    /**
     * Copies only city, words, queryClass, area, poi and atWhere. center, bbox, zoom and nearby
     * keep their defaults (null, 0, false).
     */
    public DataQuery(DataQuery src) {
        city = src.city;
        words = src.words;
        queryClass = src.queryClass;
        area = src.area;
        poi = src.poi;
        atWhere = src.atWhere;
    }

    /**
     * 设置查询区域
     *
     * @param center 圆心
     * @param radius 半径
     */
    public void setAreaCircle(POI center, int radius) {

        // Without a POI position the call does nothing and leaves the previous area, center and
        // poi in place.
        if (center == null || center.latlon == null) {
            return;
        }
        this.center = center.latlon;
        this.poi = center;
        setAreaCircle(center.latlon, radius);
    }

    private void setAreaCircle(Latlon center, int radius) {
        // Longitude comes first. Example: lon 116.4, lat 39.9, radius 500 gives "116.4,39.9,500".
        area = center.lon + "," + center.lat + "," + radius;
    }

    /**
     * 直接设置矩形
     */
    public void setAreaRect(Latlon tl, Latlon br, int level) {
        // Produces a query-string fragment that starts with "&", with tl giving the minimums and
        // br the maximums.
        area = "&minX=" + String.valueOf(tl.lon) + "&minY=" + String.valueOf(tl.lat) + "&maxX=" + String.valueOf(br.lon) + "&maxY=" + String.valueOf(br.lat) + "&level=" + String.valueOf(level);
    }


    /**
     * 直接设置区域
     */
    public void setGeoArgs(Latlon tl, Latlon br, int level) {
        // Center is the midpoint of the corners. Example: tl (lat 40, lon 116) and br (lat 39, lon
        // 117) give center (39.5, 116.5) and bbox "116.0,40.0,117.0,39.0".
        this.center = new Latlon((tl.lat + br.lat) / 2, (tl.lon + br.lon) / 2);
        this.zoom = level;
        this.bbox = String.valueOf(tl.lon) + "," + String.valueOf(tl.lat) + "," + String.valueOf(br.lon) + "," + String.valueOf(br.lat);
    }
}
