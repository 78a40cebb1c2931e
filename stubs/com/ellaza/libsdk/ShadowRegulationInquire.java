// Stand-in for the native half of RegulationInquire in the navigation engine's library libsdk.so:
// a Robolectric shadow (listed in robolectric.properties) answering from the engine data's
// restricted areas, each holding for some vehicle purposes, from a total weight and in some hours.
// No vehicle (null) is held by none. The natives nothing calls are not served.
package com.ellaza.libsdk;

import android.graphics.Point;

import com.ellaza.android.logic.RegulationInquire;
import com.ellaza.mapdal.DateTime;
import com.ellaza.navi.VehicleInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RegulationInquire.class)
public class ShadowRegulationInquire {
    /** The first area holding the point for the vehicle at the time, -1 for none. */
    private static int holding(Point p, VehicleInfo v, DateTime t) {
        Engine e = Engine.get();
        for (int k = 0; k < e.areas.size(); k++) {
            if (v != null && e.inArea(k, p) && e.areas.get(k).holds(v.purpose, v.weight, t.hour)) {
                return k;
            }
        }
        return -1;
    }

    /** Answers through RegulationInquire.onRegulationResult: the area's index, its time rule count, its type. */
    @Implementation
    protected void nativeIsPtInRegulation(Point point, VehicleInfo vehicleInfo, DateTime dateTime) {
        int k = holding(point, vehicleInfo, dateTime);
        Engine.Area a = k < 0 ? null : Engine.get().areas.get(k);
        RegulationInquire.onRegulationResult(k >= 0, k, a == null || a.toHour - a.fromHour == 24 ? 0 : 1,
                a == null ? 0 : a.limitType(), vehicleInfo);
    }

    /** 1 when an area holds the point for the vehicle at the time, else 0. */
    @Implementation
    protected int nativeIsPtEnterRegulation(Point point, VehicleInfo vehicleInfo, DateTime dateTime) {
        return holding(point, vehicleInfo, dateTime) >= 0 ? 1 : 0;
    }
}
