package com.ellaza.android.controller;

import android.location.Location;

import com.ellaza.android.manager.LocationManager;

/**
 * My position as a place for searches and routes; it reads LocationManager. Its queries come with
 * search and routes (issues 18, 19).
 */
public class LocationHelper {
    public static final class Holder {
        public static final LocationHelper INSTANCE = new LocationHelper();
    }

    public static LocationHelper getInstance() {
        return Holder.INSTANCE;
    }

    /** True once a fix came; until then LocationManager holds the default centre. */
    public boolean hasLocation() {
        return !"default".equals(getLocation().getProvider());
    }

    public Location getLocation() {
        return LocationManager.getInstance().getLocation();
    }
}
