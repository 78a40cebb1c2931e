package com.ellaza.android.manager;

import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.controller.RouteResultController;
import com.ellaza.android.logic.FDLogic;
import com.ellaza.android.manager.bean.RouteInfo;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.manager.overlay.OverlayMonitor;
import com.ellaza.android.manager.overlay.RouteOverlayManager;
import com.ellaza.android.manager.overlay.WaypointOverlayManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.navi.RouteBase;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The route plan: its points and options, its calculation and the routes it gave. A finished
 * calculation shows the first route on the map with the vias' markers and has the engine find the
 * restrictions along it. Listeners hear START, then COMPLETE, FAIL or CANCEL.
 */
public class RoutePlanManager {
    private static final RoutePlanManager INSTANCE = new RoutePlanManager();
    private final RoutePoisInfo routePoisInfo = new RoutePoisInfo();
    private final CopyOnWriteArrayList<Listener.GenericListener<NaviRouteEventInfo>> listeners =
            new CopyOnWriteArrayList<Listener.GenericListener<NaviRouteEventInfo>>();
    private RouteRequest request;
    private RouteInfo[] routeInfos;

    public static RoutePlanManager getInstance() {
        return INSTANCE;
    }

    public RoutePoisInfo getRoutePoisInfo() {
        return routePoisInfo;
    }

    /** The routes of the last calculation, best first; null while there are none. */
    public RouteInfo[] getRouteInfos() {
        return routeInfos;
    }

    public void addListener(Listener.GenericListener<NaviRouteEventInfo> listener) {
        listeners.add(listener);
    }

    /** Calculates the routes of the plan's points as they are now. */
    public void route(NaviConfig naviConfig) {
        final RoutePoisInfo pois = routePoisInfo.copy();
        request = new RouteRequest(pois, new Listener.GenericListener<RouteEventInfo>() {
            @Override
            public void onEvent(RouteEventInfo event) {
                if (event.getEvent() == RouteEventType.STARTED) {
                    send(NaviRouteEventType.START);
                } else if (event.getEvent() == RouteEventType.CANCELLED) {
                    send(NaviRouteEventType.CANCEL);
                } else if (event.getEvent() == RouteEventType.FAILED) {
                    send(NaviRouteEventType.FAIL);
                } else {
                    RouteBase[] routes = request.getRoutes();
                    routeInfos = new RouteInfo[routes.length];
                    for (int i = 0; i < routes.length; i++) {
                        routeInfos[i] = new RouteInfo(routes[i], pois);
                    }
                    RouteResultController.InstanceHolder.INSTANCE.select(0);
                    send(NaviRouteEventType.COMPLETE);
                }
            }
        });
        RouteRequestManager.getInstance().calculate(request);
    }

    /** Cancels the calculation that is running; with none, takes the route off the map. */
    public void cancelRoute() {
        if (RouteRequestManager.getInstance().isRunning(request)) {
            RouteRequestManager.getInstance().cancel(request);
        } else {
            routeInfos = null;
            showRoute(null);
        }
    }

    /** Shows the route (null: none) with the vias' markers, and has the engine find its restrictions. */
    public void showRoute(RouteInfo route) {
        RouteOverlayManager.getInstance().showRoute(RouteSearchManager.getInstance().getSearchRouteType(),
                route == null ? null : route.getRouteBase());
        WaypointOverlayManager.getInstance().setWaypoints(route == null ? null : route.getRoutePoisInfo().getViaPois());
        if (route != null) {
            FDLogic.getInstance().CreateRouteRestrictionGetter();
        }
        OverlayMonitor.getInstance().overlayChanged();
    }

    private void send(NaviRouteEventType type) {
        NaviRouteEventInfo event = new NaviRouteEventInfo(type);
        for (Listener.GenericListener<NaviRouteEventInfo> l : listeners) {
            l.onEvent(event);
        }
    }
}
