/*
 * Pairs one calculated route with the points it was planned for; the plan and end point are read
 * from that RoutePoisInfo on each call, so changes to it show up here.
 */
package com.ellaza.android.manager.bean;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RoutePlan;

/**
 * A calculated route with the points it was planned for.
 */
public class RouteInfo {
    private final RouteBase routeBase;
    private final RoutePoisInfo pois;

    public RouteInfo(RouteBase routeBase, RoutePoisInfo pois) {
        this.routeBase = routeBase;
        this.pois = pois;
    }

    public RouteBase getRouteBase() {
        return routeBase;
    }

    /**
     * Built anew from the points on every call, not stored with the route.
     */
    public RoutePlan getRoutePlan() {
        return pois.getRoutePlan();
    }

    public RoutePoisInfo getRoutePoisInfo() {
        return pois;
    }

    public Poi getEndPoi() {
        return pois.getEndPoi();
    }
}
