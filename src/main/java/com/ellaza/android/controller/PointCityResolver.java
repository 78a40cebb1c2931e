package com.ellaza.android.controller;

import android.graphics.Point;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.query.controller.CurrCityManager;

/**
 * The city of a map point, from the administrative regions, and the switch of the current city to
 * a place's city.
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

	/** Makes the place's city the current one; a city that is not known is ignored. */
	public void setCity(Poi cityPoi, boolean changed) {
		PoiCity city = CityManager.getInstance().getCity(cityPoi.getCity());
		if (city != null) {
			CurrCityManager.getInstance().setCurrentCity(city);
		}
	}
}
