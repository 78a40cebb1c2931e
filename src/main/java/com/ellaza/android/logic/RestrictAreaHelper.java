/*
 * A shared relay for restricted-area taps: each tap notifies every listener with no data, and
 * listeners then pull the tapped area from FDLogic through getAllRestrictinfo.
 */
package com.ellaza.android.logic;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the engine's restricted-area taps to the listeners, which read the tapped area through
 * getAllRestrictinfo.
 */
public class RestrictAreaHelper {
    private static final RestrictAreaHelper INSTANCE = new RestrictAreaHelper();
    /**
     * Copy-on-write lets a listener register while a tap is delivered; addIfAbsent keeps each
     * listener to one call per tap.
     */
    private final CopyOnWriteArrayList<Listener.SuccinctListener> listeners =
            new CopyOnWriteArrayList<Listener.SuccinctListener>();

    public static RestrictAreaHelper getInstance() {
        return INSTANCE;
    }

    public void addRestrictionClickListener(Listener.SuccinctListener l) {
        listeners.addIfAbsent(l);
    }

    public void conveyRestrictionClickEvent() {
        for (Listener.SuccinctListener l : listeners) {
            l.onEvent();
        }
    }

    public SAllRestrictinfo getAllRestrictinfo() {
        return FDLogic.getInstance().getAllRestrictinfo();
    }
}
