package com.fenmerex.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.controller.MapPosition;
import com.ellaza.android.controller.RoamingMapStyleController;
import com.ellaza.android.intermediate.map.MapViewController;
import com.ellaza.android.manager.LocationManager;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.map.CircleOverlay;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.MapPoiDetail;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.Overlay;
import com.ellaza.mapdal.NdsPoint;
import com.fenmerex.fdnavimanager.FDMapViewManager;
import com.fenmerex.fdnavimanager.bean.FDGenericEventInfo;
import com.fenmerex.fdnavimanager.interfaces.FDGenericListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation's map as a host app embeds it: puts the map view into the host's layout, moves
 * its camera, converts points, adds the host's marks and tells the host's listeners of clicks.
 * World points are in 1e-5 degrees (x longitude, y latitude).
 */
public class MapManager implements MapRenderer.Listener {
    private static final MapManager INSTANCE = new MapManager();
    /** The renderer the host's listeners hear (a new map view has a new one). */
    private MapRenderer listened;
    private FDGenericListener<Point> clickListener;
    private FDGenericListener<Point> doubleClickListener;
    private FDGenericListener<Point> longPressListener;
    private FDGenericListener<FDGenericEventInfo> poiSelectedListener;
    private final List<Overlay> hostOverlays = new ArrayList<Overlay>();
    /** The host's view group that holds the map. */
    private ViewGroup hostGroup;

    public static MapManager getInstance() {
        return INSTANCE;
    }

    private static com.ellaza.android.intermediate.map.MapManager map() {
        return com.ellaza.android.intermediate.map.MapManager.getInstance();
    }

    private static MapRenderer renderer() {
        return map().getMapRenderer();
    }

    /** Moves the navigation's map view into the host's view group. */
    public void addMapView(ViewGroup viewGroup) {
        hostGroup = viewGroup;
        map().initResources();
        MapViewController view = map().getMapView();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        viewGroup.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (listened != renderer()) {
            listened = renderer();
            listened.addListener(this);
        }
    }

    /** Takes the map back into the host's view group when the navigation has moved or released it. */
    public void onMapViewResume() {
        if (hostGroup != null && (map().getMapView() == null || map().getMapView().getParent() != hostGroup)) {
            addMapView(hostGroup);
        }
        map().getMapView().onResume();
    }

    public void onMapViewPause() {
        map().getMapView().onPause();
    }

    /** My position. */
    public Point getPosition() {
        return LocationManager.getInstance().getMyPosition().getPoint();
    }

    /** The move is applied at once, animated or not. */
    public void setMapCenter(Point center, boolean animated) {
        MapPosition.InstanceHolder.instance.setCenter(center);
    }

    public void setMapCenterNds(Point center, boolean animated) {
        setMapCenter(new NdsPoint(center.x, center.y).toPoint(), animated);
    }

    /** Centres the map on the box (world points at two opposite corners) and zooms so it fits. */
    public void boundArea(Rect boundingBox) {
        setMapCenter(new Point(boundingBox.centerX(), boundingBox.centerY()), false);
        PointF a = renderer().worldToScreen(new Point(boundingBox.left, boundingBox.top));
        PointF b = renderer().worldToScreen(new Point(boundingBox.right, boundingBox.bottom));
        View size = map().getMapView();
        double scale = Math.min(size.getWidth() / Math.max(1, Math.abs(b.x - a.x)),
                size.getHeight() / Math.max(1, Math.abs(b.y - a.y)));
        renderer().setZoomLevel((float) (renderer().getZoomLevel() + Math.floor(Math.log(scale) / Math.log(2))));
    }

    public void setHeading(float heading) {
        renderer().setHeading(heading);
    }

    public float getHeading() {
        return renderer().getHeading();
    }

    public void setViewShift(float shift) {
        renderer().setViewShift(shift);
    }

    public void setNightMode(boolean isNightMode) {
        map().setNightMode(isNightMode);
    }

    public boolean getNightMode() {
        return renderer().isNightMode();
    }

    public void setZoomLevel(float zoomLevel, boolean animated) {
        renderer().setZoomLevel(zoomLevel);
    }

    public float getZoomLevel() {
        return renderer().getZoomLevel();
    }

    public void zoomIn() {
        renderer().setZoomLevel(renderer().getZoomLevel() + 1);
    }

    public void zoomOut() {
        renderer().setZoomLevel(renderer().getZoomLevel() - 1);
    }

    public void enableTmc(boolean enable) {
        renderer().enableTmc(enable);
    }

    public boolean isEnableTmc() {
        return renderer().isTmcEnabled();
    }

    /** Gets the point of each tap on the map that hits nothing on it. */
    public void setMapClickListener(FDGenericListener<Point> listener) {
        clickListener = listener;
    }

    public void setMapDoubleClickListener(FDGenericListener<Point> listener) {
        doubleClickListener = listener;
    }

    public void setLongPressListener(FDGenericListener<Point> listener) {
        longPressListener = listener;
    }

    /** Gets the POI label tapped on the map: its name and position. */
    public void setPoiSelectedListener(FDGenericListener<FDGenericEventInfo> listener) {
        poiSelectedListener = listener;
    }

    public void setRoamingMapStyle(FDMapViewManager.FDRoamingMapStyle mapStyle) {
        RoamingMapStyleController.Holder.INSTANCE.setMode(mapStyle.ordinal());
    }

    public void openAllRegulationLayer(boolean enable) {
        renderer().showAllRegulations(enable);
    }

    public PointF world2screen(Point point) {
        return renderer().worldToScreen(point);
    }

    public Point screen2World(PointF pointF) {
        return renderer().screenToWorld(pointF);
    }

    public PointF world2screenNds(Point point) {
        return world2screen(new NdsPoint(point.x, point.y).toPoint());
    }

    public Point screen2WorldNds(PointF pointF) {
        NdsPoint nds = NdsPoint.fromPoint(screen2World(pointF));
        return new Point(nds.x, nds.y);
    }

    public boolean isPointVisible(Point point) {
        PointF p = world2screen(point);
        View view = map().getMapView();
        return p.x >= 0 && p.y >= 0 && p.x <= view.getWidth() && p.y <= view.getHeight();
    }

    public boolean isRectVisible(Rect rect) {
        return isPointVisible(new Point(rect.left, rect.top)) && isPointVisible(new Point(rect.right, rect.bottom));
    }

    /**
     * Marks the position with the drawable named imgName and a circle of the radius in metres,
     * filled and bordered in the colours ("#AARRGGBB").
     */
    public void addMapOverlay(Context context, Point position, String imgName, float radius, String colorOverlay,
                              String colorBorder) {
        Overlay circle = new CircleOverlay(position, radius, Color.parseColor(colorOverlay), Color.parseColor(colorBorder));
        hostOverlays.add(circle);
        map().addOverlay(circle);
        int id = context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
        Bitmap image = id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
        if (image != null) {
            IconOverlay icon = new IconOverlay(image);
            icon.setPosition(position);
            hostOverlays.add(icon);
            map().addOverlay(icon);
        }
    }

    public void clearMapOverlay() {
        for (Overlay o : hostOverlays) {
            map().removeOverlay(o);
        }
        hostOverlays.clear();
    }

    /** The distance in metres between two NDS points. */
    public int calculateDistance(Point p1, Point p2) {
        return GISUtils.calculateDistance(new NdsPoint(p1.x, p1.y).toPoint(), new NdsPoint(p2.x, p2.y).toPoint());
    }

    @Override
    public void onMapClicked(Point point) {
        if (clickListener != null) {
            clickListener.onEvent(point);
        }
    }

    @Override
    public void onMapDoubleClicked(Point point) {
        if (doubleClickListener != null) {
            doubleClickListener.onEvent(point);
        }
    }

    @Override
    public void onMapLongPressed(Point point, boolean released) {
        if (!released && longPressListener != null) {
            longPressListener.onEvent(point);
        }
    }

    @Override
    public void onPoiClicked(MapPoiDetail poi) {
        if (poiSelectedListener != null) {
            FDGenericEventInfo info = new FDGenericEventInfo();
            info.name = poi.name;
            info.lon = poi.position.x;
            info.lat = poi.position.y;
            poiSelectedListener.onEvent(info);
        }
    }

    @Override
    public void onNeedsDisplay() {
    }

    @Override
    public void onCameraChanged(int changeType) {
    }

    @Override
    public void onGestureAnimationEvent(boolean started) {
    }

    @Override
    public void onOverlayClicked(Overlay overlay, int index) {
    }
}
