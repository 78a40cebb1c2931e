package com.ellaza.android.query.inverse;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.poiquery.InverseGeocoder;

/**
 * The engine's answer for a point: the nearest POI label and road.
 */
public class InverseGeocodeResult {
    private final InverseGeocoder.Result result;

    public InverseGeocodeResult(InverseGeocoder.Result result) {
        this.result = result;
    }

    /** Null when the engine found nothing near the point. */
    public Object getInverseGeocodeObject() {
        return result;
    }

    /**
     * Named after the nearest POI, else the road; the address is the district and the road. Null
     * when the engine found nothing.
     */
    public Poi toPOI() {
        if (result == null) {
            return null;
        }
        Poi poi = new Poi();
        poi.setPoint(result.point);
        poi.setName(result.poiName != null ? result.poiName : result.roadName);
        String region = CityManager.getInstance().getNameWithoutProvice(
                CityManager.getInstance().getLocationRegionName(result.point));
        poi.setAddress((region == null ? "" : region) + (result.roadName == null ? "" : result.roadName));
        return poi;
    }
}
