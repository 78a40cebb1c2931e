/*
 * CLICK is the only event a POI label reports.
 */
package com.ellaza.android.listener;

public enum POIEventType {
    CLICK
}
