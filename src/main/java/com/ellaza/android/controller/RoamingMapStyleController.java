package com.ellaza.android.controller;

/**
 * The map style while roaming without a route: 0 is the default.
 */
public class RoamingMapStyleController {
    private int mode;

    public static final class Holder {
        public static final RoamingMapStyleController INSTANCE = new RoamingMapStyleController();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
