/*
 * Java side of a native map-logic library loaded in the static initializer: most public methods
 * forward to native methods of one shared instance, while static callbacks bring results back into
 * Java. A count array indexed by TruckInstallationType is filled from water-info loads and
 * route-restriction updates and zeroed when a route starts; it backs getRestrictionVisibility.
 * Click callbacks open restriction or water popups and select map annotations. Vehicle data,
 * screen metrics, track and travel overlays, and request parameters (API key, IMEI, sign, sign
 * time, sign version) are pushed into native state.
 */
package com.ellaza.android.logic;

import android.graphics.Point;
import android.text.TextUtils;

import com.welvivik.onlineservice.model.ServiceUrlModel;
import com.fenmerex.navi.util.RestrictionInfoPopup;
import com.fenmerex.navi.util.env.AppEnvironment;
import com.fenmerex.navi.util.serviceurl.ServiceUrlManager;
import com.fenmerex.navi.util.sign.SignManager;
import com.fenmerex.navi.util.weather.WeatherSettings;
import com.fenmerex.navi.utils.AppRegistration;
import com.fenmerex.navi.viewer.map.MainMapViewer;
import com.fenmerex.navi.viewer.map.MapDetailViewer;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.MapPosition;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.MapAnimationEventType;
import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.logic.typedef.TruckInstallationType;
import com.ellaza.android.manager.RouteEventInfo;
import com.ellaza.android.manager.RouteEventType;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.manager.RouteSearchManager;
import com.ellaza.android.manager.overlay.RouteOverlayManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.map.IconOverlay;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.navi.SWaterInRoute;
import com.ellaza.navi.VehicleInfo;
import com.ellaza.navi.WaterInfoWithRoute;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FDLogic {

    /**
     * Track ID last passed to drawTrackOverlay.
     */
    public int trailID;
    /**
     * Created in the static initializer, which runs on first use of the class; every setCarAzimuth
     * method forwards to it.
     */
    public static AzimuthRefresher azimuthRef;
    public static CarOverlayRefresher carRefresh;
    /**
     * Counts indexed by TruckInstallationType constants, with TRUCK_ALL as the length, so valid
     * indices are 0 to TRUCK_ALL - 1. onWaterLoadCallback and
     * update_route_restriction_data_success write it, and cleanRestrictionNum zeroes it.
     */
    private int[] numOfTruck = new int[TruckInstallationType.TRUCK_ALL];
    public void onTokenCheckFail() {
    }
    public static native boolean nativeCheckGuestData();
    public static native void nativeMergedLocalData();
    public static native void nativeDriveSynchronize(boolean isSynchronized);


    public void onWaterTapCallback(int type) {
    }

    public void onWaterTapCallback(int type, int id, int index) {
    }


    private native void nativeInit();

    /**
     * Pushes the current WeatherSettings switch right after nativeInit, so native starts with the
     * user's setting.
     */
    public void init() {
        nativeInit();
        setWeatherEnable(WeatherSettings.getInstance().isWeatherEnabled());
    }

    /**
     * Get logic object instance
     *
     * @return Return FDLogic object
     */
    public static FDLogic getInstance() {
        // Lazily creates the singleton and assigns g_logic before nativeSetLogic, so native is
        // registered with the same object later calls return. The constructor already registers
        // route listeners and pushes sign and HTTP parameters, so each extra new FDLogic repeats
        // those registrations.
        if (g_logic == null) {
            FDLogic logic = new FDLogic();
            g_logic = logic;
            logic.nativeSetLogic(logic);
        }
        return g_logic;
    }

    private native void nativeSetLogic(FDLogic logic);

    /**
     * 设置车标的方向位置
     */
    public void setCarAzimuthEast(IconOverlay icon) {
        azimuthRef.setCarAzimuthEast(icon);
    }

    public void setCarAzimuthSouth(IconOverlay icon) {
        azimuthRef.setCarAzimuthSouth(icon);
    }

    public void setCarAzimuthWest(IconOverlay icon) {
        azimuthRef.setCarAzimuthWest(icon);
    }

    public void setCarAzimuthNorth(IconOverlay icon) {
        azimuthRef.setCarAzimuthNorth(icon);
    }

    public void setCarAzimuthPosition(NdsPoint point) {
        azimuthRef.setCarAzimuthPosition(point);
    }

    /**
     * 获取Info信息
     *
     * @param index 表示获取第几个信息表示
     * @return info信息
     */
    public String getinfoAtIndex(int index) {
        return nativeGetinfoAtIndex(index);
    }

    /**
     * 获取Info信息的总个数
     *
     * @return info信息的个数
     */
    public int getinfoTotalNum() {
        return nativeGetinfoTotalNum();
    }

    /**
     * 显示选中区域
     *
     * @param index 可视区域的点的标志
     */
    public void showSelectedArea(int index) {
        nativeShowSelectedArea(index);
    }

    /**
     * Get SAllRestrictinfo object
     *
     * @return Return SAllRestrictinfo object
     */
    public SAllRestrictinfo getAllRestrictinfo() {
        return nativeGetAllRestrictinfo();
    }

    /**
     * Refresh strict area on map
     */
    public void refreshStrictArea() {
        nativeRefreshStrictArea();
    }

    /**
     * 恢复点击的图片
     */
    public void recoverClickedStrictPic() {
        nativeRecoverClickedStrictPic();
    }

    public void onTapCallback() {
        RestrictAreaHelper.getInstance().conveyRestrictionClickEvent();
    }

    public void onSpecificPoiClickCallBack(final PoiItem poiItem) {

        BaseViewer currentViewer = BackStackManager.getInstance().getCurrent().getViewer();

         // Only a MainMapViewer or MapDetailViewer at the top of the back stack reacts; with any
         // other viewer, or none, the click does nothing.
         if (currentViewer != null && currentViewer instanceof MainMapViewer) {
             ((MainMapViewer) currentViewer).showPoi(poiItem);

            // Each click adds a listener that recenters on the POI entry point when the next map
            // animation starts.
            MapPosition.InstanceHolder.instance.addAnimationListener(new Listener.GenericListener<MapAnimationEventInfo>() {
                public void onEvent(MapAnimationEventInfo mapAnimationListener) {
                    if (mapAnimationListener.getEvent() == MapAnimationEventType.START) {
                        MapPosition.InstanceHolder.instance.setCenter(poiItem.entryPoint);
                    }
                }
            });

        } else if (currentViewer != null && currentViewer instanceof MapDetailViewer) {
            ((MapDetailViewer) currentViewer).showPoi(poiItem);
            // Same recentering on the next animation start as the main-map branch, here for the
            // detail viewer.
            MapPosition.InstanceHolder.instance.addAnimationListener(new Listener.GenericListener<MapAnimationEventInfo>() {
                @Override
                public void onEvent(MapAnimationEventInfo mapAnimationListener) {
                    if (mapAnimationListener.getEvent() == MapAnimationEventType.START) {
                        MapPosition.InstanceHolder.instance.setCenter(poiItem.entryPoint);
                    }
                }
            });

        }
    }

    public void onWaterLoadCallback() {
        // Before recounting, clears only slots TRUCK_WATER through TRUCK_ALL - 1, so any slot
        // below TRUCK_WATER keeps its value across water reloads.
        for (int i = TruckInstallationType.TRUCK_WATER; i < TruckInstallationType.TRUCK_ALL; ++i) {
            numOfTruck[i] = 0;
        }
        ArrayList<SWaterInRoute> waterInRouteTree = WaterInfoWithRoute.nativeGetWaterInfo();
        if (waterInRouteTree != null) {
            // Each item adds one to the slot for its kind: 0 buffer, 1 cool, 3 check, 4 parking, 5
            // service area. Any other kind is not counted. E.g. kinds [0, 0, 5, 2] give buffer 2
            // and service area 1.
            for (int i = 0; i < waterInRouteTree.size(); i++) {
                int kind = waterInRouteTree.get(i).getKind();
                if (kind == 0) {
                    numOfTruck[TruckInstallationType.TRUCK_BUFFER]++;
                } else if (kind == 1) {
                    numOfTruck[TruckInstallationType.TRUCK_COOL]++;
                } else if (kind == 5) {
                    numOfTruck[TruckInstallationType.TRUCK_SERVICEAREA]++;
                } else if (kind == 3) {
                    numOfTruck[TruckInstallationType.TRUCK_CHECK]++;
                } else if (kind == 4) {
                    numOfTruck[TruckInstallationType.TRUCK_PARKING]++;
                }
            }
        }
        // Sent only after the counts are final, so handlers of this cycle event read the recounted
        // values; update_route_restriction_data_success sends the same code.
        EventManager.getInstance().sendToCycle(100380);
    }

    /**
     * 生成路线上限行信息
     */
    public void CreateRouteRestrictionGetter() {
        // Holds the NativeEnv sync lock across the native call. GetRouteRestrictionInfo,
        // updateRouteRestriction and getVectorAnchor use the same lock, call, unlock pattern.
        NativeEnv.lockSync();
        nativeCreateRouteRestrictionGetter();
        NativeEnv.unlockSync();
    }

    public static void update_route_restriction_data_success(int task, int restriction_num) {
        // Static, so it reaches the counts through getInstance() and creates the singleton if none
        // exists. It overwrites the restriction slot rather than adding to it.
        getInstance().numOfTruck[TruckInstallationType.TRUCK_RESTRICTION] = restriction_num;
        //刷新限行
        EventManager.getInstance().sendToCycle(100380);
    }

    public static void update_route_restriction_data_failed() {

    }

    public static void update_route_overlay_restriction(long restriction_id, int[] routeSegUseHours,
                                                        int[] routeSegRestricts, int[] routeSegRestId, int[] segidlist) {
        // Restriction ranges go only to the overlay of the current search route type. If that
        // overlay or its route overlay is null, the data is dropped.
        int searchRouteType = RouteSearchManager.getInstance().getSearchRouteType();
        RouteOverlayManager.RouteOverlayItem overlay = RouteOverlayManager.getInstance()
                .getRouteOverlayItem(searchRouteType);
        if (null != overlay && null != overlay.getRouteOverlay()) {
            overlay.getRouteOverlay().setRegulationSegRange(restriction_id, routeSegUseHours, routeSegRestricts,
                    routeSegRestId, segidlist);
        }
    }

    public static void onMapAnnotationClickCallback(int i, int automotiveTypeMask) {
        // A zero mask means a route-restriction annotation with ID i. Any nonzero mask is treated
        // as a water item, looked up by i and that mask.
        if (automotiveTypeMask == 0) {
            SRestrictionInfo restrictionInfo = FDLogic.getInstance().GetRouteRestrictionInfo(i);
            if (restrictionInfo == null) {
                return;
            }
            // Type 9 shows the restriction panel with at most one entry, built from description
            // index 0 at the restriction's x, y. An empty description still shows the panel, with
            // an empty list. Other types hide the truck annotation panel.
            if (restrictionInfo.restrictionItemType == 9) {
                ArrayList<SAllRestrictinfo> list = new ArrayList<SAllRestrictinfo>();
                String tip = FDLogic.getInstance().getRouteRestrictionDescription(i, 0);
                if (!StringUtil.isEmpty(tip)) {
                    SAllRestrictinfo data = new SAllRestrictinfo(tip, restrictionInfo.x, restrictionInfo.y, 0, 0);
                    String region = CityManager.getInstance().getLocationRegionName(data.pt);
                    String cityname = CityManager.getInstance().getNameWithoutProvice(region);
                    // The city is set only when the region lookup yields a name.
                    if (null != cityname) {
                        data.setCity(cityname);
                    }
                    list.add(data);
                }
                AnnotationPanelController.InstanceHolder.instance.routeRestrictionShow(list);
            } else {
                AnnotationPanelController.InstanceHolder.instance.hideTruckAnnotationPanel();
            }
            // Clears any earlier selection before selecting this annotation; the dismiss listener
            // clears it again, so no highlight stays after the popup closes.
            MapManager.getInstance().clearSelectedAnnotation();
            MapManager.getInstance().selectAnnotation(restrictionInfo.index);
            RestrictionInfoPopup.getInstance().show(restrictionInfo);
            RestrictionInfoPopup.getInstance().setOnDismissListener(new RestrictionInfoPopup.OnDismissListener() {
                @Override
                public void onDismiss() {
                    MapManager.getInstance().clearSelectedAnnotation();
                }
            });
        } else {
            SWaterInRoute waterInRoute = WaterInfoWithRoute.nativeGetWaterInfoByType(i, automotiveTypeMask);
            // No popup appears if the lookup finds nothing or the water item is already passed on
            // the route.
            if (waterInRoute!=null&&!waterInRoute.isbPassed()) {
                RestrictionInfoPopup.getInstance().show(waterInRoute, i, automotiveTypeMask);
            }
        }
    }

    public void DrawRouteInstallation(int type) {
        // Reads the show-installation-info flag at call time, so a changed setting applies on the
        // next draw.
        nativeDrawRouteInstallation(type, AppEnvironment.getInstance().isShowInstallationInfo());
    }

    private native void nativeDrawRouteInstallation(int type, boolean isShowInfo);

    public void RemoveRouteRestrictionIcon() {
        nativeRemoveRouteRestrictionIcon();
    }

    public void SetRouteLimitDrawType(int type) {
        nativeSetRouteLimitDrawType(type);
    }

    public int GetInstallationBigPicID(int mainType, int picType, boolean isLeft) {
        int id = nativeGetInstallationBigPicID(mainType, picType, isLeft);
        return id;
    }

    /**
     * 删除路线上限行约束
     */
    public void RemoveRouteRestriction() {
        nativeRemoveRouteRestriction();
    }

    public void RemoveRouteRestrictionGetter() {
        nativeRemoveRouteRestrictionGetter();
    }

    public void setVehicleInfo(VehicleInfo info) {
        // A null info is ignored, and native vehicle data stays as it was.
        if (info == null) {
            return;
        }
        // The current map center is passed to native as the lon, lat arguments next to the vehicle
        // fields, and the renderer then gets purpose as the car type.
        Point center = MapPosition.InstanceHolder.instance.getCenter();

        nativeSetVehicleInfo(info.height, info.width, info.length, info.weight, info.payload, info.axelWeight,
                info.axelCount, info.purpose, info.hasPassport, info.seatNum, info.truckLoadType, info.truckType,
                info.truckFunction, info.energyType, info.emissionStandard, info.plateNumber, info.plateColor,
                info.isTemporaryPlate, center.x, center.y);
//        限行图标修改触发
        MapManager.getInstance().getMapRenderer().setCarType(info.purpose);
    }

    private native void nativeSetVehicleInfo(float height, float width, float length, int weight, int payload,
                                             int axelWeight, int axelCount, int purpose, boolean hasPassport, int seatNum,
                                             int truckLoadType, int truckType, int truckFunction, int energyType, int emissionStandard,
                                             String plateNumber, int plateColor, boolean isTemporaryPlate, int lon, int lat);

    /**
     * Same as setVehicleInfo, but it calls nativeSetVehicleInfo1 with isMid set to true.
     */
    public void setVehicleInfo1(VehicleInfo info) {
        if (info == null) {
            return;
        }
        Point center = MapPosition.InstanceHolder.instance.getCenter();

        nativeSetVehicleInfo1(info.height, info.width, info.length, info.weight, info.payload, info.axelWeight,
                info.axelCount, info.purpose, info.hasPassport, info.seatNum, info.truckLoadType, info.truckType,
                info.truckFunction, info.energyType, info.emissionStandard, info.plateNumber, info.plateColor,
                info.isTemporaryPlate, center.x, center.y, true);
//        限行图标修改触发
        MapManager.getInstance().getMapRenderer().setCarType(info.purpose);
    }

    private native void nativeSetVehicleInfo1(float height, float width, float length, int weight, int payload,
                                              int axelWeight, int axelCount, int purpose, boolean hasPassport, int seatNum,
                                              int truckLoadType, int truckType, int truckFunction, int energyType, int emissionStandard,
                                              String plateNumber, int plateColor, boolean isTemporaryPlate, int lon, int lat, boolean isMid);


    public SRestrictionInfo GetRouteRestrictionInfo(int annotationID) {
        // Runs under the NativeEnv sync lock. onMapAnnotationClickCallback stops when the result
        // is null.
        NativeEnv.lockSync();
        SRestrictionInfo info = nativeGetRouteRestrictionInfo(annotationID);
        NativeEnv.unlockSync();
        return info;
    }

    private native void nativeRemoveRouteRestrictionGetter();

    private native void nativeRemoveRouteRestrictionIcon();

    private native void nativeRemoveRouteRestriction();

    private native void nativeCreateRouteRestrictionGetter();

    private native void nativeSetRouteLimitDrawType(int trunDataType);

    private native int nativeGetInstallationBigPicID(int mainType, int picType, boolean isLeft);

    //获取路线限行信息
    private native SRestrictionInfo nativeGetRouteRestrictionInfo(int annotationID);

    /**
     * Zeroes every count when a STARTED route event arrives, so counts from the previous route do
     * not carry into getRestrictionVisibility.
     */
    private class RouteEventInfoListener implements Listener.GenericListener<RouteEventInfo> {
        @Override
        public void onEvent(RouteEventInfo event) {
            if (event.getEvent() == RouteEventType.STARTED) {
                cleanRestrictionNum();
            }
        }
    }

    public int getRestrictionNum(int type) {
        // type must be a TruckInstallationType index below TRUCK_ALL; any other value throws
        // ArrayIndexOutOfBoundsException.
        return numOfTruck[type];
    }

    public void cleanRestrictionNum() {
        // Unlike onWaterLoadCallback, this clears every slot from index 0.
        for (int i = 0; i < numOfTruck.length; ++i) {
            numOfTruck[i] = 0;
        }
    }

    public boolean getRestrictionVisibility() {
        // Vehicle type 2 reports visible if any slot is nonzero; other types look only at the
        // service-area count. E.g. with only buffer at 3, type 2 gives true and other types give
        // false.
        if (AppEnvironment.getInstance().getVehicleType() == 2) {
            for (int i = 0; i < numOfTruck.length; ++i) {
                if (numOfTruck[i] != 0) {
                    return true;
                }
            }

            return false;
        } else {
            return numOfTruck[TruckInstallationType.TRUCK_SERVICEAREA] > 0;
        }
    }

    /**
     * Two separate instances, one for normal and one for auto route events. Field initializers run
     * before the constructor body, so both are non-null when they are registered there.
     */
    private RouteEventInfoListener routeListener = new RouteEventInfoListener();
    private RouteEventInfoListener routeListenerAuto = new RouteEventInfoListener();

    public FDLogic() {
        // SignManager gets the detailed service-URL bean before setHttpGlobalParam reads the same
        // bean and before any signing.
        SignManager.getInstance().init(ServiceUrlManager.getInstance().getDetailedBean());
        setImei(AppRegistration.getImei());
        setHttpGlobalParam();
        RouteManager.getInstance().addRouteListener(routeListener);
        RouteManager.getInstance().addAutoRouteListener(routeListenerAuto);
    }

    /**
     * Singleton slot; only getInstance writes it.
     */
    static FDLogic g_logic;

    static {
        // Loads the native library when the class is first initialized, before any instance
        // exists, so the native calls in the constructor and getInstance can resolve.
        System.loadLibrary("sdk");
        azimuthRef = new AzimuthRefresher();
        carRefresh = new CarOverlayRefresher();
    }

    public void SetRestrictionIconSelected(int mainType, int picType, boolean isLeft) {
        nativeSetRestrictionIconSelected(mainType, picType, isLeft);
    }

    private native void nativeRefreshStrictArea();

    private native void nativeRecoverClickedStrictPic();

    private native SAllRestrictinfo nativeGetAllRestrictinfo();

    private native void nativeShowSelectedArea(int index);

    private native int nativeGetinfoTotalNum();

    private native String nativeGetinfoAtIndex(int index);

    public void setRestrictionBrowserState(String state) {
        nativeSetRestrictionBrowserState(state);
    }

    public void setEnrouteRestrictionState(String state) {
        nativeSetEnrouteRestrictionState(state);
    }

    public void updateRouteRestriction(long traceID) {
        NativeEnv.lockSync();
        nativeUpdateRouteRestriction(traceID);
        NativeEnv.unlockSync();
    }

    public ArrayList<AnchorPoint> getVectorAnchor(int type, long key, String md5Key) {
        NativeEnv.lockSync();
        ArrayList<AnchorPoint> anchors = nativeGetVectorAnchor(type, key, md5Key);
        NativeEnv.unlockSync();
        return anchors;
    }

    public void setTravelInfo(int nodeIndex) {
        nativeSetTravelInfo(nodeIndex);
    }

    public void clearTravelInfo() {
        nativeClearTravelInfo();
    }

    public void fitTravelInfo(int leftTopX, int leftTopY, int rightBottomX, int rightBottomY, int flags) {
        nativeFitTravelInfo(leftTopX, leftTopY, rightBottomX, rightBottomY, flags);
    }

    public void drawTrackOverlay(int trackID) {
        // Stores the ID before drawing, so trailID holds the last requested track.
        this.trailID = trackID;
        nativeDrawTrackOverlay(trackID);
    }

    public void drawTrackOverSpeed(int trackID) {
        nativeDrawTrackOverSpeed(trackID);
    }

    public void clearTrackOverSpeed() {
        nativeClearTrackOverSpeed();
    }

    public void fitTrackOverlay(int leftTopX, int leftTopY, int rightBottomX, int rightBottomY, int flags) {
        nativeFitTrackOverlay(leftTopX, leftTopY, rightBottomX, rightBottomY, flags);
    }

    public void setScreenWidthHeight(int width, int height) {
        nativeSetWidthAndWeigth(width, height);
    }

    public void setScreenDpi(int dpi) {
        nativeSetDPI(dpi);
    }

    public int getRouteRestrictionDescriptionNum(int annotationID) {
        return nativeGetRouteRestrictionDescriptionNum(annotationID);
    }

    /**
     * 根据annotationID获取路线限行描述
     *
     * @param annotationID
     */
    public String getRouteRestrictionDescription(int annotationID, int index) {
        String description = nativeGetRouteRestrictionDescription(annotationID, index);
        return description;
    }

    private native void nativeSetHttpGlobalParam(String domain, String param);

    public boolean getInRegulation(int department) {
        return nativeGetIsCarInRegulation(department);
    }

    public void setAvoidLayerEnable(boolean isEnable) {
        nativeSetAvoidLayerEnable(isEnable);
    }

    public void addPreviewAvoid(int left, int top, int right, int bottom) {
        nativeAddPreviewAvoid(left, top, right, bottom);
    }

    public void removePreviewAvoid() {
        nativeRemovePreviewAvoid();
    }

    public void clearTrackOverlay() {
        nativeClearTrackOverlay();
    }

    public boolean isMatchTW(int cityCode, int cityLevel) {
        return nativeMatchTW(cityCode, cityLevel);
    }

    public boolean isMatchArea(int level1Code, int level2Code) {
        return nativeMatchArea(level1Code, level2Code);
    }

    public void SetExpRouteUrl(boolean isTrucRoute, String url) {
        nativeSetExpRouteUrl(isTrucRoute, url);
    }

    public void SetStrictRouteMode(boolean need_strict) {
        nativeSetStrictRouteMode(need_strict);
    }

    public void SetOverLoad(boolean isOverload) {
        nativeSetIsOverLoad(isOverload);
    }

    private static native void nativeSetExpRouteUrl(boolean isTrucRoute, String url);

    private static native void nativeSetStrictRouteMode(boolean need_strict);

    private static native void nativeSetIsOverLoad(boolean isOverload);

    public void drawExpOverlay(int selectedRoute, int[] selectsHighSpeeds, int[] selectsShortCuts) {
        nativeDrawExpOverlay(selectedRoute, selectsHighSpeeds, selectsShortCuts);
    }

    public void hideExpOverlay(boolean isHidden) {
        nativeHideExpOverlay(isHidden);
    }

    private native int nativeGetDPI();

    private native void nativeSetWidthAndWeigth(int width, int height);

    private native void nativeSetDPI(int dpi);

    private native void nativeSetTravelInfo(int nodeIndex);

    private native void nativeSetWeatherEnable(boolean enable);

    private native void nativeClearTravelInfo();

    private native void nativeSetEnrouteRestrictionState(String state);

    private native int nativeGetRouteRestrictionDescriptionNum(int annotationID);

    private native String nativeGetRouteRestrictionDescription(int annotationID, int index);


    private native void nativeFitTravelInfo(int leftTopX, int leftTopY, int rightBottomX, int rightBottomY, int flags);

    private native ArrayList<AnchorPoint> nativeGetVectorAnchor(int type, long key, String md5Key);

    private native void nativeUpdateRouteRestriction(long traceID);

    private native void nativeSetRestrictionIconSelected(int mainType, int picType, boolean isLeft);

    private native void nativeSetRestrictionBrowserState(String state);

    private native boolean nativeGetIsCarInRegulation(int department);

    private native void nativeSetAvoidLayerEnable(boolean isEnable);

    private native void nativeAddPreviewAvoid(int leftTopX, int leftTopY, int rightBottomX, int rightBottomY);

    private native void nativeRemovePreviewAvoid();

    private native void nativeDrawTrackOverlay(int trackID);

    private native void nativeClearTrackOverlay();

    private native void nativeFitTrackOverlay(int leftTopX, int leftTopY, int rightBottomX, int rightBottomY, int flags);

    private native void nativeDrawTrackOverSpeed(int trackID);

    private native void nativeClearTrackOverSpeed();

    private native boolean nativeMatchTW(int cityCode, int cityLevel);

    private native boolean nativeMatchArea(int level1Code, int level2Code);

    private native void nativeDrawExpOverlay(int selectedRoute, int[] selectsHighSpeeds, int[] selectsShortCuts);

    private native void nativeHideExpOverlay(boolean isHidden);

    private native void nativeSetWeatherUrl(String weatherUrl);

    private native void nativeSetEnRouteSearchUrl(String enRouteUrl);

    private native void nativeSetApiKey(String apiKey);

    private native void nativeSetSign(String sign);

    private native void nativeSetSignTime(String time);

    private native void nativeSetSignVersion(String signVersion);

    private native void nativeSetIMEI(String imei);

    public void setEnRouteSearchUrl(String url) {
        nativeSetEnRouteSearchUrl(url);
    }

    public void setApiKey(String apiKey) {
        nativeSetApiKey(apiKey);
    }

    public void setWeatherUrl(String url) {
        nativeSetWeatherUrl(url);
    }

    public void setWeatherEnable(boolean isOpen) {
        nativeSetWeatherEnable(isOpen);
    }

    /**
     * Looks up the service entry by server type, then its sign-key info by the entry's sign key
     * type. It signs httpurl with the entry's API key, the sign version, the device IMEI, the
     * caller's time string and the key alias, and only returns the sign without pushing anything
     * to native.
     */
    public String getJavaSign(String httpurl, int serverType, String currentTime) {
        ServiceUrlModel.DetailedBean.InfosBean infosBean = ServiceUrlManager.getInstance().getInfosBean(serverType);
        ServiceUrlModel.DetailedBean.SignkeyInfos signKeyInfo = ServiceUrlManager.getInstance().getSignkeyInfos(infosBean.getSignKeyType());
        String sign = SignManager.getInstance().createSign(httpurl, infosBean.getApikey(), signKeyInfo.getSignVersion(),
                AppRegistration.getImei(), currentTime, signKeyInfo.getSignAlias());
        return sign;
    }

    private void setHttpGlobalParam() {
        ServiceUrlModel.DetailedBean detailUrl = ServiceUrlManager.getInstance().getDetailedBean();
        // Without a detailed bean or its infos list, nothing is registered. Each entry with a
        // nonempty API key maps its URL wrapped in asterisks to "apiKey=" plus the key and its
        // extra param string. E.g. URL u, key k and extras &a=1 give key *u* and value
        // apiKey=k&a=1.
        if (detailUrl != null && detailUrl.getInfos() != null) {
            for (ServiceUrlModel.DetailedBean.InfosBean infosBean : detailUrl.getInfos()) {
                if (!TextUtils.isEmpty(infosBean.getApikey())) {
                    String key = "*" + infosBean.getUrl() + "*";
                    String value = "apiKey=" + infosBean.getApikey() + infosBean.getExtraParamString();
                    nativeSetHttpGlobalParam(key, value);
                }
            }
        }
    }

    public boolean isNeedAddSign(String url) {
        ServiceUrlModel.DetailedBean.InfosBean infosBean = ServiceUrlManager.getInstance().getInfosBeanByUrl(url);
        // True only when the URL maps to a known entry that has a nonempty sign key type.
        if (infosBean != null && !TextUtils.isEmpty(infosBean.getSignKeyType())) {
            return true;
        }
        return false;
    }

    public void getSign(String url) {
        // Builds a 14-digit yyyyMMddHHmmss timestamp in the default time zone and pushes it first,
        // then signs with that same string, so the native time and the sign agree.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String currentTime = sdf.format(new Date());
        nativeSetSignTime(currentTime);
        ServiceUrlModel.DetailedBean.InfosBean infosBean = ServiceUrlManager.getInstance().getInfosBeanByUrl(url);
        ServiceUrlModel.DetailedBean.SignkeyInfos signKeyInfo = ServiceUrlManager.getInstance().getSignkeyInfos(infosBean.getSignKeyType());
        String sign = SignManager.getInstance().createSign(url, infosBean.getApikey(), signKeyInfo.getSignVersion(),
                AppRegistration.getImei(), currentTime, signKeyInfo.getSignAlias());
        // Results live only in native state: sign, then sign version, then API key. getSign itself
        // returns nothing.
        nativeSetSign(sign);
        setSignVersion(signKeyInfo.getSignVersion());
        setApiKey(infosBean.getApikey());
    }

    public void setImei(String imei) {
        nativeSetIMEI(imei);
    }

    public void setSignVersion(String signVersion) {
        nativeSetSignVersion(signVersion);
    }
}
