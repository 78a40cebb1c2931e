// Stand-in for the navigation engine's tapped map-label record (native library libsdk.so).
package com.ellaza.map;

import android.graphics.Point;

public class MapPoiDetail {
    public String name;
    public Point position;
    public Point entryPoint;
    public int typeId;
}
