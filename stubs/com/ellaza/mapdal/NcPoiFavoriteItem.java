// Stand-in for the navigation engine's favourite-point record (native library libsdk.so).
package com.ellaza.mapdal;

import android.graphics.Point;

public class NcPoiFavoriteItem {
    public Point position;
    public Point entryPoint;
    public String name;
    public String address;
}
