// Stand-in for the navigation engine's facilities-along-the-route query (native library
// libsdk.so): the engine data's facilities within 150 m of the route on the map, in route order,
// with their names and the roads they are by.
package com.ellaza.navi;

import com.ellaza.libsdk.Engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WaterInfoWithRoute {
    private static final double NEAR = 150;

    public static ArrayList<SWaterInRoute> nativeGetWaterInfo() {
        ArrayList<SWaterInRoute> list = new ArrayList<SWaterInRoute>();
        for (Engine.Facility f : alongRoute()) {
            Engine.Road road = Engine.get().roadNear(f.position, NEAR);
            list.add(new SWaterInRoute(f.kind, false, f.name, road == null ? "" : road.name));
        }
        return list;
    }

    /** The engine data's facilities along the route on the map, in route order. */
    public static List<Engine.Facility> alongRoute() {
        final RouteBase route = Engine.get().route;
        ArrayList<Engine.Facility> found = new ArrayList<Engine.Facility>();
        for (Engine.Facility f : Engine.get().facilities) {
            if (route != null && route.locate(f.position)[1] <= NEAR) {
                found.add(f);
            }
        }
        Collections.sort(found, new Comparator<Engine.Facility>() {
            @Override
            public int compare(Engine.Facility a, Engine.Facility b) {
                return Double.compare(route.locate(a.position)[0], route.locate(b.position)[0]);
            }
        });
        return found;
    }

    /** The index-th facility along the route among those whose kind bit is in the mask; null for none. */
    public static SWaterInRoute nativeGetWaterInfoByType(int index, int typeMask) {
        for (SWaterInRoute w : nativeGetWaterInfo()) {
            if ((typeMask & (1 << w.getKind())) != 0 && index-- == 0) {
                return w;
            }
        }
        return null;
    }
}
