/*
 * The built-in Poi tags: location, waypoint, home and company.
 */
package com.ellaza.android.query.bean;

public enum POIType implements POITypeInterface {
    LOCATION, WAY_POINT, HOME, COMPANY
}
