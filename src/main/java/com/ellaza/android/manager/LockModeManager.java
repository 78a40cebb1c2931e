/*
 * Keeps the map's lock mode and recentres the map on my position whenever the mode keeps it
 * centred, both at each location update and when a centring mode is set. The singleton subscribes
 * to LocationManager only when first created, so centring on fixes starts after the first
 * getInstance call. Mode listeners hear every set, even one that repeats the current mode.
 */
package com.ellaza.android.manager;

import android.graphics.Point;
import android.location.Location;

import com.ellaza.android.controller.MapPosition;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The lock mode of the map; while locked the map is centred on each fix.
 */
public class LockModeManager {
    private static LockModeManager instance;
    private LockMapMode mode = LockMapMode.LOCK;
    private final CopyOnWriteArrayList<Listener.SimpleListener<LockMapMode>> listeners =
            new CopyOnWriteArrayList<Listener.SimpleListener<LockMapMode>>();

    public static synchronized LockModeManager getInstance() {
        if (instance == null) {
            instance = new LockModeManager();
        }
        return instance;
    }

    private LockModeManager() {
        LocationManager.getInstance().addListener(new Listener.SimpleListener<Location>() {
            @Override
            public void onEvent(Location location) {
                if (mode.isLockWorldCenter()) {
                    centre();
                }
            }
        });
    }

    private void centre() {
        Point point = new Point();
        // Reads the stored location instead of the event's; the two match because LocationManager
        // stores each fix before notifying.
        GISUtils.locationToPoint(LocationManager.getInstance().getLocation(), point);
        MapPosition.InstanceHolder.instance.setCenter(point);
    }

    public LockMapMode getLockMapMode() {
        return mode;
    }

    /**
     * Centring happens before the listeners are told, so they see the map already moved.
     */
    public void setLockMapMode(LockMapMode mode) {
        this.mode = mode;
        if (mode.isLockWorldCenter()) {
            centre();
        }
        for (Listener.SimpleListener<LockMapMode> l : listeners) {
            l.onEvent(mode);
        }
    }

    public void addListener(Listener.SimpleListener<LockMapMode> l) {
        listeners.add(l);
    }
}
