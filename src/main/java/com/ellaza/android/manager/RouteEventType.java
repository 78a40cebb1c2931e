/*
 * Events of one route calculation: STARTED, then cancelled, failed or complete.
 */
package com.ellaza.android.manager;

public enum RouteEventType {
    STARTED, CANCELLED, FAILED, COMPLETE
}
