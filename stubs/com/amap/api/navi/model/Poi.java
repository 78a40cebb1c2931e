// Stand-in for the AMap navigation SDK class of this name (AMap's navigation host can't be had here).
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLng;

public class Poi {
    private final String name;
    private final LatLng coordinate;
    private final String poiId;

    public Poi(String name, LatLng coordinate, String poiId) {
        this.name = name;
        this.coordinate = coordinate;
        this.poiId = poiId;
    }

    public String getName() { return name; }

    public LatLng getCoordinate() { return coordinate; }

    public String getPoiId() { return poiId; }
}
