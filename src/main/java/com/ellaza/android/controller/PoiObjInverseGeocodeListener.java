/*
 * Callback through which a geocoded place is handed back to its caller.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

public interface PoiObjInverseGeocodeListener {
	void onGeocoded(Poi poi);
}
