// Stand-in for the navigation engine's NDS point (native library libsdk.so): NDS coordinates,
// 2^32 units to 360 degrees.
package com.ellaza.mapdal;

import android.graphics.Point;

public class NdsPoint {
    public int x;
    public int y;

    public NdsPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** From a point in 1e-5 degrees. */
    public static NdsPoint fromPoint(Point p) {
        return new NdsPoint((int) Math.round(p.x * 4294967296.0 / 36000000.0), (int) Math.round(p.y * 4294967296.0 / 36000000.0));
    }

    /** To a point in 1e-5 degrees. */
    public Point toPoint() {
        return new Point((int) Math.round(x * 36000000.0 / 4294967296.0), (int) Math.round(y * 36000000.0 / 4294967296.0));
    }
}
