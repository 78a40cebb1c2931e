package com.fenmerex.fdnavimanager.interfaces;

/**
 * Gets the host map's events: the point of a click, double click or long press (x longitude,
 * y latitude, in 1e-5 degrees), or the place of a selected POI.
 */
public interface FDGenericListener<T> {
    void onEvent(T event);
}
