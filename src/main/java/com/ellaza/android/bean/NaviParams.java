package com.ellaza.android.bean;

/**
 * Parameters of the pending one-key navigation: the route to follow among those calculated.
 */
public class NaviParams {
    private int routeIndex;

    public int getRouteIndex() {
        return routeIndex;
    }

    public void setRouteIndex(int routeIndex) {
        this.routeIndex = routeIndex;
    }
}
