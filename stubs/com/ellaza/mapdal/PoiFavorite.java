// Stand-in for the navigation engine's point record (native library libsdk.so): a named position,
// as a route plan holds its destinations.
package com.ellaza.mapdal;

import android.graphics.Point;

public class PoiFavorite {
    public String name;
    /** Position in 1e-5 degrees; (0, 0) while unset. */
    public Point pos = new Point();

    public PoiFavorite() {
    }

    public PoiFavorite(String name, Point pos) {
        this.name = name;
        this.pos = new Point(pos);
    }
}
