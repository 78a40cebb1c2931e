/*
 * Keeps one car icon on the map and passes taps on it to this class's listeners. The first
 * getInstance call builds the icon, places it at LocationManager's current position and adds it to
 * the map. It also registers two listeners: map taps on this icon are forwarded, and each location
 * update moves the icon and asks for a redraw. setCarPosition moves the icon in the same way from
 * other callers.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;

import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.OverlayEventInfo;
import com.ellaza.android.manager.LocationManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.map.IconOverlay;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The car at my location; a tap on it goes to the listeners.
 */
public class LocationOverlayManager {
    private static LocationOverlayManager instance;
    private final IconOverlay car;
    private final CopyOnWriteArrayList<Listener.GenericListener<OverlayEventInfo>> listeners =
            new CopyOnWriteArrayList<Listener.GenericListener<OverlayEventInfo>>();

    /**
     * Synchronized so two threads calling at once cannot both build an instance, which would put
     * two cars and two sets of listeners on the map.
     */
    public static synchronized LocationOverlayManager getInstance() {
        if (instance == null) {
            instance = new LocationOverlayManager();
        }
        return instance;
    }

    private LocationOverlayManager() {
        car = new IconOverlay(BitmapFactory.decodeResource(GlobalUtil.getResources(), R.drawable.fdnavi_car));
        // The car stays at this starting point until the first location update or setCarPosition
        // call moves it.
        car.setPosition(LocationManager.getInstance().getMyPosition().getPoint());
        MapManager.getInstance().addOverlay(car);
        MapManager.getInstance().addOverlayClickListener(new Listener.GenericListener<OverlayEventInfo>() {
            @Override
            public void onEvent(OverlayEventInfo eventInfo) {
                // Compared by identity; taps on any other overlay are ignored.
                if (eventInfo.getOverlay() == car) {
                    for (Listener.GenericListener<OverlayEventInfo> l : listeners) {
                        l.onEvent(eventInfo);
                    }
                }
            }
        });
        LocationManager.getInstance().addListener(new Listener.SimpleListener<Location>() {
            @Override
            public void onEvent(Location location) {
                Point point = new Point();
                // Fills the point from the location's coordinates before the icon is moved.
                GISUtils.locationToPoint(location, point);
                car.setPosition(point);
                // Redraws only while OverlayMonitor is enabled and a renderer exists.
                OverlayMonitor.getInstance().overlayChanged();
            }
        });
    }

    public void addListener(Listener.GenericListener<OverlayEventInfo> l) {
        listeners.add(l);
    }

    /** Moves the car (a simulated drive moves it along the route). */
    public void setCarPosition(Point point) {
        car.setPosition(point);
        OverlayMonitor.getInstance().overlayChanged();
    }

    public Point getCarPosition() {
        return car.getPosition();
    }
}
