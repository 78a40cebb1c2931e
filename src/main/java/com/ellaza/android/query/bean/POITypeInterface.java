package com.ellaza.android.query.bean;

/**
 * A tag of a Poi.
 */
public interface POITypeInterface {
}
