/*
 * Holds the device's latest position as an Android Location: it starts at the default point, is
 * replaced by the last known GPS fix if one exists, and then by each update. The lazily created
 * singleton registers itself for GPS updates when first built. Each update is stored before the
 * listeners hear it, so a listener can read the new value through getLocation. getMyPosition turns
 * the current location into a Poi.
 */
package com.ellaza.android.manager;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Poi;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * My location from Android's GPS fixes. Until the first fix it is the default centre.
 */
public class LocationManager implements LocationListener {
    /** Hangzhou, 1e-5 degrees. */
    public static final Point DEFAULT_POINT = new Point(12016000, 3027000);
    private static LocationManager instance;
    private Location location;
    private final CopyOnWriteArrayList<Listener.SimpleListener<Location>> listeners =
            new CopyOnWriteArrayList<Listener.SimpleListener<Location>>();

    /**
     * Synchronized so that concurrent first calls create one instance and register for updates
     * only once.
     */
    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    private LocationManager() {
        location = new Location("default");
        // Point coordinates are in 1e-5 degrees, so dividing by 1e5 gives degrees: 12016000
        // becomes 120.16 longitude.
        location.setLongitude(DEFAULT_POINT.x / 1e5);
        location.setLatitude(DEFAULT_POINT.y / 1e5);
        android.location.LocationManager lm = (android.location.LocationManager) GlobalUtil.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = lm.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
            if (last != null) {
                location = last;
            }
            // Updates are asked for every 1000 ms with no minimum distance, on the main looper, so
            // onLocationChanged runs on the UI thread.
            lm.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Without the location permission my location stays the default centre.
        }
    }

    public Location getLocation() {
        return location;
    }

    public Poi getMyPosition() {
        Poi poi = new Poi();
        Point point = new Point();
        GISUtils.locationToPoint(location, point);
        poi.setPoint(point);
        return poi;
    }

    public void addListener(Listener.SimpleListener<Location> l) {
        listeners.add(l);
    }

    public void removeListener(Listener.SimpleListener<Location> l) {
        listeners.remove(l);
    }

    @Override
    public void onLocationChanged(Location l) {
        // Stored before notifying, so a listener that calls getLocation sees this fix rather than
        // the previous one.
        location = l;
        for (Listener.SimpleListener<Location> listener : listeners) {
            listener.onEvent(l);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
