package com.ellaza.android.intermediate.map;

/**
 * Pauses the map's redraws while the app is not in front; the map view resumes them.
 */
public class MapRefreshController {
    private static final MapRefreshController INSTANCE = new MapRefreshController();

    public static MapRefreshController getInstance() {
        return INSTANCE;
    }

    public void setPaused(boolean paused) {
        MapViewController mapView = MapManager.getInstance().getMapView();
        if (mapView != null) {
            mapView.enableRefresh(!paused);
        }
    }
}
