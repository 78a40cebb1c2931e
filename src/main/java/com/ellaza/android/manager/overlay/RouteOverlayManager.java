package com.ellaza.android.manager.overlay;

import android.util.SparseArray;

import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.map.RouteOverlay;
import com.ellaza.navi.RouteBase;

/**
 * The drawn routes, one item per route type.
 */
public class RouteOverlayManager {
    private static final RouteOverlayManager INSTANCE = new RouteOverlayManager();
    private final SparseArray<RouteOverlayItem> items = new SparseArray<RouteOverlayItem>();

    public static RouteOverlayManager getInstance() {
        return INSTANCE;
    }

    public static class RouteOverlayItem {
        private final RouteOverlay routeOverlay;

        RouteOverlayItem(RouteOverlay routeOverlay) {
            this.routeOverlay = routeOverlay;
        }

        public RouteOverlay getRouteOverlay() {
            return routeOverlay;
        }
    }

    /** Null when no route of that type is drawn. */
    public RouteOverlayItem getRouteOverlayItem(int routeType) {
        return items.get(routeType);
    }

    /** Draws the route as the one of its type, in place of the one drawn before; null takes it off. */
    public void showRoute(int routeType, RouteBase route) {
        RouteOverlayItem old = items.get(routeType);
        if (old != null) {
            MapManager.getInstance().removeOverlay(old.routeOverlay);
            items.remove(routeType);
        }
        if (route != null) {
            RouteOverlayItem item = new RouteOverlayItem(new RouteOverlay(route));
            items.put(routeType, item);
            MapManager.getInstance().addOverlay(item.routeOverlay);
        }
    }
}
