package com.ellaza.android.manager.overlay.cursor;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The cross at the map centre for picking a point: while it is shown, each end of a drag of the
 * map goes to the listeners.
 */
public class CursorOverlayManager {
    private static final CursorOverlayManager INSTANCE = new CursorOverlayManager();
    private boolean visible;
    private final CopyOnWriteArrayList<Listener.SuccinctListener> listeners =
            new CopyOnWriteArrayList<Listener.SuccinctListener>();

    public static CursorOverlayManager getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener.SuccinctListener l) {
        listeners.add(l);
    }

    /** Shown by the pages that pick a point on the map. */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void onMapMoved() {
        if (visible) {
            for (Listener.SuccinctListener l : listeners) {
                l.onEvent();
            }
        }
    }
}
