package com.ellaza.android.manager;

import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.navi.RouteBase;

/**
 * One route calculation: the points to route and the listener of its events (RouteEventInfo); the
 * routes once calculated.
 */
public class RouteRequest {
    private final RoutePoisInfo routePoisInfo;
    private final Listener.GenericListener listener;
    private RouteBase[] routes;

    public RouteRequest(RoutePoisInfo routePoisInfo, Listener.GenericListener listener) {
        this.routePoisInfo = routePoisInfo;
        this.listener = listener;
    }

    public RoutePoisInfo getRoutePoisInfo() {
        return routePoisInfo;
    }

    Listener.GenericListener getListener() {
        return listener;
    }

    /** Best first; null until calculated. */
    public RouteBase[] getRoutes() {
        return routes;
    }

    void setRoutes(RouteBase[] routes) {
        this.routes = routes;
    }
}
