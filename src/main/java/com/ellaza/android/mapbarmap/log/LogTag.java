package com.ellaza.android.mapbarmap.log;

public class LogTag {
    public static final String TMCRSS = "TMCRSS";
    public static final String ANNOTATIONPANEL = "ANNOTATIONPANEL";
    public static final String QUERY = "QUERY";
    public static final String DATA_STORE = "DATA_STORE";
    public static final String TRANSPORT_SERVER = "TRANSPORT_SERVER";
}
