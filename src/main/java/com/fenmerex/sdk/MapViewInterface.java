/*
 * Declares the map calls a host app makes. These cover attaching the map view and following pause
 * and resume, the camera (centre, bounds, heading, shift, zoom), night mode and layers, converting
 * and testing points, click listeners, overlays and distance.
 */
package com.fenmerex.sdk;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.fenmerex.fdnavimanager.FDMapViewManager;
import com.fenmerex.fdnavimanager.interfaces.FDGenericListener;

/**
 * The navigation's map as a host app embeds it. World points are in 1e-5 degrees (x longitude,
 * y latitude); the Nds variants take NDS points.
 */
public interface MapViewInterface {
    void addMapView(ViewGroup viewGroup);

    void onMapViewResume();

    void onMapViewPause();

    Point getPosition();

    void setMapCenter(Point center, boolean animated);

    void setMapCenterNds(Point center, boolean animated);

    void boundArea(Rect boundingBox);

    void setHeading(float heading);

    float getHeading();

    void setViewShift(float shift);

    void setNightMode(boolean isNightMode);

    boolean getNightMode();

    void setZoomLevel(float zoomLevel, boolean animated);

    float getZoomLevel();

    void setZoomIn();

    void setZoomOut();

    void enableTmc(boolean enable);

    boolean isEnableTmc();

    /**
     * The four listener setters take the raw FDGenericListener type, so the compiler does not
     * check the event type a listener receives.
     */
    void setMapClickListener(FDGenericListener listener);

    void setMapDoubleClickListener(FDGenericListener listener);

    void setLongPressListener(FDGenericListener listener);

    void setPoiSelectedListener(FDGenericListener listener);

    void setRoamingMapStyle(FDMapViewManager.FDRoamingMapStyle mapStyle);

    void openAllRegulationLayer(boolean enable);

    PointF world2screen(Point point);

    /**
     * World points are integer Points and screen points are PointF. A round trip through
     * screen2World therefore loses the fraction of a world coordinate.
     */
    Point screen2World(PointF pointF);

    PointF world2screenNds(Point point);

    Point screen2WorldNds(PointF pointF);

    boolean isPointVisible(Point point);

    /**
     * The Rect holds world points, not screen pixels.
     */
    boolean isRectVisible(Rect rect);

    void addMapOverlay(Context context, Point position, String imgName, float radius, String colorOverlay, String colorBorder);

    void clearMapOverlay();

    /**
     * The distance comes back as an int, so any fraction of it is lost.
     */
    int calculateDistance(Point p1, Point p2);
}
