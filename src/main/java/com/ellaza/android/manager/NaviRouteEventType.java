package com.ellaza.android.manager;

/**
 * What the route plan's calculation did.
 */
public enum NaviRouteEventType {
    START, CANCEL, FAIL, COMPLETE
}
