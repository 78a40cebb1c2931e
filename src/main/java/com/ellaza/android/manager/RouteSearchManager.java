package com.ellaza.android.manager;

/**
 * The route type of the current calculation: 0, the only type the program plans.
 */
public class RouteSearchManager {
    private static final RouteSearchManager INSTANCE = new RouteSearchManager();
    private int searchRouteType;

    public static RouteSearchManager getInstance() {
        return INSTANCE;
    }

    public int getSearchRouteType() {
        return searchRouteType;
    }
}
