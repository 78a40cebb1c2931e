package com.ellaza.android.module;

/**
 * Starts nothing yet. Route planning and guidance come with issue 19.
 */
public class RouteModule implements Module {
    @Override
    public void start() {
    }
}
