package com.ellaza.android.query.controller;

import com.ellaza.android.manager.LocationManager;
import com.ellaza.android.query.bean.PoiCity;

/**
 * The city searches run in: the city of my position until another city is switched to.
 */
public class CurrCityManager {
    private static final CurrCityManager INSTANCE = new CurrCityManager();
    private PoiCity currentCity;

    public static CurrCityManager getInstance() {
        return INSTANCE;
    }

    /** Null when my position is in no known city. */
    public synchronized PoiCity getCurrentCity() {
        if (currentCity == null) {
            CityManager cities = CityManager.getInstance();
            currentCity = cities.getCity(cities.getCityName(LocationManager.getInstance().getMyPosition().getPoint()));
        }
        return currentCity;
    }

    public synchronized void setCurrentCity(PoiCity city) {
        currentCity = city;
    }
}
