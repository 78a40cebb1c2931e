/*
 * String constants for log tags; each value is exactly its constant's name, so a tag and its
 * identifier read the same.
 */
package com.ellaza.android.mapbarmap.log;

public class LogTag {
    public static final String TMCRSS = "TMCRSS";
    public static final String ANNOTATIONPANEL = "ANNOTATIONPANEL";
    public static final String DATA_STORE = "DATA_STORE";
    public static final String TRANSPORT_SERVER = "TRANSPORT_SERVER";
    public static final String QUERY = "QUERY";
    public static final String QUERY_DATA = "QUERY_DATA";
    public static final String WELINK = "WELINK";
    public static final String TRUCK = "TRUCK";
    public static final String ROUTE = "ROUTE";
    public static final String NAVI = "NAVI";
    public static final String LOADING = "LOADING";
}
