/*
 * Gives the app one shared map-view facade that keeps no map state of its own and forwards every
 * interface call to the MapManager singleton. getInstance creates the facade on its first call and
 * returns that same object afterwards. Attaching the view, resume and pause, camera, zoom, night
 * mode, layers, listeners, coordinate conversion and overlays are all handled by MapManager, so
 * each call behaves as MapManager's matching method does. The two extra addMapOverlay overloads
 * only fill in a default radius and color strings before forwarding.
 */
package com.fenmerex.fdnavimanager;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.fenmerex.fdnavimanager.interfaces.FDGenericListener;
import com.fenmerex.sdk.MapManager;
import com.fenmerex.sdk.MapViewInterface;

public class FDMapViewManager implements MapViewInterface {
    /**
     * Package-private and static, so other classes in this package can read or replace the shared
     * facade directly.
     */
    static FDMapViewManager g_instance;

    /**
     * The facade is created only while the field is null, and the same object is returned on every
     * later call.
     */
    public static FDMapViewManager getInstance() {
        if (g_instance == null)
            g_instance = new FDMapViewManager();
        return g_instance;
    }

    @Override
    public void addMapView(ViewGroup viewGroup) {
        // Only the container is passed on; MapManager creates the map view and adds it to that
        // container.
        MapManager.getInstance().addMapView(viewGroup);
    }

    @Override
    public void onMapViewResume() {
        // Forwards the host's lifecycle event unchanged; the facade adds no checks, so any
        // required call order is MapManager's.
        MapManager.getInstance().onMapViewResume();
    }

    @Override
    public void onMapViewPause() {
        MapManager.getInstance().onMapViewPause();
    }

    //--------------------public----------------------
    @Override
    public Point getPosition() {
        return MapManager.getInstance().getPosition();
    }

    //--------------------camera----------------------
    @Override
    public void setMapCenter(Point center, boolean animated) {
        MapManager.getInstance().setMapCenter(center, animated);
    }

    @Override
    public void setMapCenterNds(Point center, boolean animated) {
        // Same as setMapCenter, but calls MapManager's Nds variant, so the point must be given in
        // that coordinate form.
        MapManager.getInstance().setMapCenterNds(center, animated);
    }

    @Override
    public void boundArea(Rect boundingBox) {
        MapManager.getInstance().boundArea(boundingBox);
    }

    /**
     * 设定地图中车标的方向角，单位：角度
     *
     * @param heading
     */
    @Override
    public void setHeading(float heading) {
        MapManager.getInstance().setHeading(heading);
    }

    @Override
    public float getHeading() {
        return MapManager.getInstance().getHeading();
    }

    @Override
    public void setViewShift(float shift) {
        MapManager.getInstance().setViewShift(shift);
    }

    /**
     * @param isNightMode true:夜间模式；false：日间模式
     * @fn setNightMode
     * @brief 设定是否夜间模式
     */
    @Override
    public void setNightMode(boolean isNightMode) {
        MapManager.getInstance().setNightMode(isNightMode);
    }

    /**
     * @fn getNightMode
     * @brief 获取当前夜间模式
     */
    @Override
    public boolean getNightMode() {
        return MapManager.getInstance().getNightMode();
    }

    @Override
    public void setZoomLevel(float zoomLevel, boolean animated) {
        MapManager.getInstance().setZoomLevel(zoomLevel, animated);
    }

    @Override
    public float getZoomLevel() {
        return MapManager.getInstance().getZoomLevel();
    }

    @Override
    public void setZoomIn() {
        // The names differ here: setZoomIn calls MapManager.zoomIn and setZoomOut calls zoomOut,
        // and neither takes a level or an animation flag.
        MapManager.getInstance().zoomIn();
    }

    @Override
    public void setZoomOut() {
        MapManager.getInstance().zoomOut();
    }

    @Override
    public void enableTmc(boolean enable) {
        MapManager.getInstance().enableTmc(enable);
    }

    @Override
    public boolean isEnableTmc() {
        return MapManager.getInstance().isEnableTmc();
    }

    @Override
    public void setMapClickListener(FDGenericListener pointFDGenericListener) {
        // The listener object is passed through as given, null included; the click, double-click,
        // long-press and POI setters below all work the same way.
        MapManager.getInstance().setMapClickListener(pointFDGenericListener);
    }

    @Override
    public void setMapDoubleClickListener(FDGenericListener pointFDGenericListener) {
        MapManager.getInstance().setMapDoubleClickListener(pointFDGenericListener);
    }

    @Override
    public void setLongPressListener(FDGenericListener pointFDGenericListener) {
        MapManager.getInstance().setLongPressListener(pointFDGenericListener);
    }

    @Override
    public void setPoiSelectedListener(FDGenericListener fdMapSelectedPoiContentFDGenericListener) {
        MapManager.getInstance().setPoiSelectedListener(fdMapSelectedPoiContentFDGenericListener);
    }

    @Override
    public void setRoamingMapStyle(FDRoamingMapStyle mapStyle) {
        // The style is one of the three FDRoamingMapStyle values declared at the end of this
        // class.
        MapManager.getInstance().setRoamingMapStyle(mapStyle);
    }

    @Override
    public void openAllRegulationLayer(boolean enable) {
        MapManager.getInstance().openAllRegulationLayer(enable);
    }

    /**
     * @param point
     * @return PointF
     * @fn world2screen
     * @brief 世界坐标转屏幕坐标
     */
    @Override
    public PointF world2screen(Point point) {
        return MapManager.getInstance().world2screen(point);
    }

    /**
     * @param pointF
     * @return Point
     * @fn screen2World
     * @brief 屏幕坐标转世界坐标
     */
    @Override
    public Point screen2World(PointF pointF) {
        return MapManager.getInstance().screen2World(pointF);
    }

    /**
     * @return PointF
     * @fn world2screenNds
     * @brief 世界坐标转屏幕坐标
     */
    @Override
    public PointF world2screenNds(Point point) {
        // Pairs with setMapCenterNds and calculateDistance, which take points in the same Nds
        // form.
        return MapManager.getInstance().world2screenNds(point);
    }

    /**
     * @param pointF
     * @return Point
     * @fn screen2WorldNds
     * @brief 屏幕坐标转世界坐标
     */
    @Override
    public Point screen2WorldNds(PointF pointF) {
        return MapManager.getInstance().screen2WorldNds(pointF);
    }

    /**
     * @param point
     * @return boolean
     * @fn isPointVisible
     * @brief 判断点是否在可视范围内。
     */
    @Override
    public boolean isPointVisible(Point point) {
        return MapManager.getInstance().isPointVisible(point);
    }

    /**
     * @param rect
     * @return boolean
     * @fn isRectVisible
     * @brief 判断一个矩形是否全部在可视范围内，否 则无法全部显示
     */
    @Override
    public boolean isRectVisible(Rect rect) {
        return MapManager.getInstance().isRectVisible(rect);
    }

    /**
     * @param position
     * @param imgName
     * @param radius
     * @param colorOverlay
     * @param colorBorder
     * @return void
     * @fn addMapOverlay
     * @brief 设置地图上的坐标覆盖物（添加一个覆盖物，使用动态图片）
     */
    @Override
    public void addMapOverlay(Context context, Point position, String imgName, float radius, String colorOverlay, String colorBorder) {
        // The only overload that passes caller-chosen overlay and border color strings through to
        // MapManager.
        MapManager.getInstance().addMapOverlay(context, position, imgName, radius, colorOverlay, colorBorder);
    }

    public void addMapOverlay(Context context, Point position, String imgName, float radius) {
        // Fills in fixed overlay and border color strings, the same pair that the three-argument
        // overload uses.
        MapManager.getInstance().addMapOverlay(context, position, imgName, radius, "#403CA293", "#88FFFFFF");
    }

    public void addMapOverlay(Context context, Point position, String imgName) {
        // Fixes the radius at 10000 as well, so addMapOverlay(ctx, p, "img") does the same as
        // addMapOverlay(ctx, p, "img", 10000).
        MapManager.getInstance().addMapOverlay(context, position, imgName, 10000, "#403CA293", "#88FFFFFF");
    }

    /**
     * @return void
     * @fn clearMapOverlay
     * @brief 清空地图上的坐标覆盖物
     */
    @Override
    public void clearMapOverlay() {
        // Clearing goes through the same MapManager that all three addMapOverlay overloads write
        // to.
        MapManager.getInstance().clearMapOverlay();

    }

    /**
     * @param p1 点1的nds坐标
     * @param p2 点2的nds坐标
     */
    @Override
    public int calculateDistance(Point p1, Point p2) {
        // Returns MapManager's int result unchanged; no units are applied here.
        return MapManager.getInstance().calculateDistance(p1, p2);
    }

    /**
     * The roaming styles accepted by setRoamingMapStyle: 2D, 3D or satellite.
     */
    public enum FDRoamingMapStyle {
        ROAMING_STYLE_2D, ROAMING_STYLE_3D, ROAMING_STYLE_SATELLITE
    }
}
