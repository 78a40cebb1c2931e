package com.ellaza.android.manager;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Route calculations of the user's routes and of automatic re-routes; their listeners hear each
 * calculation's events.
 */
public class RouteManager {
    private static final RouteManager INSTANCE = new RouteManager();
    private final CopyOnWriteArrayList<Listener.GenericListener<RouteEventInfo>> routeListeners =
            new CopyOnWriteArrayList<Listener.GenericListener<RouteEventInfo>>();
    private final CopyOnWriteArrayList<Listener.GenericListener<RouteEventInfo>> autoRouteListeners =
            new CopyOnWriteArrayList<Listener.GenericListener<RouteEventInfo>>();

    public static RouteManager getInstance() {
        return INSTANCE;
    }

    public void addRouteListener(Listener.GenericListener<RouteEventInfo> l) {
        routeListeners.add(l);
    }

    public void addAutoRouteListener(Listener.GenericListener<RouteEventInfo> l) {
        autoRouteListeners.add(l);
    }

    /** An event of a calculation; the route and the re-route listeners hear it alike. */
    public void sendRouteEvent(RouteEventInfo event) {
        for (Listener.GenericListener<RouteEventInfo> l : routeListeners) {
            l.onEvent(event);
        }
        for (Listener.GenericListener<RouteEventInfo> l : autoRouteListeners) {
            l.onEvent(event);
        }
    }
}
