/*
 * Shows one marker per waypoint and passes taps on those markers to this class's listeners.
 * setWaypoints replaces the whole set: it removes the old markers from the map and forgets them
 * before adding new ones, so the list matches what is on the map. The constructor registers a
 * single map tap listener that checks the current list, so taps keep working after each
 * replacement.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.OverlayEventInfo;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.map.IconOverlay;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The markers of a route's waypoints (each carrying its Poi); a tap on one goes to the listeners.
 */
public class WaypointOverlayManager {
    private static final WaypointOverlayManager INSTANCE = new WaypointOverlayManager();
    private final CopyOnWriteArrayList<Listener.GenericListener<OverlayEventInfo>> listeners =
            new CopyOnWriteArrayList<Listener.GenericListener<OverlayEventInfo>>();
    /**
     * The markers now on the map; the tap check and the next replacement both depend on this list.
     */
    private final List<IconOverlay> markers = new ArrayList<IconOverlay>();
    /**
     * Decoded on the first call with a non-null list, then the same bitmap is used for every later
     * marker.
     */
    private Bitmap icon;

    public static WaypointOverlayManager getInstance() {
        return INSTANCE;
    }

    private WaypointOverlayManager() {
        MapManager.getInstance().addOverlayClickListener(new Listener.GenericListener<OverlayEventInfo>() {
            @Override
            public void onEvent(OverlayEventInfo eventInfo) {
                // Taps on overlays outside the current list, such as the car or the route, are
                // ignored here.
                if (markers.contains(eventInfo.getOverlay())) {
                    for (Listener.GenericListener<OverlayEventInfo> l : listeners) {
                        l.onEvent(eventInfo);
                    }
                }
            }
        });
    }

    public void addListener(Listener.GenericListener<OverlayEventInfo> l) {
        listeners.add(l);
    }

    /** Puts a marker on each waypoint in place of the old ones; null or empty takes them off. */
    public void setWaypoints(List<Poi> waypoints) {
        for (IconOverlay marker : markers) {
            MapManager.getInstance().removeOverlay(marker);
        }
        markers.clear();
        // Null returns after the old markers are cleared; an empty list reaches the loop and adds
        // nothing.
        if (waypoints == null) {
            return;
        }
        if (icon == null) {
            icon = BitmapFactory.decodeResource(GlobalUtil.getResources(), R.drawable.fdnavi_waypoint);
        }
        for (Poi poi : waypoints) {
            // Null entries are skipped, so there can be fewer markers than list entries.
            if (poi != null) {
                IconOverlay marker = new IconOverlay(icon);
                marker.setPosition(poi.getPoint());
                marker.setData(Poi.clonePOI(poi));
                markers.add(marker);
                MapManager.getInstance().addOverlay(marker);
            }
        }
    }
}
