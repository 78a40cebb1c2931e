package com.ellaza.android.query.bean;

/**
 * Which source a query asks first; the other is asked when the first fails or finds nothing.
 */
public enum NetMode {
    ONLINE_FIRST, OFFLINE_FIRST
}
