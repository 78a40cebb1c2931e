package com.ellaza.android.query.poisearch.response;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.mapdal.PoiItem;

/**
 * Maps the engine's POI records to the app's Poi.
 */
public class RespMapper {
    public static Poi mapPoiItem(PoiItem item, int category) {
        Poi poi = Poi.poiItem2Poi(item);
        poi.setCategory(category);
        return poi;
    }
}
