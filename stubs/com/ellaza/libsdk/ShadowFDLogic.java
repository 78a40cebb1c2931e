// Stand-in for the native half of FDLogic in the navigation engine's library libsdk.so: a
// Robolectric shadow (listed in robolectric.properties) serving the natives the app calls, over
// the engine state in Engine (the map data, the vehicle, the route on the map and its
// restrictions). Natives not served here do nothing and answer 0/null/false.
package com.ellaza.libsdk;

import android.graphics.Point;

import com.ellaza.android.logic.FDLogic;
import com.ellaza.android.logic.SAllRestrictinfo;
import com.ellaza.android.logic.SRestrictionInfo;
import com.ellaza.navi.RouteBase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FDLogic.class)
public class ShadowFDLogic {
    /** Taiwan's box, 1e-5 degrees. */
    private static final int TW_W = 11930000, TW_E = 12210000, TW_S = 2180000, TW_N = 2540000;
    /** How far past the engine data's extent a point still counts as inside it, 1e-5 degrees. */
    private static final int MARGIN = 50000;

    @Implementation
    protected void nativeSetLogic(FDLogic logic) {
        Engine.get().logic = logic;
    }

    @Implementation
    protected void nativeInit() {
        Engine.get();
    }

    @Implementation
    protected void nativeSetWeatherEnable(boolean enable) {
        Engine.get().weatherEnabled = enable;
    }

    @Implementation
    protected void nativeSetIMEI(String imei) {
        Engine.get().imei = imei;
    }

    @Implementation
    protected void nativeSetHttpGlobalParam(String domain, String param) {
        Engine.get().httpParams.put(domain, param);
    }

    @Implementation
    protected void nativeSetSignTime(String time) {
        Engine.get().signTime = time;
    }

    @Implementation
    protected void nativeSetSign(String sign) {
        Engine.get().sign = sign;
    }

    @Implementation
    protected void nativeSetSignVersion(String version) {
        Engine.get().signVersion = version;
    }

    @Implementation
    protected void nativeSetApiKey(String apiKey) {
        Engine.get().apiKey = apiKey;
    }

    /** The restricted area the last tap hit, with its centre. */
    @Implementation
    protected SAllRestrictinfo nativeGetAllRestrictinfo() {
        Engine e = Engine.get();
        if (e.selectedArea < 0) {
            return null;
        }
        Engine.Area a = e.areas.get(e.selectedArea);
        long x = 0, y = 0;
        for (Point p : a.ring) {
            x += p.x;
            y += p.y;
        }
        return new SAllRestrictinfo(a.tip, (int) (x / a.ring.length), (int) (y / a.ring.length), 0, e.selectedArea);
    }

    @Implementation
    protected void nativeRecoverClickedStrictPic() {
        Engine.get().selectedArea = -1;
    }

    @Implementation
    protected boolean nativeMatchTW(int x, int y) {
        return x >= TW_W && x <= TW_E && y >= TW_S && y <= TW_N;
    }

    /** True for a point outside the engine data's extent: the country's own label. */
    @Implementation
    protected boolean nativeMatchArea(int x, int y) {
        int w = Integer.MAX_VALUE, e = Integer.MIN_VALUE, s = Integer.MAX_VALUE, n = Integer.MIN_VALUE;
        for (Engine.Road r : Engine.get().roads) {
            for (Point p : r.line) {
                w = Math.min(w, p.x);
                e = Math.max(e, p.x);
                s = Math.min(s, p.y);
                n = Math.max(n, p.y);
            }
        }
        return x < w - MARGIN || x > e + MARGIN || y < s - MARGIN || y > n + MARGIN;
    }

    @Implementation
    protected void nativeSetVehicleInfo(float height, float width, float length, int weight, int payload,
                                        int axelWeight, int axelCount, int purpose, boolean hasPassport, int seatNum,
                                        int truckLoadType, int truckType, int truckFunction, int energyType, int emissionStandard,
                                        String plateNumber, int plateColor, boolean isTemporaryPlate, int lon, int lat) {
        Engine.get().vehicle = new Object[]{height, width, length, weight, payload, axelWeight, axelCount, purpose,
                hasPassport, seatNum, truckLoadType, truckType, truckFunction, energyType, emissionStandard,
                plateNumber, plateColor, isTemporaryPlate, lon, lat};
    }

    @Implementation
    protected void nativeSetVehicleInfo1(float height, float width, float length, int weight, int payload,
                                         int axelWeight, int axelCount, int purpose, boolean hasPassport, int seatNum,
                                         int truckLoadType, int truckType, int truckFunction, int energyType, int emissionStandard,
                                         String plateNumber, int plateColor, boolean isTemporaryPlate, int lon, int lat, boolean isMid) {
        nativeSetVehicleInfo(height, width, length, weight, payload, axelWeight, axelCount, purpose, hasPassport, seatNum,
                truckLoadType, truckType, truckFunction, energyType, emissionStandard, plateNumber, plateColor,
                isTemporaryPlate, lon, lat);
    }

    /**
     * Finds the segments of the route on the map that lie in restricted areas (their middle does;
     * the route is cut at the areas' edges) holding for the pushed vehicle at the route's departure,
     * tells FDLogic the restricted segments and their count, then that the facilities along the
     * route are loaded.
     */
    @Implementation
    protected void nativeCreateRouteRestrictionGetter() {
        Engine e = Engine.get();
        e.routeRestrictions.clear();
        RouteBase route = e.route;
        if (route == null) {
            return;
        }
        int n = route.getSegmentNumber();
        int[] hours = new int[n], restricts = new int[n], restIds = new int[n], segIds = new int[n];
        int hour = route.getDepartureHour();
        for (int i = 0; i < n; i++) {
            segIds[i] = i;
            restIds[i] = -1;
            for (int k = 0; k < e.areas.size() && e.vehicle != null && restIds[i] < 0; k++) {
                Engine.Area area = e.areas.get(k);
                Point entry = route.getSegmentFirstPoint(i), end = route.getSegmentFirstPoint(i + 1);
                if (e.inArea(k, new Point((entry.x + end.x) / 2, (entry.y + end.y) / 2))
                        && area.holds((Integer) e.vehicle[7], (Integer) e.vehicle[3], hour)) {
                    restricts[i] = 1;
                    restIds[i] = k;
                    hours[i] = area.fromHour * 100 + area.toHour;
                    Engine.RouteRestriction r = null;
                    for (Engine.RouteRestriction known : e.routeRestrictions) {
                        r = known.area == k ? known : r;
                    }
                    if (r == null) {
                        r = new Engine.RouteRestriction();
                        r.area = k;
                        r.entry = entry;
                        e.routeRestrictions.add(r);
                    }
                    r.segments.add(i);
                }
            }
        }
        FDLogic.update_route_overlay_restriction(0, hours, restricts, restIds, segIds);
        FDLogic.update_route_restriction_data_success(0, e.routeRestrictions.size());
        if (e.logic != null) {
            e.logic.onWaterLoadCallback();
        }
    }

    @Implementation
    protected SRestrictionInfo nativeGetRouteRestrictionInfo(int annotationID) {
        Engine e = Engine.get();
        if (annotationID < 0 || annotationID >= e.routeRestrictions.size()) {
            return null;
        }
        SRestrictionInfo info = new SRestrictionInfo();
        info.restrictionItemType = 9;
        info.x = e.routeRestrictions.get(annotationID).entry.x;
        info.y = e.routeRestrictions.get(annotationID).entry.y;
        info.index = annotationID;
        return info;
    }

    @Implementation
    protected int nativeGetRouteRestrictionDescriptionNum(int annotationID) {
        return annotationID >= 0 && annotationID < Engine.get().routeRestrictions.size() ? 1 : 0;
    }

    @Implementation
    protected String nativeGetRouteRestrictionDescription(int annotationID, int index) {
        Engine e = Engine.get();
        return nativeGetRouteRestrictionDescriptionNum(annotationID) > index
                ? e.areas.get(e.routeRestrictions.get(annotationID).area).tip : null;
    }

    @Implementation
    protected void nativeRemoveRouteRestriction() {
        Engine.get().routeRestrictions.clear();
    }

    @Implementation
    protected void nativeSetRouteLimitDrawType(int type) {
        Engine.get().routeLimitDrawType = type;
    }
}
