/*
 * Holds a named place with a coordinate and a source-type code, plus a static check for whether
 * two places share a coordinate.
 */
package cn.rensaza.traffic;

import cn.rensaza.Latlon;

public class SimplePOI {
    public String name;
    public Latlon latlon = new Latlon(361,361);//361超出经纬度范围，表示未设置的坐标
    /**
     * Expected to hold one of the SOURCE_TYPE_ constants below.
     */
    public int sourceType;

    public static final int SOURCE_TYPE_NORMAL_POI = 0;//普通的地点
    public static final int SOURCE_TYPE_MY_LOCATION = 1;
    public static final int SOURCE_TYPE_MAP_CENTER = 2;
    public static final int SOURCE_TYPE_SUBWAY = 15;//地铁POI
    public static final int SOURCE_TYPE_MAP_POI = 16;//地图点选的POI
    public static final int SOURCE_TYPE_CLICKED_SELECT_POINT = 12;//地图点选

    public static boolean isPositionEqual(SimplePOI simplePOI1, SimplePOI simplePOI2){
        // Returns false when either place or the first coordinate is null; otherwise Latlon.equals
        // on the first coordinate decides.
        if((simplePOI1 == null) || (simplePOI2 == null) || (simplePOI1.latlon == null) || (!simplePOI1.latlon.equals(simplePOI2.latlon))){
            return false;
        }else{
            return true;
        }
    }
}
