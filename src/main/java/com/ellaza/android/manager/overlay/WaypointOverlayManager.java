package com.ellaza.android.manager.overlay;

import com.ellaza.android.listener.OverlayEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The markers of a route's waypoints; they come with routes (issue 19), and a tap on one goes to
 * the listeners.
 */
public class WaypointOverlayManager {
    private static final WaypointOverlayManager INSTANCE = new WaypointOverlayManager();
    private final CopyOnWriteArrayList<Listener.GenericListener<OverlayEventInfo>> listeners =
            new CopyOnWriteArrayList<Listener.GenericListener<OverlayEventInfo>>();

    public static WaypointOverlayManager getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener.GenericListener<OverlayEventInfo> l) {
        listeners.add(l);
    }
}
