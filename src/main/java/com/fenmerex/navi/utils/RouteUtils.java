/*
 * Keeps one shared RouteUtils that fills the route points held by RoutePlanManager's
 * RoutePoisInfo, checks them and starts route calculation through RouteHelper. Each public
 * planning entry point writes start, via and end points, usually records a pendingMode first, and
 * runs RoutePlan.verify over every destination. The first non-zero code goes to the failure
 * listener (or straight to showRouteFailure); a clean plan goes to planCurrentRoute, which stamps
 * a departure time if none is set and calls RouteHelper.navigate. The constructor registers
 * RouteEventListener with RouteHelper, and its start, success and fail callbacks read pendingMode
 * to show or dismiss the loading view, start navigation and open GuideMapPage, then reset the mode
 * to MODE_DESTINATION, so pendingMode must be set before planning begins. Restriction dialogs,
 * city collection along a computed route and page-opening helpers sit alongside and share the same
 * RoutePoisInfo.
 */
package com.fenmerex.navi.utils;

import android.content.DialogInterface;
import android.graphics.Point;

import com.fenmerex.navi.page.map.BrowseMapPage;
import com.fenmerex.navi.page.map.GuideMapPage;
import com.fenmerex.navi.page.map.SimulationMapPage;
import com.fenmerex.navi.page.route.RouteMethodPage;
import com.fenmerex.navi.util.ConfigUtil;
import com.fenmerex.navi.util.env.AppEnvironment;
import com.fenmerex.navi.viewer.widget.dialog.RouteProgressDialog;
import com.fenmerex.sdk.SdkManager;
import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.bean.OutNaviBean;
import com.ellaza.android.controller.LocationHelper;
import com.ellaza.android.controller.MapPosition;
import com.ellaza.android.controller.NaviControl;
import com.ellaza.android.controller.NaviEventDispatcher;
import com.ellaza.android.controller.RestrictionController;
import com.ellaza.android.controller.RouteRecoveryController;
import com.ellaza.android.controller.RouteResultController;
import com.ellaza.android.controller.VehicleController;
import com.ellaza.android.listener.RouteListener;
import com.ellaza.android.manager.NaviSkinManager;
import com.ellaza.android.manager.NaviStateManager;
import com.ellaza.android.manager.RouteHelper;
import com.ellaza.android.manager.RoutePlanManager;
import com.ellaza.android.manager.bean.RouteInfo;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.util.DelayHelper;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RoutePlan;
import com.ellaza.navi.VehicleInfo;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 路线规划工具类
 */
public class RouteUtils implements DialogInterface.OnDismissListener {

    /** 算路模式：无后续处理 */
    public static final int MODE_DESTINATION = 0;
    /** 算路模式：算路成功后进入引导地图 */
    public static final int MODE_MAP = 1;
    /** 算路模式：设为必经点 */
    public static final int MODE_VIA = 2;
    /** 算路模式：列表（多个目的地） */
    public static final int MODE_LIST = 3;

    /** 路线错误码 */
    public static final int ROUTE_ERROR_0 = 0;
    /**
     * Codes 1 to 11 line up with the branches of showRouteFailure, which picks the matching fail
     * string for each; 0 is what RoutePlan.verify returns when a destination passes, and the class
     * compares raw integers rather than these constants.
     */
    public static final int ROUTE_ERROR_1 = 1;
    public static final int ROUTE_ERROR_2 = 2;
    public static final int ROUTE_ERROR_3 = 3;
    public static final int ROUTE_ERROR_4 = 4;
    public static final int ROUTE_ERROR_5 = 5;
    public static final int ROUTE_ERROR_6 = 6;
    public static final int ROUTE_ERROR_7 = 7;
    public static final int ROUTE_ERROR_8 = 8;
    public static final int ROUTE_ERROR_9 = 9;
    public static final int ROUTE_ERROR_10 = 10;
    public static final int ROUTE_ERROR_11 = 11;

    /**
     * POI错误类型枚举
     */
    public enum PoiErrorType {
        /**
         * checkPoiErrors returns one of these from a product of prime flags, and validatePois maps
         * each to a message; ERRAO_ALL and ERRAO_END_AND_START both use the same start-and-end
         * string.
         */
        ERROR_START,         // 起点错误
        ERROR_END,           // 终点错误
        ERROR_MIDWAY,        // 途经点错误
        ERRAO_START_AND_MID, // 起点与途经点错误
        ERRAO_END_AND_MID,   // 终点与途经点错误
        ERRAO_END_AND_START, // 终点与起点错误
        ERRAO_ALL,           // 全部错误
        ERROR_UNKNOWS,       // 未知错误
        NO_ERROR             // 无错误
    }

    /**
     * Holder idiom: INSTANCE is built the first time InstanceHolder is touched, and the JVM runs
     * that class initialisation once, so getInstance needs no locking.
     */
    public static final class InstanceHolder {
        public static final RouteUtils INSTANCE = new RouteUtils();
    }

    /** 路线校验失败监听器，默认以Toast提示失败原因 */
    private RouteFailureListener listener = new RouteFailureListener() {
        // Default handler sends the verify code to showRouteFailure as a toast; setListener can
        // swap it out, and with a null listener the methods that check it drop verify failures
        // without any message.
        @Override
        public void onFailure(int errorCode) {
            showRouteFailure(errorCode);
        }
    };
    /** 事件监听器 */
    private RouteEventListener routeEventListener = new RouteEventListener();
    /** 路由进度对话框 */
    RouteProgressDialog progressDialog;

    /** 待执行的算路模式 */
    private int pendingMode = MODE_DESTINATION;
    /** 是否有待恢复的导航 */
    private boolean recoveryPending = false;
    /** 恢复时的目标路线索引 */
    private int recoveryIndex = 0;

    /**
     * 获取单例
     */
    public static RouteUtils getInstance() {
        // The first call constructs the instance, which is also the moment RouteEventListener is
        // registered with RouteHelper.
        return InstanceHolder.INSTANCE;
    }

    /**
     * 设置是否有待恢复的导航
     */
    public void setRecoveryPending(boolean recoveryPending) {
        // Read by onRouteSuccess only when pendingMode is MODE_MAP, and cleared there after one
        // use.
        this.recoveryPending = recoveryPending;
    }

    /**
     * 设置恢复时的目标路线索引
     */
    public void setRecoveryIndex(int recoveryIndex) {
        // Passed to GuideMapPage as its route index on a recovered route, then reset to 0 in
        // onRouteSuccess.
        this.recoveryIndex = recoveryIndex;
    }

    /** 加载任务ID */
    private int loadingTaskId;
    /** 加载取消回调 */
    private DelayHelper.CancelListener loadingCallback = new DelayHelper.CancelListener() {
        // Given to DelayHelper.showLoading in onRouteStart, so cancelling the loading view also
        // cancels the route calculation in progress.
        @Override
        public void onCancel() {
            RoutePlanManager.getInstance().cancelRoute();
        }
    };

    /**
     * 构造函数，注册算路事件监听
     */
    public RouteUtils() {
        // Without this registration the success, fail and start callbacks never arrive and
        // pendingMode would never be consumed or reset.
        RouteHelper.getInstance().addListener(routeEventListener);
    }

    /**
     * 打开三条备选路线页面
     */
    public void openRouteMethodPage(Poi poi) {
        // Only opens the three-route page with the poi in its page data; no planning is started
        // here.
        RouteMethodPage page = new RouteMethodPage();
        page.getPageData().setPoi(poi);
        PageManager.go(page);
        UMengAnalysis.sendEvent("FD_EVENT_ID_ROUTE", "三路径算路");
    }

    /**
     * 从地图选点开始导航（跳转到引导地图）
     */
    public void planRouteFromMap(Poi poi) {
        // Vehicle info is refreshed before the plan is built; the same call opens each of the
        // other planRoute entry points.
        VehicleController.getInstance().updateVehicleInfo();
        // Set before verifying so that a successful calculation makes onRouteSuccess start
        // navigation and open GuideMapPage.
        this.pendingMode = MODE_MAP;
        RoutePoisInfo info = RoutePlanManager.getInstance().getRoutePoisInfo();
        info.setEndPoi(poi);
        // Same mode value 1 that the other planning entry points pass to setAutoNaviMode.
        info.setAutoNaviMode(1);
        // Falls back to the current location when there is no start point or the stored one is not
        // available.
        if (info.getStartPoi() == null || !info.getStartPoi().isAvailable()) {
            info.setStartPoi(LocationHelper.InstanceHolder.INSTANCE.getLocationPoi());
        }
        RoutePlan plan = info.getRoutePlan();
        int result = 0;
        // Stops at the first destination that fails. Example: 3 destinations, verify(0)=0,
        // verify(1)=4, so result is 4 and verify(2) is never called. With zero destinations the
        // loop does not run and planning goes ahead.
        for (int i = 0; i < plan.getDestinationNum(); i++) {
            result = plan.verify(i);
            if (result != 0) break;
        }
        if (result != 0) {
            // Reset so that a later route event does not act on a MODE_MAP that was never planned.
            this.pendingMode = MODE_DESTINATION;
            // Calls showRouteFailure directly rather than the listener, so a listener set through
            // setListener does not affect this path.
            showRouteFailure(result);
        } else {
            planCurrentRoute();
            UMengAnalysis.sendEvent("FD_EVENT_ID_ROUTE", "地图算路");
        }
    }

    /**
     * 根据错误码显示对应的算路失败提示Toast
     *
     * @param result 算路错误码
     */
    private void showRouteFailure(int result) {
        String msg;
        // A plain chain over codes 1 to 11, each choosing its own fail string; for example result
        // 7 shows fail_7.
        if (result == 1) {
            msg = GlobalUtil.getResources().getString(R.string.fdnavi_fd_route_method_fail_1);
        } else if (result == 2) {
            msg = GlobalUtil.getResources().getString(R.string.fdnavi_fd_route_method_fail_2);
        } else if (result == 3) {
            msg = GlobalUtil.getResources().getString(R.string.fdnavi_fd_route_method_fail_3);
        } else if (result == 4) {
            msg = GlobalUtil.getResources().getString(R.string.fdnavi_fd_route_method_fail_4);
        } else if (result == 5) {
            msg = GlobalUtil.getResources().getString(R.string.fdnavi_fd_route_method_fail_5);
        } else if (result == 6) {
            msg = GlobalUtil.getResources().getString(R.string.fdnavi_fd_route_method_fail_6);
        } else if (result == 7) {
            msg = GlobalUtil.getResources().getString(R.string.fdnavi_fd_route_method_fail_7);
        } else if (result == 8) {
            msg = GlobalUtil.getResources().getString(R.string.fdnavi_fd_route_method_fail_8);
        } else if (result == 9) {
            msg = GlobalUtil.getResources().getString(R.string.fdnavi_fd_route_method_fail_9);
        } else if (result == 10) {
            msg = GlobalUtil.getResources().getString(R.string.fdnavi_fd_route_method_fail_10);
        } else if (result == 11) {
            msg = GlobalUtil.getResources().getString(R.string.fdnavi_fd_route_method_fail_11);
        } else {
            // Codes outside 1 to 11, including 0, end up here with an empty message that is still
            // handed to ToastUtil.show.
            msg = "";
        }
        ToastUtil.show(msg);
    }

    /**
     * 多目的地算路（带路线偏好）
     */
    public void planRouteWithPreference(ArrayList<Poi> pois, OutNaviBean.OutNaviPreference preference) {
        VehicleController.getInstance().updateVehicleInfo();
        // MODE_LIST makes onRouteStart show the routing text and onRouteSuccess select the route
        // index kept in NaviParams before opening GuideMapPage.
        this.pendingMode = MODE_LIST;
        planRouteFromListWithPreference(pois, 1, preference);
        UMengAnalysis.sendEvent("FD_EVENT_ID_ROUTE", "地图算路");
    }

    /**
     * 设为必经点并规划路线
     */
    public void planRouteToVia(Poi poi) {
        VehicleController.getInstance().updateVehicleInfo();
        // MODE_VIA makes onRouteSuccess dismiss the loading view and start navigation without
        // opening a new page.
        this.pendingMode = MODE_VIA;
        setEndAndPlan(poi, 1);
        UMengAnalysis.sendEvent("FD_EVENT_ID_ROUTE", "地图算路");
    }

    /**
     * 设为目的地并规划路线
     */
    public void planRouteToDestination(Poi poi) {
        VehicleController.getInstance().updateVehicleInfo();
        // With MODE_DESTINATION the route callbacks show no loading view and take no page action;
        // only the recovery flag is cleared.
        this.pendingMode = MODE_DESTINATION;
        setEndAndPlan(poi, 1);
        UMengAnalysis.sendEvent("FD_EVENT_ID_ROUTE", "地图算路");
    }

    /**
     * 按指定模式重算当前路线
     */
    public void recalculate(int i) {
        // The argument is stored as pendingMode and the points already in RoutePoisInfo are
        // replanned as they are, with no verify step.
        this.pendingMode = i;
        planCurrentRoute();
        UMengAnalysis.sendEvent("FD_EVENT_ID_ROUTE", "重算路");
    }

    /**
     * 恢复上次导航路线
     */
    public void restoreLastRoute() {
        // These flags are set before the refresh so onRouteStart shows the recovery loading text;
        // onRouteSuccess and onRouteFail clear the recovery-planning flag again.
        RouteRecoveryController.InstanceHolder.INSTANCE.setRecovering(true);
        NaviStateManager.getInstance().setRecoveryMode(true);
        NaviStateManager.getInstance().setRecoveryPlanning(true);
        // MODE_MAP so that a successful recovery opens GuideMapPage.
        this.pendingMode = MODE_MAP;

        // The start is replaced only when the current location is valid; otherwise the stored
        // start stays.
        if (LocationHelper.getInstance().isLocationValid()) {
            RoutePlanManager.getInstance().getRoutePoisInfo().setStartPoi(LocationHelper.getInstance().getLocationPoi());
        }
        // Uses refreshRoute instead of planCurrentRoute, so no verify runs and no departure time
        // is stamped here.
        RouteHelper.getInstance().refreshRoute();
        UMengAnalysis.sendEvent("FD_EVENT_ID_ROUTE", "恢复上次路径");
    }

    /**
     * 清除所有已规划的路线信息
     */
    public void clearPlan() {
        RoutePoisInfo info = RoutePlanManager.getInstance().getRoutePoisInfo();
        // Acts on the shared RoutePoisInfo, so every caller reading it through RoutePlanManager
        // sees the cleared plan.
        info.cleanPlan();
    }

    /**
     * 设置终点并立即规划路线
     */
    public void setEndAndPlan(Poi poi, int i) {
        // Does not touch pendingMode; planRouteToVia and planRouteToDestination set it before
        // calling.
        RoutePoisInfo info = RoutePlanManager.getInstance().getRoutePoisInfo();
        info.setEndPoi(poi);
        info.setAutoNaviMode(i);
        if (info.getStartPoi() == null || !info.getStartPoi().isAvailable()) {
            // Same location fallback as planRouteFromMap when the start is missing or unavailable.
            info.setStartPoi(LocationHelper.InstanceHolder.INSTANCE.getLocationPoi());
        }
        RoutePlan plan = info.getRoutePlan();
        int result = 0;
        for (int i2 = 0; i2 < plan.getDestinationNum(); i2++) {
            result = plan.verify(i2);
            if (result != 0) break;
        }
        if (result != 0) {
            // Failures go through the listener, so with a null listener nothing is shown and no
            // planning happens.
            if (this.listener != null) {
                this.listener.onFailure(result);
            }
        } else {
            planCurrentRoute();
        }
    }

    /**
     * 校验当前路线点并规划
     */
    public void validateAndPlan() {
        // Checks the points already in RoutePoisInfo without changing them.
        RoutePlanManager manager = RoutePlanManager.getInstance();
        RoutePoisInfo info = manager.getRoutePoisInfo();
        RoutePlan plan = info.getRoutePlan();
        int result = 0;
        for (int i = 0; i < plan.getDestinationNum(); i++) {
            result = plan.verify(i);
            if (result != 0) break;
        }
        // A missing end point forces code 1 even when verify passed or returned another code.
        // Example: verify returns 4 and the end is null, so 1 is reported.
        if (manager.getRoutePoisInfo().getEndPoi() == null) {
            result = 1;
        }
        if (result != 0) {
            if (this.listener != null) {
                this.listener.onFailure(result);
            }
        } else {
            planCurrentRoute();
        }
    }

    /**
     * 从POI列表规划路线
     */
    public void planRouteFromList(ArrayList<Poi> pois, int naviMode) {
        // Expects a fixed five-slot list: index 0 start, 1 to 3 via points, 4 end. Fewer than 5
        // items or a null end returns before RoutePoisInfo is changed.
        if (pois == null || pois.size() < 5) return;
        RoutePoisInfo info = RoutePlanManager.getInstance().getRoutePoisInfo();
        if (pois.get(4) == null) return;
        info.setEndPoi(Poi.clonePOI(pois.get(4)));
        info.setAutoNaviMode(naviMode);
        ArrayList<Poi> viaPois = new ArrayList<>();
        // Walks indices 1 to size-2 and skips null slots, so the via list is compacted. Example:
        // [S, null, B, null, E] gives via points [B].
        for (int i = 1; i < pois.size() - 1; i++) {
            if (pois.get(i) != null) {
                viaPois.add(Poi.clonePOI(pois.get(i)));
            }
        }
        info.setViaPois(viaPois);
        // By this point the end and via points are already written, so a null start returns with
        // the new end and vias left in RoutePoisInfo.
        if (pois.get(0) == null) return;
        info.setStartPoi(Poi.clonePOI(pois.get(0)));
        RoutePlan plan = info.getRoutePlan();
        int result = 0;
        for (int i = 0; i < plan.getDestinationNum(); i++) {
            result = plan.verify(i);
            if (result != 0) break;
        }
        // On a verify failure the listener is told and nothing is planned; the points stay
        // written.
        if (result != 0) {
            if (this.listener != null) {
                this.listener.onFailure(result);
            }
            return;
        }
        planCurrentRoute();
    }

    /**
     * 从POI列表规划路线（带路线偏好配置）
     */
    public void planRouteFromListWithPreference(ArrayList<Poi> pois, int naviMode, OutNaviBean.OutNaviPreference preference) {
        // Same five-slot layout and early returns as planRouteFromList.
        if (pois == null || pois.size() < 5) return;
        RoutePoisInfo info = RoutePlanManager.getInstance().getRoutePoisInfo();
        if (pois.get(4) == null) return;
        info.setEndPoi(Poi.clonePOI(pois.get(4)));
        info.setAutoNaviMode(naviMode);
        ArrayList<Poi> viaPois = new ArrayList<>();
        for (int i = 1; i < pois.size() - 1; i++) {
            if (pois.get(i) != null) {
                viaPois.add(Poi.clonePOI(pois.get(i)));
            }
        }
        info.setViaPois(viaPois);
        if (pois.get(0) == null) return;
        info.setStartPoi(Poi.clonePOI(pois.get(0)));
        RoutePlan plan = info.getRoutePlan();
        int result = 0;
        for (int i = 0; i < plan.getDestinationNum(); i++) {
            result = plan.verify(i);
            if (result != 0) break;
        }
        if (result != 0) {
            if (this.listener != null) {
                this.listener.onFailure(result);
            }
            return;
        }
        // Preferences are applied only after verify passes and only when a preference object is
        // given; otherwise RoutePoisInfo keeps its earlier avoid and rule settings.
        if (preference != null) {
            info.avoidHighway(preference.isAvoidHighway());
            info.avoidSailing(preference.isAvoidSail());
            info.avoidToll(preference.isAvoidToll());
            info.avoidCongestion(preference.isAvoidTmc());
            info.setHighwayRule(preference.isHighwatState());
            info.setShortwayRule(preference.isShortwayState());
        }
        // Set on every successful pass through this method, whether or not a preference was given.
        info.setHomeOrCompanyOrTmcRoute(true);
        planCurrentRoute();
    }

    /**
     * 在指定出发时间规划路线
     */
    public void planRouteAtDepartureTime(int year, int month, int day, int hour, int minute) {
        // The time is written before verify, so it stays set even if verify fails.
        RoutePoisInfo info = RoutePlanManager.getInstance().getRoutePoisInfo();
        RoutePlan plan = info.getRoutePlan();
        // Because planCurrentRoute stamps a time only when the year is 0, a non-zero year set here
        // is what planning uses; planCurrentRoute's own stamp uses a 1-based month.
        info.setDepartureTime(year, month, day, hour, minute);
        int result = 0;
        for (int i = 0; i < plan.getDestinationNum(); i++) {
            result = plan.verify(i);
            if (result != 0) break;
        }
        if (result != 0) {
            if (this.listener != null) {
                this.listener.onFailure(result);
            }
            return;
        }
        planCurrentRoute();
        UMengAnalysis.sendEvent("FD_EVENT_ID_ROUTE", "三路径算路");
    }

    /**
     * 添加必经点并重新规划路线
     */
    public void addViaPoint(Poi poi, int i) {
        // A null poi returns silently; a duplicate returns after isDuplicatePoi has shown its own
        // toast.
        if (poi == null || isDuplicatePoi(poi)) return;
        // Set only after the null and duplicate checks, so those cases leave the current mode
        // untouched.
        this.pendingMode = i;
        RoutePoisInfo info = RoutePlanManager.getInstance().getRoutePoisInfo();
        // Rebuilds the via list from RoutePoisInfo with null entries dropped and each entry passed
        // through Poi.clonePOI.
        ArrayList<Poi> viaPois = new ArrayList<>();
        for (int j = 0; j < info.getViaPois().size(); j++) {
            if (info.getViaPois().get(j) != null) {
                viaPois.add(Poi.clonePOI(info.getViaPois().get(j)));
            }
        }
        // Caps via points at 3, the same limit hasMaxViaPoints reports; a fourth returns without a
        // message.
        if (viaPois.size() >= 3) return;
        // The new poi is added as given, not through Poi.clonePOI like the existing ones.
        viaPois.add(poi);
        info.setViaPois(viaPois);
        info.setAutoNaviMode(1);
        RoutePlan plan = info.getRoutePlan();
        int result = 0;
        for (int j = 0; j < plan.getDestinationNum(); j++) {
            result = plan.verify(j);
            if (result != 0) break;
        }
        if (result != 0) {
            if (this.listener != null) {
                this.listener.onFailure(result);
            }
            return;
        }
        planCurrentRoute();
    }

    /**
     * 移除必经点并重新规划路线
     */
    public void removeViaPoint(Poi poi, int i) {
        // The mode is set first, before the empty-list check.
        this.pendingMode = i;
        RoutePoisInfo info = RoutePlanManager.getInstance().getRoutePoisInfo();
        ArrayList<Poi> viaPois = new ArrayList<>();
        for (int j = 0; j < info.getViaPois().size(); j++) {
            if (info.getViaPois().get(j) != null) {
                viaPois.add(Poi.clonePOI(info.getViaPois().get(j)));
            }
        }
        // Nothing to remove, so no replan.
        if (viaPois.size() <= 0) return;
        // Matches by exact longitude and latitude, not by generateKey as toggleViaPoint does, and
        // removes every entry with those coordinates; if none match, the unchanged list is still
        // replanned.
        removeMatchingPoi(viaPois, poi);
        info.setViaPois(viaPois);
        info.setAutoNaviMode(1);
        RoutePlan plan = info.getRoutePlan();
        int result = 0;
        for (int j = 0; j < plan.getDestinationNum(); j++) {
            result = plan.verify(j);
            if (result != 0) break;
        }
        if (result != 0) {
            if (this.listener != null) {
                this.listener.onFailure(result);
            }
            return;
        }
        planCurrentRoute();
    }

    /**
     * 切换必经点（有则删除，无则添加）
     */
    public void toggleViaPoint(Poi poi, int i) {
        // Decides between remove and add by comparing generateKey with each current via point.
        ArrayList<Poi> viaPois = RoutePlanManager.getInstance().getRoutePoisInfo().getViaPois();
        for (int j = 0; j < viaPois.size(); j++) {
            if (viaPois.get(j).generateKey().equals(poi.generateKey())) {
                // Returns right after removal, so the analytics event below is sent only on the
                // add path.
                removeViaPoint(poi, i);
                return;
            }
        }
        addViaPoint(poi, i);
        UMengAnalysis.sendEvent("FD_EVENT_ID_ROUTE", "地图算路");
    }

    /**
     * 判断必经点数量是否已达上限
     */
    public boolean hasMaxViaPoints() {
        // Uses the same limit of 3 that addViaPoint enforces.
        return RoutePlanManager.getInstance().getRoutePoisInfo().getViaPois().size() >= 3;
    }

    /**
     * 获取当前必经点数量
     */
    public int getViaPointCount() {
        return RoutePlanManager.getInstance().getRoutePoisInfo().getViaPois().size();
    }

    /**
     * 从列表中移除与目标POI坐标匹配的项目
     */
    private void removeMatchingPoi(ArrayList<Poi> list, Poi target) {
        // Removes every entry whose coordinates equal the target's; both must be non-null.
        for (int i = 0; i < list.size(); i++) {
            Poi current = list.get(i);
            if (current != null && target != null &&
                    current.getLon() == target.getLon() && current.getLat() == target.getLat()) {
                // i-- after removal re-checks the element that shifted into slot i. Example: [A,
                // A, B] with target A removes both A entries and keeps B.
                list.remove(i--);
            }
        }
    }

    /**
     * 重启导航
     */
    public void restartNavigation() {
        // Cancel the route, stop guidance, then reset the map position; stopNavigation skips the
        // position step and resetRouteState restores the position instead of resetting it.
        RoutePlanManager.getInstance().cancelRoute();
        NaviControl.InstanceHolder.INSTANCE.stopNavi();
        MapPosition.InstanceHolder.INSTANCE.resetPosition();
    }

    /**
     * 停止导航
     */
    public void stopNavigation() {
        // Same first two steps as restartNavigation, with the map position left as is.
        RoutePlanManager.getInstance().cancelRoute();
        NaviControl.InstanceHolder.INSTANCE.stopNavi();
    }

    /**
     * 重置路线状态
     */
    public void resetRouteState() {
        RoutePlanManager.getInstance().cancelRoute();
        NaviControl.InstanceHolder.INSTANCE.stopNavi();
        // Differs from restartNavigation only in calling restorePosition rather than
        // resetPosition.
        MapPosition.InstanceHolder.INSTANCE.restorePosition();
    }

    /**
     * 验证起点、终点、途经点的合法性并提示错误
     */
    private boolean validatePois(Poi start, Poi end, ArrayList<Poi> pointList) {
        // Returns true only for NO_ERROR; every other type shows its message and returns false.
        PoiErrorType errorType = checkPoiErrors(start, end, pointList);
        if (errorType != PoiErrorType.NO_ERROR) {
            String errorMsg;
            if (errorType == PoiErrorType.ERRAO_ALL) {
                errorMsg = ResUtils.getString(R.string.fdnavi_error_pio_start_and_end);
            } else if (errorType == PoiErrorType.ERROR_END) {
                errorMsg = ResUtils.getString(R.string.fdnavi_error_pio_end);
            } else if (errorType == PoiErrorType.ERROR_START) {
                errorMsg = ResUtils.getString(R.string.fdnavi_error_pio_start);
            } else if (errorType == PoiErrorType.ERROR_MIDWAY) {
                errorMsg = ResUtils.getString(R.string.fdnavi_error_pio_midway);
            } else if (errorType == PoiErrorType.ERRAO_END_AND_MID) {
                errorMsg = ResUtils.getString(R.string.fdnavi_error_pio_end_midway);
            } else if (errorType == PoiErrorType.ERRAO_START_AND_MID) {
                errorMsg = ResUtils.getString(R.string.fdnavi_error_pio_start_midway);
            } else if (errorType == PoiErrorType.ERRAO_END_AND_START) {
                errorMsg = ResUtils.getString(R.string.fdnavi_error_pio_start_and_end);
            } else if (errorType == PoiErrorType.ERROR_UNKNOWS) {
                errorMsg = ResUtils.getString(R.string.fdnavi_error_pio_unknows);
            } else {
                errorMsg = "";
            }
            // Any exception from the toast is caught, so the method still returns false.
            try {
                ToastUtil.show(errorMsg);
            } catch (Exception e) {
            }
            return false;
        }
        return true;
    }

    /**
     * 检查起点、终点、途经点的具体错误类型
     *
     * @return 错误类型，无错误返回NO_ERROR，未知错误返回ERROR_UNKNOWS
     */
    private PoiErrorType checkPoiErrors(Poi start, Poi end, ArrayList<Poi> pointList) {
        // Each valid point puts its latitude and its longitude as two keys, so the map size later
        // measures how many distinct coordinate values were seen.
        HashMap<Object, Object> coordinateMap = new HashMap<>();
        // 错误标记按质因数累乘：起点2、途经点3、终点5
        int result = 2;
        int validCount = 0;
        if (isValidPoi(start)) {
            coordinateMap.put(start.getLat(), start.getLon());
            coordinateMap.put(start.getLon(), start.getLat());
            result = 1;
            validCount = 1;
        }
        // pointList must be non-null. Only the first three via points are examined; an invalid
        // non-null via multiplies by 3, while a null slot is not an error.
        if (pointList.size() >= 1 && isValidPoi(pointList.get(0))) {
            coordinateMap.put(pointList.get(0).getLat(), pointList.get(0).getLon());
            coordinateMap.put(pointList.get(0).getLon(), pointList.get(0).getLat());
            validCount++;
        } else if (pointList.size() >= 1 && pointList.get(0) != null) {
            result *= 3;
        }
        if (pointList.size() >= 2 && isValidPoi(pointList.get(1))) {
            coordinateMap.put(pointList.get(1).getLat(), pointList.get(1).getLon());
            coordinateMap.put(pointList.get(1).getLon(), pointList.get(1).getLat());
            validCount++;
        } else if (pointList.size() >= 2 && pointList.get(1) != null) {
            result *= 3;
        }
        if (pointList.size() >= 3 && isValidPoi(pointList.get(2))) {
            coordinateMap.put(pointList.get(2).getLat(), pointList.get(2).getLon());
            coordinateMap.put(pointList.get(2).getLon(), pointList.get(2).getLat());
            validCount++;
        } else if (pointList.size() >= 3 && pointList.get(2) != null) {
            result *= 3;
        }
        // An invalid end multiplies by 5.
        if (isValidPoi(end)) {
            coordinateMap.put(end.getLat(), end.getLon());
            coordinateMap.put(end.getLon(), end.getLat());
            validCount++;
        } else {
            result *= 5;
        }
        // The order of checks matters: combined products are tested before single primes. Example:
        // bad start and one bad via, end valid, gives 2*3=6, so ERRAO_START_AND_MID; two bad vias
        // give 9, still only ERROR_MIDWAY.
        if (result % 30 == 0) {
            return PoiErrorType.ERRAO_ALL;
        }
        if (result % 15 == 0) {
            return PoiErrorType.ERRAO_END_AND_MID;
        }
        if (result % 10 == 0) {
            return PoiErrorType.ERRAO_END_AND_START;
        }
        if (result % 6 == 0) {
            return PoiErrorType.ERRAO_START_AND_MID;
        }
        if (result % 2 == 0) {
            return PoiErrorType.ERROR_START;
        }
        if (result % 3 == 0) {
            return PoiErrorType.ERROR_MIDWAY;
        }
        if (result % 5 == 0) {
            return PoiErrorType.ERROR_END;
        }
        // With no flags, fewer than two valid points or at most two distinct coordinate keys gives
        // ERROR_UNKNOWS. Example: start and end with identical coordinates produce only 2 keys, so
        // the result is ERROR_UNKNOWS.
        return (validCount <= 1 || coordinateMap.size() <= 2) ? PoiErrorType.ERROR_UNKNOWS : PoiErrorType.NO_ERROR;
    }

    /**
     * 验证POI对象是否包含有效的经纬度信息
     */
    public boolean isValidPoi(Poi poi) {
        // A null poi, a zero or negative coordinate, or a fit name equal to "" makes the poi
        // invalid.
        if (poi == null) return false;
        return poi.getLat() > 0 && poi.getLon() > 0 && !"".equals(poi.getFitName());
    }

    /**
     * 路线规划回调接口
     */
    public interface RouteCallback
    {
        /**
         * Called when the user confirms the restriction dialog, or right away when no restriction
         * applies.
         */
        void onConfirm();
    }

    /**
     * 获取路线规划失败监听器
     *
     * @return 当前监听器
     */
    public RouteFailureListener getListener() {
        return this.listener;
    }

    /**
     * 设置路线规划失败监听器
     *
     * @param listener 新的监听器
     */
    public void setListener(RouteFailureListener listener) {
        // Replaces the default toast handler for every method that checks the listener; null
        // silences those failures.
        this.listener = listener;
    }

    /**
     * 检查POI点是否与现有路线规划中的任一点重复（距离小于100米或经纬度完全相同）
     */
    public boolean isDuplicatePoi(Poi checkPoi) {
        // Checks the start, then each via point, then the end; the first match shows that point's
        // toast and returns true, so a caller gets at most one message.
        if (checkPoi == null) return false;
        RoutePoisInfo info = RoutePlanManager.getInstance().getRoutePoisInfo();
        if (info == null) return false;

        Poi startPoi = info.getStartPoi();
        if (startPoi != null) {
            // A point counts as the same when its coordinates are equal or when
            // GISUtils.calculateDistance returns less than 100.
            int distance = GISUtils.calculateDistance(startPoi.getPoint(), checkPoi.getPoint());
            if (startPoi.isLatLonEquals(checkPoi) || distance < 100) {
                ToastUtil.show(R.string.fdnavi_fd_route_plan_widget_poi_same_start);
                return true;
            }
        }

        ArrayList<Poi> viaPois = info.getViaPois();
        if (viaPois != null) {
            for (int k = 0; k < viaPois.size(); k++) {
                Poi viaPoi = viaPois.get(k);
                if (viaPoi != null) {
                    int dist = GISUtils.calculateDistance(viaPoi.getPoint(), checkPoi.getPoint());
                    // Null via entries are skipped rather than compared.
                    if (viaPoi.isLatLonEquals(checkPoi) || dist < 100) {
                        ToastUtil.show(R.string.fdnavi_fd_route_plan_widget_poi_same_via);
                        return true;
                    }
                }
            }
        }

        Poi endPoi = info.getEndPoi();
        if (endPoi != null) {
            int distance = GISUtils.calculateDistance(endPoi.getPoint(), checkPoi.getPoint());
            if (endPoi.isLatLonEquals(checkPoi) || distance < 100) {
                ToastUtil.show(R.string.fdnavi_fd_route_plan_widget_poi_same_end);
                return true;
            }
        }

        return false;
    }

    /**
     * 规划当前路线（设置出发时间、开始算路、显示一键导航提示）
     */
    private void planCurrentRoute() {
        // All planning paths that verify successfully end here, so this is where the departure
        // time is guaranteed to be filled.
        RoutePoisInfo info = RoutePlanManager.getInstance().getRoutePoisInfo();
        // A year of 0 means no departure time was set, so the current time is used. Calendar.MONTH
        // is 0-based, so March gives 2 and is stored as 3.
        if (info.getYear() == 0) {
            Calendar calendar = Calendar.getInstance();
            info.setDepartureTime(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE));
        }
        // Starts the calculation with a null config; the route callbacks in RouteEventListener
        // react to it.
        RouteHelper.getInstance().navigate((NaviConfig) null);
        // The tip is scheduled after navigate has been called.
        showOneKeyNaviTip();
    }

    /**
     * 显示一键导航提示（延迟500ms显示）
     */
    private void showOneKeyNaviTip() {
        // Nothing is shown when the tip is disabled in config or the run mode is 2.
        if (ConfigUtil.isTipDisabled()) return;
        if (AppEnvironment.getInstance().getRunMode() != 2) {
            // Posted to the main handler with a 500 ms delay; the runnable is not cancelled if the
            // page changes first.
            GlobalUtil.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showLong(R.string.fdnavi_fd_onekeynavi_incarmode);
                }
            }, 500L);
        }
    }

    /**
     * 指定点在限行区域内时先弹出限行提示，否则直接回调
     */
    public void checkRestrictionThenCallback(int index, Point p, final RouteCallback callback) {
        // Checks point p against the current vehicle and the current time; only a result of 1
        // brings up the dialog.
        VehicleInfo vehicleInfo = VehicleController.getInstance().getVehicleInfo();
        DateTime date =  new DateTime();
        if (RestrictionController.getInstance().checkRestriction(p, vehicleInfo, date) == 1) {
            // The wrapper adds the null check, because showRestrictionDialog calls its callback
            // without one.
            getInstance().showRestrictionDialog(index, new RouteCallback() {
                @Override
                public void onConfirm() {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }
            });
        } else if (callback != null) {
            // Any other check result skips the dialog and confirms at once.
            callback.onConfirm();
        }
    }
    /**
     * 显示限行提示对话框
     */
    public void showRestrictionDialog(int index, final RouteCallback callback) {
        // Index follows the string resources: -1 a generic poi, 0 start, 1 to 3 via points, 4 end;
        // any other index leaves an empty message.
        final CustomDialog dialog = new CustomDialog(GlobalUtil.getMainActivity());
        String msg = "";
        dialog.setTitle("");
        dialog.setSkin(NaviSkinManager.getInstance().getSkin());
        if (index == -1)
        {
            msg = ResUtils.getString(R.string.fdnavi_fd_route_poi_in_restriction);
        }
        else if (index == 0)
        {
            msg = ResUtils.getString(R.string.fdnavi_fd_route_start_in_restriction);
        }
        else if (index == 1)
        {
            msg = ResUtils.getString(R.string.fdnavi_fd_route_via1_in_restriction);
        }
        else if (index == 2)
        {
            msg = ResUtils.getString(R.string.fdnavi_fd_route_via2_in_restriction);
        }
        else if (index == 3)
        {
            msg = ResUtils.getString(R.string.fdnavi_fd_route_via3_in_restriction);
        }
        else if (index == 4)
        {
            msg = ResUtils.getString(R.string.fdnavi_fd_route_end_in_restriction);
        }
        dialog.setMessage(msg);
        dialog.setConfirmText(ResUtils.getString(R.string.fdnavi_fd_common_commit));
        dialog.setStateMode(CustomDialog.DialogStateMode.CENTER_PORTRAIT);
        dialog.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The callback runs before the dialog is dismissed, and callback must be non-null
                // here.
                callback.onConfirm();
                dialog.dismiss();
            }
        });
        dialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Cancelling only dismisses; the callback is never called.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示无经验路线提示
     */
    private void showNoExperienceTip() {
        // Shows no toast when the route array is null, or when a null route or route base is met
        // before a decision.
        RouteInfo[] routes = RoutePlanManager.getInstance().getRouteInfos();
        if (routes == null) return;
        boolean hasNoExp = false;
        boolean hasExp = false;
        for (int i = 0; i < routes.length; i++) {
            RouteInfo route = routes[i];
            if (route == null || route.getRouteBase() == null) return;
            // The scan stops at the first route that has either flag. Example: routes [type 0 flag
            // 0, type 1] reach the second route, set hasNoExp, and show the no-network text.
            if (route.getRouteBase().getRouteCustomFlag() == 1) {
                hasExp = true;
                break;
            }
            if (route.getRouteBase().getType() == 1) {
                hasNoExp = true;
                hasExp = false;
                break;
            }
        }
        if (hasNoExp) {
            ToastUtil.show(R.string.fdnavi_fd_experience_notexp_nonet);
        } else if (!hasExp) {
            ToastUtil.show(R.string.fdnavi_fd_experience_notexp);
        }
    }

    /**
     * 显示路由进度对话框
     */
    public void showProgressDialog(RouteProgressDialog.Listener routeListener) {
        // Each call builds a new dialog and replaces the field; the earlier dialog is not
        // dismissed here.
        this.progressDialog = new RouteProgressDialog(GlobalUtil.getMainActivity());
        // Touching outside does not close it; the listener is attached after show.
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
        this.progressDialog.setListener(routeListener);
    }

    /**
     * 检查途经点和目的地是否在限行区域内并重新算路
     */
    public void checkRestrictionsAndReroute(boolean isMainActivityResume) {
        // Returns with nothing done when there is no current route or plan, on the simulation
        // page, or when the main activity is not resumed.
        RouteInfo route = RouteResultController.InstanceHolder.INSTANCE.getCurrentRoute();
        if (route == null || route.getRoutePlan() == null) return;
        if (PageManager.getTarget() instanceof SimulationMapPage) return;
        if (!isMainActivityResume) return;
        RoutePlan plan = route.getRoutePlan();
        VehicleInfo vehicle = VehicleController.getInstance().getVehicleInfo();
        DateTime currentTime = new DateTime();
        String restrictedVias = "";
        // Starts at 1 to skip the start point and checks every via point and the end against the
        // restriction rules.
        for (int i = 1; i < plan.getDestinationNum(); i++) {
            PoiFavorite dest = plan.getDestination(i);
            if (RestrictionController.getInstance().checkRestriction(dest.pos, vehicle, currentTime) == 1) {
                restrictedVias = appendViaName(restrictedVias, i, plan.getDestinationNum());
            }
        }
        // With nothing restricted, route and guide pages recalculate in their own mode and any
        // other page is handed to SdkManager.reroute.
        if (restrictedVias.equals("")) {
            BasePage currentPage = PageManager.getTarget();
            if (currentPage instanceof RouteMethodPage) {
                recalculate(MODE_DESTINATION);
            } else if (currentPage instanceof GuideMapPage) {
                recalculate(MODE_MAP);
            } else {
                SdkManager.getInstance().reroute(currentPage);
            }
        } else {
            // The joined labels from appendViaName are prefixed to a fixed prompt asking whether
            // to continue.
            String msg = restrictedVias + "在限行区域内，请确认是否继续算路？";
            final CustomDialog dialog = new CustomDialog(GlobalUtil.getMainActivity());
            dialog.setTitle("");
            dialog.setMessage(msg);
            dialog.setConfirmText(ResUtils.getString(R.string.fdnavi_fd_common_commit));
            dialog.setStateMode(CustomDialog.DialogStateMode.CENTER_PORTRAIT);
            dialog.setConfirmListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // The page is read when the button is pressed, and only route and guide pages
                    // recalculate; elsewhere confirm just closes the dialog.
                    BasePage page = PageManager.getTarget();
                    if (page instanceof RouteMethodPage) {
                        recalculate(MODE_DESTINATION);
                    } else if (page instanceof GuideMapPage) {
                        recalculate(MODE_MAP);
                    }
                    dialog.dismiss();
                }
            });
            dialog.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * 根据索引追加途经点名称
     */
    private String appendViaName(String current, int index, int destinationNum) {
        // A comma separates labels. The last index in the plan is labelled as the destination.
        // Example: 4 destinations give index 1 and 2 as via points and index 3 as the destination.
        if (!current.equals("")) {
            current = current + ",";
        }
        if (destinationNum == 5) {
            if (index == 1) {
                return current + "途经点1";
            } else if (index == 2) {
                return current + "途经点2";
            } else if (index == 3) {
                return current + "途经点3";
            } else {
                return current + "目的地";
            }
        } else if (destinationNum == 4) {
            if (index == 1) {
                return current + "途经点1";
            } else if (index == 2) {
                return current + "途经点2";
            } else {
                return current + "目的地";
            }
        } else if (destinationNum == 3) {
            if (index == 1) {
                return current + "途经点1";
            } else {
                return current + "目的地";
            }
        } else {
            // With two destinations index 1 is the destination; for any count other than 2 to 5 no
            // label is added.
            return destinationNum == 2 ? current + "目的地" : current;
        }
    }

    /**
     * 获取路由进度对话框
     */
    public RouteProgressDialog getProgressDialog() {
        return this.progressDialog;
    }

    /**
     * 设置路由进度对话框
     */
    public void setProgressDialog(RouteProgressDialog dialog) {
        this.progressDialog = dialog;
    }

    /**
     * 收集路线经过的城市，并将每个城市的点替换为路线上经过的点
     *
     * @param routeBase 路线对象
     * @param cityPoiMap 城市POI映射表（adminCode→PoiCity）
     * @param cityIndexMap 城市分段索引映射表（adminCode→分段索引）
     * @return 各城市原有坐标点数组，参数为空返回null
     */
    public Point[] collectCityEntryPoints(RouteBase routeBase, LinkedHashMap<Integer, PoiCity> cityPoiMap, LinkedHashMap<Integer, Integer> cityIndexMap) {
        // cityPoiMap is cleared first but cityIndexMap is not, so index entries from earlier calls
        // remain.
        boolean existingMatch = false;
        ArrayList<Point> pointList = new ArrayList<>();
        if (routeBase == null || cityPoiMap == null || cityIndexMap == null) return null;
        cityPoiMap.clear();
        int segmentCount = routeBase.getSegmentNumber();
        // Looks up the city at each segment's first point.
        for (int segIndex = 0; segIndex < segmentCount; segIndex++) {
            Point segmentStart = routeBase.getSegmentFirstPoint(segIndex);
            try {
                PoiCity city = CityManager.getInstance().getCityObjByPoint(segmentStart);
                if (city != null) {
                    // Special case for segment 0: if segment 10 exists and lies in the same city,
                    // that city is keyed at segment 10's point and index. Example: 25 segments
                    // with segments 0 and 10 in city X store X with segment 10's point and index
                    // 10; segments 1 to 9 then find X already present.
                    if (segIndex == 0 && segIndex + 10 < segmentCount) {
                        Point nextPoint = routeBase.getSegmentFirstPoint(segIndex + 10);
                        PoiCity nextCity = CityManager.getInstance().getCityObjByPoint(nextPoint);
                        if (nextCity != null && city.getId() == nextCity.getId()) {
                            // The city's previous point is saved before setPoint overwrites it.
                            pointList.add(nextCity.getPoint());
                            nextCity.setPoint(nextPoint);
                            cityPoiMap.put(nextCity.getAdminCode(), nextCity);
                            cityIndexMap.put(nextCity.getAdminCode(), segIndex + 10);
                            continue;
                        }
                    }
                    // Duplicates are found by scanning for the same city id, not by adminCode key.
                    for (Map.Entry<Integer, PoiCity> entry : cityPoiMap.entrySet()) {
                        if (entry.getValue().getId() == city.getId()) {
                            existingMatch = true;
                            break;
                        }
                    }
                    // Only the first segment found in a city is kept; later segments in the same
                    // city, even after leaving and coming back, are ignored.
                    if (!existingMatch) {
                        pointList.add(city.getPoint());
                        city.setPoint(segmentStart);
                        cityPoiMap.put(city.getAdminCode(), city);
                        cityIndexMap.put(city.getAdminCode(), segIndex);
                    }
                    existingMatch = false;
                }
            } catch (CityManager.CityNoExistException e) {
                e.printStackTrace();
            }
        }
        // The result holds the points the cities had before, in insertion order, while cityPoiMap
        // now holds the same cities pointing at route points; no cities gives an empty array.
        Point[] entryPoints = new Point[pointList.size()];
        for (int i = 0; i < pointList.size(); i++) {
            entryPoints[i] = pointList.get(i);
        }
        return entryPoints;
    }

    /**
     * 收集路线经过的城市
     *
     * @param routeBase 路线对象
     * @return 有序的城市映射表（城市adminCode→PoiCity）
     */
    public LinkedHashMap<Integer, PoiCity> collectCities(RouteBase routeBase) {
        boolean alreadyExists = false;
        LinkedHashMap<Integer, PoiCity> cityMap = new LinkedHashMap<>();
        // Unlike collectCityEntryPoints, a null route returns an empty map rather than null.
        if (routeBase == null) return cityMap;
        int segmentCount = routeBase.getSegmentNumber();
        for (int segIndex = 0; segIndex < segmentCount; segIndex++) {
            Point segmentStart = routeBase.getSegmentFirstPoint(segIndex);
            try {
                PoiCity city = CityManager.getInstance().getCityObjByPoint(segmentStart);
                if (city != null) {
                    for (Map.Entry<Integer, PoiCity> entry : cityMap.entrySet()) {
                        if (entry.getValue().getId() == city.getId()) {
                            alreadyExists = true;
                            break;
                        }
                    }
                    // setPoint runs on every looked-up city, whether or not it is then stored.
                    city.setPoint(segmentStart);
                    if (!alreadyExists) {
                        cityMap.put(city.getAdminCode(), city);
                    }
                    alreadyExists = false;
                }
            } catch (CityManager.CityNoExistException e) {
                e.printStackTrace();
            }
        }
        return cityMap;
    }

    /**
     * 将城市POI映射表转换为Point数组
     *
     * @param cityMap 城市POI映射表
     * @return Point数组
     */
    public Point[] toPointArray(LinkedHashMap<Integer, PoiCity> cityMap) {
        // A null map returns null; points follow the map's insertion order.
        if (cityMap == null) return null;
        int index = 0;
        Point[] points = new Point[cityMap.size()];
        for (Map.Entry<Integer, PoiCity> entry : cityMap.entrySet()) {
            points[index] = entry.getValue().getPoint();
            index++;
        }
        return points;
    }

    /**
     * 按RoutePoisInfo的反向顺序（原终点作为起点）打开路线
     *
     * @param info 路线信息
     * @param isAutoStart 是否直接算路
     */
    public void openRouteWithInfo(RoutePoisInfo info, boolean isAutoStart) {
        try {
            // Builds the five-slot list in reverse: the old end becomes the start and the old
            // start the end. Example: vias [A, B] give [E, B, A, null, S].
            ArrayList<Poi> pois = new ArrayList<>();
            pois.add(info.getEndPoi());
            ArrayList<Poi> viaPois = info.getViaPois();
            // Reverse and padding act on the list object getViaPois returns, not on a new list.
            Collections.reverse(viaPois);
            while (viaPois.size() < 3) {
                viaPois.add(null);
            }
            pois.addAll(viaPois);
            pois.add(info.getStartPoi());
            if (isAutoStart) {
                getInstance().planRouteFromList(pois, 1);
            } else {
                RouteMethodPage page = new RouteMethodPage();
                page.getPageData().setPoiList(pois);
                PageManager.go(page);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 根据POI列表打开路线
     *
     * @param start 起点
     * @param via1 途经点1
     * @param via2 途经点2
     * @param via3 途经点3
     * @param end 终点
     * @param autoStart 是否直接算路
     */
    public void openRouteWithPois(Poi start, Poi via1, Poi via2, Poi via3, Poi end, boolean autoStart) {
        try {
            // Puts the points into the fixed start, three via, end layout that planRouteFromList
            // and RouteMethodPage read.
            ArrayList<Poi> pois = new ArrayList<>();
            pois.add(start);
            pois.add(via1);
            pois.add(via2);
            pois.add(via3);
            pois.add(end);
            if (autoStart) {
                getInstance().planRouteFromList(pois, 1);
            } else {
                RouteMethodPage page = new RouteMethodPage();
                page.getPageData().setPoiList(pois);
                PageManager.go(page);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 打开浏览地图页面
     */
    public void openBrowseMap() {
        // Opens the browse map without a target point.
        PageManager.go(new BrowseMapPage());
    }

    /**
     * 打开浏览地图页面并定位到指定POI
     *
     * @param poi 目标位置
     */
    public void openBrowseMapWithPoi(Poi poi) {
        BrowseMapPage page = new BrowseMapPage();
        // Stored under the key "poi" with putSerializable, so the page reads it from its bundle.
        page.getPageData().getBundle().putSerializable("poi", poi);
        PageManager.go(page);
    }

    /**
     * 以列表的最后一个元素为终点规划路线
     */
    public void planRouteFromListEndLast(ArrayList<Poi> pois, int naviMode) {
        // Takes any list of at least 2: first is the start, last is the end, the rest are via
        // points with nulls skipped; unlike planRouteFromList there is no fixed size. Example: [S,
        // A, E] gives via points [A].
        if (pois == null || pois.size() < 2) return;
        RoutePoisInfo info = RoutePlanManager.getInstance().getRoutePoisInfo();
        if (pois.get(pois.size() - 1) == null) return;
        info.setEndPoi(Poi.clonePOI(pois.get(pois.size() - 1)));
        info.setAutoNaviMode(naviMode);
        ArrayList<Poi> viaPois = new ArrayList<>();
        for (int i = 1; i < pois.size() - 1; i++) {
            if (pois.get(i) != null) {
                viaPois.add(Poi.clonePOI(pois.get(i)));
            }
        }
        info.setViaPois(viaPois);
        // As in planRouteFromList, the end and via points are already written when a null start
        // causes the return.
        if (pois.get(0) == null) return;
        info.setStartPoi(Poi.clonePOI(pois.get(0)));
        RoutePlan plan = info.getRoutePlan();
        int result = 0;
        for (int i = 0; i < plan.getDestinationNum(); i++) {
            result = plan.verify(i);
            if (result != 0) break;
        }
        if (result != 0) {
            if (this.listener != null) {
                this.listener.onFailure(result);
            }
            return;
        }
        planCurrentRoute();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {

    }

    /**
     * 路线规划失败回调
     */
    public interface RouteFailureListener {
        /**
         * @param errorCode 错误码
         */
        void onFailure(int errorCode);
    }

    /**
     * 算路事件监听
     */
    public class RouteEventListener implements RouteListener {
        @Override
        public void onRouteSuccess() {
            // Cleared first in every mode, so recovery planning ends whatever mode was pending.
            NaviStateManager.getInstance().setRecoveryPlanning(false);
            // 处理待执行的模式
            if (pendingMode == MODE_MAP) {
                // 重置状态并跳转到导航地图
                DelayHelper.dismissLoading(loadingTaskId);
                // Reset before navigation starts so later route events take no action unless a
                // mode is set again.
                pendingMode = MODE_DESTINATION;
                // Guidance starts before GuideMapPage is opened.
                NaviControl.InstanceHolder.INSTANCE.startNavi();
                GuideMapPage guidePage = new GuideMapPage();
                // 如果有待恢复的导航，显示提示并清理状态
                if (recoveryPending) {
                    // On a recovered route the tip is shown and the page gets guide mode 3 and the
                    // saved route index; the flags are cleared so they apply once.
                    showNoExperienceTip();
                    guidePage.getPageData().setGuideMode(3);
                    guidePage.getPageData().setRouteIndex(recoveryIndex);
                    recoveryPending = false;
                    recoveryIndex = 0;
                }
                PageManager.go(guidePage);
            } else if (pendingMode == MODE_LIST) {
                // 跳转到导航地图
                DelayHelper.dismissLoading(loadingTaskId);
                pendingMode = MODE_DESTINATION;
                // The index kept in NaviParams is used only when it is within the route array; it
                // is then reset to 0. If it is out of range, no route is selected and the index is
                // left unchanged.
                RouteInfo[] routes = RouteResultController.InstanceHolder.INSTANCE.getRouteInfos();
                if (routes != null && routes.length > NaviEventDispatcher.InstanceHolder.INSTANCE.getNaviParams().getRouteIndex()) {
                    NaviControl.InstanceHolder.INSTANCE.selectRoute(NaviEventDispatcher.InstanceHolder.INSTANCE.getNaviParams().getRouteIndex());
                    NaviEventDispatcher.InstanceHolder.INSTANCE.getNaviParams().setRouteIndex(0);
                }
                NaviControl.InstanceHolder.INSTANCE.startNavi();
                PageManager.go(new GuideMapPage());
            } else if (pendingMode == MODE_VIA) {
                // 设为必经点
                DelayHelper.dismissLoading(loadingTaskId);
                // Via mode restarts guidance on the current page without opening a new one.
                pendingMode = MODE_DESTINATION;
                NaviControl.InstanceHolder.INSTANCE.startNavi();
            }
        }

        @Override
        public void onRouteFail(int errorCode) {
            // Toasts only when a mode was pending; code 1 shows the no-data message and any other
            // code the general fail message.
            if (pendingMode != MODE_DESTINATION) {
                // 算路失败
                DelayHelper.dismissLoading(loadingTaskId);
                pendingMode = MODE_DESTINATION;
                if (errorCode == 1) {
                    ToastUtil.show(ResUtils.getString(R.string.fdnavi_fd_route_method_fail_nodata));
                } else {
                    ToastUtil.show(ResUtils.getString(R.string.fdnavi_fd_route_method_fail));
                }
            }
            // Cleared in every case, including MODE_DESTINATION.
            NaviStateManager.getInstance().setRecoveryPlanning(false);
        }

        @Override
        public void onRouteStart() {
            // Loading is shown only for pending modes. MODE_LIST is checked before recovery, so
            // list planning always uses the routing text; the task id is kept so success or fail
            // can dismiss it, and each start overwrites it.
            if (pendingMode != MODE_DESTINATION) {
                // 显示加载中
                if (pendingMode == MODE_LIST) {
                    loadingTaskId = DelayHelper.showLoading(loadingCallback, R.string.fdnavi_routing);
                } else if (NaviStateManager.getInstance().isRecoveryPlanning()) {
                    loadingTaskId = DelayHelper.showLoading(loadingCallback, R.string.fdnavi_fd_map_route_recovery_planing);
                } else {
                    DelayHelper.applySkin(NaviSkinManager.getInstance().getSkin());
                    loadingTaskId = DelayHelper.showLoading(loadingCallback, R.string.fdnavi_routing);
                }
            }
        }
    }
}
