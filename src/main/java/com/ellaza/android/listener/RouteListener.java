package com.ellaza.android.listener;

/**
 * A route state listener that hears a complete calculation as a success.
 */
public interface RouteListener extends RouteStateListener {
    void onRouteSuccess();

    @Override
    default void onRouteComplete() {
        onRouteSuccess();
    }
}
