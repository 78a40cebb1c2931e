package com.ellaza.android.map;

import android.view.ViewGroup;

import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.intermediate.map.MapViewController;
import com.ellaza.android.layout.MainViews;

/**
 * Readies the navigation's map for its pages.
 */
public class MapController {
    /** Puts the map view back on the map layer, out of a host app's layout that embedded it. */
    public static void prepareMap() {
        MapViewController mapView = MapManager.getInstance().getMapView();
        if (mapView == null || mapView.getParent() == MainViews.mapLayer) {
            return;
        }
        if (mapView.getParent() != null) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
        MainViews.mapLayer.addView(mapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
