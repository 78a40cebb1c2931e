package com.ellaza.android.listener;

/**
 * The route plan's calculation as RouteHelper tells it: started, failed (1 no map data, 2 failed or
 * cancelled), complete.
 */
public interface RouteStateListener {
    void onRouteStart();

    void onRouteFail(int errorCode);

    void onRouteComplete();
}
