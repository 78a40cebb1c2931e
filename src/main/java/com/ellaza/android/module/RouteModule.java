package com.ellaza.android.module;

import com.ellaza.android.controller.NaviEventDispatcher;
import com.ellaza.android.controller.RouteRecoveryController;
import com.ellaza.android.manager.RoutePlanManager;
import com.fenmerex.navi.utils.RouteUtils;

/**
 * Starts route planning (its listener of route events), then plans the one-key navigation another
 * app asked for, or else the route that was being navigated when the app was closed.
 */
public class RouteModule implements Module {
    @Override
    public void start() {
        RouteUtils routeUtils = RouteUtils.getInstance();
        if (NaviEventDispatcher.InstanceHolder.INSTANCE.hasPendingNavi()) {
            NaviEventDispatcher.InstanceHolder.INSTANCE.dispatchPendingNavi();
            return;
        }
        int index = RouteRecoveryController.InstanceHolder.INSTANCE.restore(RoutePlanManager.getInstance().getRoutePoisInfo());
        if (index >= 0) {
            routeUtils.setRecoveryPending(true);
            routeUtils.setRecoveryIndex(index);
            routeUtils.restoreLastRoute();
        }
    }
}
