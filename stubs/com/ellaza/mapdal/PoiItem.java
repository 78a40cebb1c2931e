// Stand-in for the navigation engine's POI record (native library libsdk.so).
package com.ellaza.mapdal;

import android.graphics.Point;

public class PoiItem {
    public String name;
    public String address;
    /** Position and entry point in 1e-5 degrees. */
    public Point position;
    public Point entryPoint;
    public int typeId;

    public void setPoiItemTypeId(int typeId) {
        this.typeId = typeId;
    }
}
