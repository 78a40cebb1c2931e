package com.ellaza.android.config;

public class AppSettings {
    /** Search the online service first while the network is up (else the offline data first). */
    public static final BooleanPreference ONLINE_SEARCH_FIRST = new BooleanPreference("online_search_first", true);
}
