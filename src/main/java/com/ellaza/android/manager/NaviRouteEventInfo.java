package com.ellaza.android.manager;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * An event of the route plan's calculation (RoutePlanManager).
 */
public class NaviRouteEventInfo extends BaseEventInfo<NaviRouteEventType> {
    public NaviRouteEventInfo(NaviRouteEventType type) {
        setEvent(type);
    }
}
