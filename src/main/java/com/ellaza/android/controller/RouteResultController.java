package com.ellaza.android.controller;

import com.ellaza.android.manager.RoutePlanManager;
import com.ellaza.android.manager.bean.RouteInfo;

/**
 * The routes a calculation gave and the one chosen, which the map shows and guidance follows.
 */
public class RouteResultController {
	private int selected;

	public static final class InstanceHolder {
		public static final RouteResultController INSTANCE = new RouteResultController();
	}

	public RouteInfo[] getRouteInfos() {
		return RoutePlanManager.getInstance().getRouteInfos();
	}

	/** The chosen route, null while there is none. */
	public RouteInfo getCurrentRoute() {
		RouteInfo[] routes = getRouteInfos();
		return routes == null || selected >= routes.length ? null : routes[selected];
	}

	public int getSelectedIndex() {
		return selected;
	}

	/** Chooses a route and shows it on the map. */
	public void select(int index) {
		selected = index;
		RoutePlanManager.getInstance().showRoute(getCurrentRoute());
	}
}
