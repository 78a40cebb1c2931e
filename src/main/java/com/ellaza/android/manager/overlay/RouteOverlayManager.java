package com.ellaza.android.manager.overlay;

import android.util.SparseArray;

import com.ellaza.map.RouteOverlay;

/**
 * The drawn routes, one item per route type; routes come with issue 19.
 */
public class RouteOverlayManager {
    private static final RouteOverlayManager INSTANCE = new RouteOverlayManager();
    private final SparseArray<RouteOverlayItem> items = new SparseArray<RouteOverlayItem>();

    public static RouteOverlayManager getInstance() {
        return INSTANCE;
    }

    public static class RouteOverlayItem {
        private RouteOverlay routeOverlay;

        public RouteOverlay getRouteOverlay() {
            return routeOverlay;
        }
    }

    /** Null when no route of that type is drawn. */
    public RouteOverlayItem getRouteOverlayItem(int routeType) {
        return items.get(routeType);
    }
}
