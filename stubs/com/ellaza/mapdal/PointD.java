// Stand-in for the navigation engine's world point in double precision (native library libsdk.so):
// x, y in the engine's world units (1e-5 degrees).
package com.ellaza.mapdal;

public class PointD {
    public double x, y;

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
