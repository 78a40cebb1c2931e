package com.fenmerex.navi.util.favoritesuggestiontask;

import com.ellaza.android.query.bean.Poi;

/**
 * A favourite as the cloud keeps it: name, address, city, position and entry point (1e-5 degrees).
 */
public class FavoriteModel {
    private String name, address, city;
    private int lon, lat, naviLon, naviLat;

    public static FavoriteModel poi2Favorite(Poi poi) {
        FavoriteModel model = new FavoriteModel();
        model.name = poi.getName();
        model.address = poi.getAddress();
        model.city = poi.getCity();
        model.lon = poi.getLon();
        model.lat = poi.getLat();
        model.naviLon = poi.getNaviLon();
        model.naviLat = poi.getNaviLat();
        return model;
    }
}
