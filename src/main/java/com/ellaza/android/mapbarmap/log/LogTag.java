package com.ellaza.android.mapbarmap.log;

public class LogTag {
    public static final String TMCRSS = "TMCRSS";
    public static final String ANNOTATIONPANEL = "ANNOTATIONPANEL";
    public static final String QUERY = "QUERY";
}
