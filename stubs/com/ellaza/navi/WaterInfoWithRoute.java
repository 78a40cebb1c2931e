// Stand-in for the navigation engine's facilities-along-the-route query (native library
// libsdk.so). The stand-in's data has no facilities, and no route is planned yet.
package com.ellaza.navi;

import java.util.ArrayList;

public class WaterInfoWithRoute {
    public static ArrayList<SWaterInRoute> nativeGetWaterInfo() {
        return new ArrayList<SWaterInRoute>();
    }

    public static SWaterInRoute nativeGetWaterInfoByType(int index, int typeMask) {
        return null;
    }
}
