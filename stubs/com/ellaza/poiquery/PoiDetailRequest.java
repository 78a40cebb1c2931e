// Stand-in for the navigation engine's POI detail request (native library libsdk.so).
package com.ellaza.poiquery;

import android.graphics.Point;

public class PoiDetailRequest {
    Point position;
    String poiName;

    public void setPosition(Point position) {
        this.position = position;
    }

    /** The entry point, search depth and label type only narrow the engine's own lookup. */
    public void setEntryPoint(Point entryPoint) {
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setChildrenPoiSearchDepth(int depth) {
    }

    public void setPoiLabelType(int type) {
    }
}
