/*
 * Plans routes through a single shared instance and reports route progress to registered
 * listeners. The constructor subscribes a listener to RoutePlanManager. That listener sends its
 * start, cancel/fail and complete events to every RouteStateListener. The editing methods (toggle
 * via point, change, replace or swap end points) change the RoutePoisInfo held by routeInfoManager
 * in place and then call refreshRoute, which runs navigate(null). startRoute takes a separate
 * path: it sends a RouteRequest to RouteRequestManager and turns each RouteEventType into a
 * RouteForShowType for the callback given with that call.
 */
package com.ellaza.android.manager;

import android.content.DialogInterface;

import com.fenmerex.navi.utils.SearchHistoryManager;
import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.bean.search.SearchHistoryBean;
import com.ellaza.android.bean.truck.Information;
import com.ellaza.android.controller.DatastoreController2;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.TruckCheckController;
import com.ellaza.android.controller.TruckInfoController;
import com.ellaza.android.listener.RouteStateListener;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.mapdal.WorldManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 算路辅助类
 */
public class RouteHelper {

    /**
     * Raw-typed listener, registered once with RoutePlanManager by the private constructor, so
     * each route event reaches handleEvent a single time.
     */
    private final Listener.GenericListener<NaviRouteEventInfo> naviEventListener = new NaviRouteListener();
    public RoutePlanManager routeInfoManager = RoutePlanManager
            .getInstance();
    /**
     * A plain ArrayList. Adding or removing a listener from inside one of its own callbacks, while
     * a loop below is iterating, throws ConcurrentModificationException.
     */
    private List<RouteStateListener> listeners = new ArrayList<RouteStateListener>();

    /**
     * Runs only once, when InstanceHolder is first loaded, so the RoutePlanManager subscription
     * cannot be made twice.
     */
    private RouteHelper() {
        routeInfoManager.addListener(naviEventListener);
    }

    public void addListener(RouteStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RouteStateListener listener) {
        listeners.remove(listener);
    }

    private class NaviRouteListener implements Listener.GenericListener {

        @Override
        public void onEvent(final BaseEventInfo baseEventInfo) {
            // The cast assumes RoutePlanManager only sends NaviRouteEventInfo here. Any other
            // event type throws ClassCastException.
            handleEvent((NaviRouteEventInfo) baseEventInfo);
        }

        public void handleEvent(final NaviRouteEventInfo naviRouteEventInfo) {
            // 开始算路
            if (naviRouteEventInfo.getEvent() == NaviRouteEventType.START) {
                if (listeners != null) {
                    for (RouteStateListener listener : listeners) {
                        if (listener != null) {
                            listener.onRouteStart();
                        }
                    }
                }
            } else if (naviRouteEventInfo.getEvent() == NaviRouteEventType.CANCEL
                    || naviRouteEventInfo.getEvent() == NaviRouteEventType.FAIL) {
                if (listeners != null) {
                    for (RouteStateListener listener : listeners) {
                        if (listener != null) {
                            // Cancel and fail both report code 2. navigate reports code 1 when
                            // offline map data is missing, so listeners can tell the two causes
                            // apart.
                            listener.onRouteFail(2);
                        }
                    }
                }
            } else if (naviRouteEventInfo.getEvent() == NaviRouteEventType.COMPLETE) {
                if (listeners != null) {
                    for (RouteStateListener listener : listeners) {
                        if (listener != null) {
                            listener.onRouteComplete();
                        }
                    }
                }
            }
        }
    }

    /**
     * The JVM builds INSTANCE lazily, and only once, the first time getInstance touches this
     * holder class.
     */
    public static class InstanceHolder {
        private static final RouteHelper INSTANCE = new RouteHelper();
    }

    public static RouteHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** 算路回调（航线和轨迹共用） */
    public interface RouteCallback {
        /**
         * @param forShowType 哪种算路类型
         */
        void onEvent(final RouteForShowType forShowType, final RouteEventInfo ri);
    }

    /**
     * 航线或轨迹算路类型
     */
    public static enum RouteForShowType {
        /** 开始算路 */
        STARTED,
        /** 算路取消 */
        CANCELLED,
        /** 算路失败 */
        FAILED,
        /** 算路完成 */
        COMPLETE,
        /** 无消息 */
        UNMESSAGE;
    }

    /** 到某个点的路线 */
    public void routeToPoi(final Poi endPoi, final RouteCallback callback) {
        // No start point is set, so the route starts from whatever start RoutePoisInfo holds by
        // default.
        RoutePoisInfo pois = new RoutePoisInfo();
        pois.setEndPoi(endPoi);
        startRoute(pois, callback);
    }

    /**
     * 两点之间的路线
     */
    public void routeBetween(final Poi startPoi, final Poi endPoi,
            final RouteCallback callback) {
        routeWithVia(startPoi, endPoi, null, callback);
    }

    /**
     * 经由点的路线
     */
    public void routeWithVia(final Poi startPoi,
            final Poi endPoi, final ArrayList<Poi> viaPois, RouteCallback callback) {
        RoutePoisInfo pois = new RoutePoisInfo();
        if (startPoi != null) {
            pois.setStartPoi(startPoi);
        }
        pois.setEndPoi(endPoi);
        // An empty via list is treated the same as null and left unset.
        if (viaPois != null && viaPois.size() > 0) {
            pois.setViaPois(viaPois);
        }
        startRoute(pois, callback);// 开始算路
    }

    /**
     * 开始算路
     */
    public void startRoute(final RoutePoisInfo pois, final RouteCallback callback) {
        // Sets this flag on the caller's own RoutePoisInfo object on every call, so the caller's
        // object is changed.
        pois.setHomeOrCompanyOrTmcRoute(true);
        // The data-store warning is posted to the main handler, so it shows after this method
        // returns, not before the request is sent.
        GlobalUtil.getHandler().post(new Runnable() {

            @Override
            public void run() {
                /** 数据状态提示 */
                DatastoreController2.getInstance().showDataStoreWarning();
            }
        });
        RouteRequestManager.getInstance().calculate(new RouteRequest(pois, new Listener.GenericListener() {

            @Override
            public void onEvent(BaseEventInfo event) {
                handleRouteEvent((RouteEventInfo) event);
            }

            /**
             * 将算路事件转发给回调
             * 
             * @param event
             */
            public void handleRouteEvent(RouteEventInfo event) {
                // callback is called with no null check, so a null callback throws when the first
                // event arrives. Event types outside these four are dropped without a call.
                if (event.getEvent() == RouteEventType.STARTED) {
                    callback.onEvent(RouteForShowType.STARTED, event);
                } else if (event.getEvent() == RouteEventType.CANCELLED) {
                    callback.onEvent(RouteForShowType.CANCELLED, event);
                } else if (event.getEvent() == RouteEventType.FAILED) {
                    callback.onEvent(RouteForShowType.FAILED, event);
                } else if (event.getEvent() == RouteEventType.COMPLETE) {
                    callback.onEvent(RouteForShowType.COMPLETE, event);
                }

            }
        }));
    }

    /**
     * 切换到一个新的途径点，如果已在途径点中，则取消
     */
    public void toggleViaPoi(final Poi cur) {
        // Edits the via list owned by routeInfoManager directly, not a copy. Keys from generateKey
        // decide equality. For example, with vias [A, B] and cur matching B, B is removed and the
        // route is recalculated; otherwise a clone of cur is appended.
        ArrayList<Poi> viaPois = routeInfoManager.getRoutePoisInfo()
                .getViaPois();
        for (int i = 0; i < viaPois.size(); i++) {
            if (viaPois.get(i).generateKey().equals(cur.generateKey())) {
                viaPois.remove(i);
                refreshRoute();
                return;
            }
        }
        // Stores a clone, so later changes to the caller's Poi do not change the planned route.
        viaPois.add(Poi.clonePOI(cur));
        refreshRoute();
    }

    /**
     * 变更终点
     */
    public void changeEndPoi(final Poi cur) {
        RoutePoisInfo pois = routeInfoManager.getRoutePoisInfo();
        ArrayList<Poi> viaPois = pois.getViaPois();
        pois.setEndPoi(cur);
        // 如果现在经由点包含终点，则将其移出途径点
        for (int i = 0; i < viaPois.size(); i++) {
            if (viaPois.get(i).generateKey().equals(cur.generateKey())) {
                // Stepping i back after a removal re-checks the element that moved into slot i.
                // With vias [X, X], both copies are removed instead of only the first.
                viaPois.remove(i--);
            }
        }
        if (Log.isLoggable(LogTag.WELINK, 3)) {
            Log.i(LogTag.WELINK, "set end point");
        }

        refreshRoute();
    }

    /**
     * 将终点替换为所给点，且将所有途径点删除
     */
    public void replaceEndPoi(final Poi cur) {
        ArrayList<Poi> viaPois = routeInfoManager.getRoutePoisInfo()
                .getViaPois();
        // Clearing first leaves changeEndPoi's duplicate scan with nothing to check, so the route
        // ends up with no via points at all.
        viaPois.clear();
        changeEndPoi(cur);
    }

    /**
     * 交换起点和终点，途径点修改相对顺序
     */
    public void swapStartAndEnd() {
        RoutePoisInfo pois = routeInfoManager.getRoutePoisInfo();
        Poi end = pois.getEndPoi();
        pois.setEndPoi(pois.getStartPoi());
        pois.setStartPoi(end);
        ArrayList<Poi> viaPois = pois.getViaPois();
        if (viaPois != null) {
            // Reversing in place keeps the path consistent. A→V1→V2→B becomes B→V2→V1→A.
            Collections.reverse(viaPois);
        }
        refreshRoute();
    }

    /**
     * @return 是否可以进行货车算路。
     */
    private boolean canRouteTruck() {
        // Logs the truck information at TRUCK level 2, then lets TruckCheckController decide
        // whether the record is complete enough for truck routing.
        Information information = TruckInfoController.getInstance().getInformation();
        if (Log.isLoggable(LogTag.TRUCK, 2)) {
            Log.d(LogTag.TRUCK, " -->> , route method  , information = "
                    + information);
        }
        return TruckCheckController.getInstance().isInformationComplete(information);
    }

    /**
     * 重算
     */
    public void refreshRoute() {
        // A null config makes navigate pass null to routeInfoManager.route, and the ROUTE log
        // prints the null branch.
        navigate(null);
    }

    /** 判断是否可以算路：有网络时可以，否则起点、途径点和终点都需有离线数据 */
    private boolean isRouteDataReady() {
        // When connected, online routing is used and offline data is not checked.
        if(NetStatusManager.getInstance().isConnected()){
            return true;
        }
        if(routeInfoManager.getRoutePoisInfo() == null){
            return false;
        }
        boolean hasStart = hasMapData(routeInfoManager.getRoutePoisInfo().getStartPoi());
        boolean hasVia = true;
        // The loop calls getViaPois().size() before the null check inside it, so it needs a
        // non-null via list. Null entries in the list count as having data.
        for (int i = 0; i < routeInfoManager.getRoutePoisInfo().getViaPois()
                .size(); i++) {
            if (routeInfoManager.getRoutePoisInfo().getViaPois() != null
                    && routeInfoManager.getRoutePoisInfo().getViaPois().get(i) != null
                    && !hasMapData(routeInfoManager.getRoutePoisInfo().getViaPois()
                            .get(i))) {
                hasVia = false;
                break;
            }
        }
        boolean hasEnd = hasMapData(routeInfoManager.getRoutePoisInfo().getEndPoi());
        return hasStart && hasVia && hasEnd;
    }

    private boolean hasMapData(Poi poi) {
        if (poi != null && poi.getPoint() != null) {
            // Maps the point to a region id through WorldManager and asks whether offline data for
            // that id is present. A missing Poi or point counts as no data.
            int cityId = WorldManager.getInstance().getIdByPosition(
                    poi.getPoint());
            return WorldManager.getInstance().dataExist(cityId);
        }
        return false;
    }

    public void navigate(NaviConfig naviConfig) {
        // Listeners get onRouteStart followed at once by onRouteFail(1), so any UI that reacts to
        // the start also sees the failure.
        if (!isRouteDataReady()) {
            if (listeners != null) {
                for (RouteStateListener listener : listeners) {
                    if (listener != null) {
                        listener.onRouteStart();
                        listener.onRouteFail(1);
                    }
                }
            }
            return;
        }
        // Too-far walking routes stop here with only a toast. Listeners are not notified and no
        // route is requested.
        if (isWalkDistanceTooFar(routeInfoManager.getRoutePoisInfo())) {
            // 距离过远，建议选择公交或驾车
            ToastUtil.showToast("距离过远，建议选择公交或驾车");
            return;
        }
        GlobalUtil.getHandler().post(new Runnable() {

            @Override
            public void run() {
                /** 数据状态提示 */
                DatastoreController2.getInstance().showDataStoreWarning();
            }
        });

        boolean isWalkActive = NaviStatus.NAVI_WALK.isActive();
        if (Log.isLoggable(LogTag.NAVI, 2)) {
            Log.d(LogTag.NAVI, " -->> isWalkActive = " + isWalkActive);
        }
        if (Log.isLoggable(LogTag.ROUTE, 3)) {
            String logMessage = naviConfig == null ? "navigationRoute方法 null"
                    : "navigationRoute方法 targetPage:"
                            + naviConfig.getTargetPage().getClass()
                                    .getSimpleName()
                            + "; useMineConfig:" + naviConfig.useMineConfig();
            Log.i(LogTag.ROUTE, logMessage);
        }

        // The route is requested before the history entry is written, so history records the end
        // point even though the route result arrives later.
        routeInfoManager.route(naviConfig);

        if (routeInfoManager.getRoutePoisInfo().getEndPoi() != null) {
            Poi poi = Poi
                    .clonePOI(routeInfoManager.getRoutePoisInfo().getEndPoi());
            // If a coordinate is zero or negative, the display point is copied into the navigation
            // point on the clone. The stored route end stays unchanged.
            if (poi.getNaviLat() <= 0 || poi.getNaviLon() <= 0) {
                poi.setNaviPoint(poi.getPoint());
            }
            // 搜索历史
            SearchHistoryBean searchHistoryBean = new SearchHistoryBean();
            searchHistoryBean.setPoi(poi);
            SearchHistoryManager.getInstance()
                    .addHistory(searchHistoryBean);
        }
    }

    /**
     * 是否符合步行过于太远的条件
     */
    private boolean isWalkDistanceTooFar(final RoutePoisInfo pois) {
        boolean isWalkActive = NaviStatus.NAVI_WALK.isActive();
        // Only checked while walking navigation is active and both ends exist. Any other mode
        // never counts as too far.
        if (!isWalkActive || pois.getStartPoi() == null || pois.getEndPoi() == null) {
            return false;
        }
        // Too far means a GISUtils.calculateDistance result strictly greater than 50000. A result
        // of exactly 50000 still routes.
        if (GISUtils.calculateDistance(
                pois.getStartPoi().getPoint(), pois.getEndPoi().getPoint()) > 50000) {
            return true;
        }
        return false;
    }

    /** 显示货车导航的添加车辆框 */
    private void showAddTruckDialog() {
        // With no main activity there is no context for the dialog, so nothing is shown.
        if (GlobalUtil.getMainActivity() == null) {
            return;
        }
        CustomDialog dlg = new CustomDialog(GlobalUtil.getMainActivity());
        dlg.setTitle("提示");
        dlg.setContentText("货车导航需添加车辆信息，是否现在添加？");
        dlg.setConfirmText("添加");

        dlg.setConfirmListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dlg.show();
    }

    /**
     * A DelayHelper cancel hook that stops the current RoutePlanManager calculation and logs at
     * LOADING level 3.
     */
    private com.ellaza.android.util.DelayHelper.CancelListener cancelListener = new com.ellaza.android.util.DelayHelper.CancelListener() {

        @Override
        public void onCancel() {
            if (Log.isLoggable(LogTag.LOADING, 3)) {
                Log.i(LogTag.LOADING, "取消算路。。。cancle listener on cancle");
            }

            routeInfoManager.cancelRoute();
        }
    };

}
