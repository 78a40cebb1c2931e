package com.ellaza.android.manager;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * A route calculation's progress.
 */
public class RouteEventInfo extends BaseEventInfo<RouteEventType> {
}
