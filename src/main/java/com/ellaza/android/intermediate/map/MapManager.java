/*
 * Creates and releases the map view, keeps the app's overlays in its own list so that a newly
 * created view gets all of them, and listens to the renderer's events. Each engine callback is
 * turned into one of the app's event objects and sent to the matching listener list, in the order
 * the listeners were added, on the thread the engine calls back on. Methods that touch the
 * renderer mostly skip the call while no map view exists.
 */
package com.ellaza.android.intermediate.map;

import android.graphics.Point;
import android.view.ViewGroup;

import com.ellaza.android.controller.MapPosition;
import com.ellaza.android.layout.MainViews;
import com.ellaza.android.listener.MapClickEventInfo;
import com.ellaza.android.listener.MapLongPressEventInfo;
import com.ellaza.android.listener.OverlayEventInfo;
import com.ellaza.android.listener.POIEventInfo;
import com.ellaza.android.listener.POIEventType;
import com.ellaza.android.manager.LocationManager;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.LockModeManager;
import com.ellaza.android.manager.overlay.cursor.CursorOverlayManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.preferences.SettingPreferences;
import com.ellaza.map.MapPoiDetail;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.Overlay;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Owns the map view and its renderer, keeps the app's overlays on it, and turns the engine's
 * events into the app's map events.
 */
public class MapManager implements MapRenderer.Listener {
    private static final MapManager INSTANCE = new MapManager();
    /**
     * Null before initResources and after releaseResources; getMapRenderer then returns null.
     */
    private MapViewController mapView;
    /**
     * Copy-on-write lists let the loops in initResources and send run while other code adds or
     * removes entries.
     */
    private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
    private final List<Listener.GenericListener<POIEventInfo>> poiClickListeners =
            new CopyOnWriteArrayList<Listener.GenericListener<POIEventInfo>>();
    private final List<Listener.GenericListener<MapLongPressEventInfo>> longPressListeners =
            new CopyOnWriteArrayList<Listener.GenericListener<MapLongPressEventInfo>>();
    private final List<Listener.GenericListener<MapClickEventInfo>> mapClickListeners =
            new CopyOnWriteArrayList<Listener.GenericListener<MapClickEventInfo>>();
    private final List<Listener.GenericListener<OverlayEventInfo>> overlayClickListeners =
            new CopyOnWriteArrayList<Listener.GenericListener<OverlayEventInfo>>();

    public static MapManager getInstance() {
        return INSTANCE;
    }

    /** Creates the map view, centred on my position, with the app's overlays. */
    public void initResources() {
        // A second call while a view exists does nothing, so the renderer's listener and overlays
        // are not added twice.
        if (mapView == null) {
            mapView = new MapViewController(GlobalUtil.getContext());
            MapRenderer renderer = mapView.getMapRenderer();
            renderer.addListener(this);
            renderer.setWorldCenter(LocationManager.getInstance().getMyPosition().getPoint());
            // Overlays added while there was no view reach the renderer here.
            for (Overlay o : overlays) {
                renderer.addOverlay(o);
            }
        }
    }

    /** Releases the map view unless a host app's layout has taken it back. */
    public void releaseResources() {
        // A view whose parent is neither absent nor MainViews.mapLayer is left alive, so a host
        // app's layout keeps working.
        if (mapView != null && (mapView.getParent() == null || mapView.getParent() == MainViews.mapLayer)) {
            if (mapView.getParent() != null) {
                ((ViewGroup) mapView.getParent()).removeView(mapView);
            }
            // Clearing the field lets the next initResources build a fresh view.
            mapView.onDestroy();
            mapView = null;
        }
    }

    public MapViewController getMapView() {
        return mapView;
    }

    public MapRenderer getMapRenderer() {
        return mapView == null ? null : mapView.getMapRenderer();
    }

    /** Draws the map with the style sheet in the assets (map settings' map colour). */
    public void setStyleSheet(String assetPath) {
        if (getMapRenderer() != null) {
            getMapRenderer().loadStyleSheet(assetPath);
        }
    }

    public void setNightMode(boolean night) {
        if (getMapRenderer() != null) {
            getMapRenderer().setNightMode(night);
        }
    }

    /** Labels in the stored map font size. */
    public void refreshFontSize() {
        if (getMapRenderer() != null) {
            getMapRenderer().setFontSize(SettingPreferences.MAP_FONT_SIZE.get());
        }
    }

    /** Shows the POI category on the map; null for none. */
    public void setPoiCategory(String category) {
        if (getMapRenderer() != null) {
            getMapRenderer().setPoiCategory(category);
        }
    }

    public void addOverlay(Overlay o) {
        // The list is updated even without a view, so the overlay is drawn once a view is created.
        overlays.add(o);
        if (mapView != null) {
            mapView.getMapRenderer().addOverlay(o);
        }
    }

    public void removeOverlay(Overlay o) {
        overlays.remove(o);
        if (mapView != null) {
            mapView.getMapRenderer().removeOverlay(o);
        }
    }

    public void addPoiClickListener(Listener.GenericListener<POIEventInfo> l) {
        poiClickListeners.add(l);
    }

    public void addLongPressListener(Listener.GenericListener<MapLongPressEventInfo> l) {
        longPressListeners.add(l);
    }

    public void addMapClickListener(Listener.GenericListener<MapClickEventInfo> l) {
        mapClickListeners.add(l);
    }

    /** Taps on overlays; each listener picks its own overlays. */
    public void addOverlayClickListener(Listener.GenericListener<OverlayEventInfo> l) {
        overlayClickListeners.add(l);
    }

    /**
     * Unlike the setters above, this and clearSelectedAnnotation use the renderer without a null
     * check, so they need a map view.
     */
    public void selectAnnotation(int index) {
        getMapRenderer().selectAnnotation(index);
    }

    public void clearSelectedAnnotation() {
        getMapRenderer().clearSelectedAnnotation();
    }

    private static <T extends BaseEventInfo> void send(List<Listener.GenericListener<T>> listeners, T event) {
        for (Listener.GenericListener<T> l : listeners) {
            l.onEvent(event);
        }
    }

    @Override
    public void onNeedsDisplay() {
    }

    @Override
    public void onCameraChanged(int changeType) {
        // Only change type 1 sets the moving flag; no callback here sets it back to false.
        if (changeType == 1) {
            MapPosition.InstanceHolder.instance.setMapMoving(true);
        }
    }

    /** A drag unlocks the map from my position; its end moves the cursor. */
    @Override
    public void onGestureAnimationEvent(boolean started) {
        // The start of a drag unlocks the map when it follows the world centre; other lock modes
        // stay as they are.
        if (started) {
            if (LockModeManager.getInstance().getLockMapMode().isLockWorldCenter()) {
                LockModeManager.getInstance().setLockMapMode(LockMapMode.UNLOCK);
            }
        } else {
            // The end of a drag lets the cursor overlay react to the new centre.
            CursorOverlayManager.getInstance().onMapMoved();
        }
    }

    @Override
    public void onPoiClicked(MapPoiDetail poi) {
        // The POI's entry point becomes the event's navigation point, next to its position, name
        // and type id.
        POIEventInfo e = new POIEventInfo();
        e.setEvent(POIEventType.CLICK);
        e.setName(poi.name);
        e.setPoint(poi.position);
        e.setNaviPoint(poi.entryPoint);
        e.setTypeId(poi.typeId);
        send(poiClickListeners, e);
    }

    @Override
    public void onOverlayClicked(Overlay overlay, int index) {
        // The tapped item's index is not passed on; each listener checks the overlay itself.
        send(overlayClickListeners, new OverlayEventInfo(OverlayEventInfo.OverlayEventType.CLICK, overlay));
    }

    @Override
    public void onMapClicked(Point point) {
        // The tapped point is dropped; every map click sends the same event.
        send(mapClickListeners, new MapClickEventInfo(true));
    }

    @Override
    public void onMapLongPressed(Point point, boolean released) {
        // A released press sends LONG_PRESS_UP, else LONG_PRESS_DOWN, each with the pressed point.
        send(longPressListeners, new MapLongPressEventInfo(released ? MapLongPressEventInfo.LongPressType.LONG_PRESS_UP
                : MapLongPressEventInfo.LongPressType.LONG_PRESS_DOWN, point));
    }
}
