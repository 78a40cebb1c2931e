package com.ellaza.android.manager;

/**
 * The route type of the current calculation; route types come with routes (issue 19).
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
