package com.ellaza.android.controller;

/**
 * My position as a place for searches and routes; it reads LocationManager. Its queries come with
 * search and routes (issues 18, 19).
 */
public class LocationHelper {
    public static final class Holder {
        public static final LocationHelper INSTANCE = new LocationHelper();
    }
}
