package com.ellaza.android.controller;

import android.graphics.Point;

import com.ellaza.android.query.controller.CityManager;

/**
 * The city of a map point, from the administrative regions.
 */
public class PointCityResolver {
    public static final class Holder {
        public static final PointCityResolver instance = new PointCityResolver();
    }

    public static final class InstanceHolder {
        public static final PointCityResolver INSTANCE = Holder.instance;
    }

    /** The city name, e.g. "杭州市"; null when no region is known. */
    public String getCityName(Point point) {
        return CityManager.getInstance().getCityName(point);
    }
}
