/*
 * A map view that only passes its context to NaviMapView's constructor.
 */
package com.ellaza.android.intermediate.map;

import android.content.Context;

import com.ellaza.map.NaviMapView;

/**
 * The app's navigation map view.
 */
public class MapViewController extends NaviMapView {
    public MapViewController(Context context) {
        super(context);
    }
}
