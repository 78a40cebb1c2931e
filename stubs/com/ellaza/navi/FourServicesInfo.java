// Stand-in for the navigation engine's 4S-shop query result (native library libsdk.so): a shop's
// name, address and point (1e-5 degrees).
package com.ellaza.navi;

import android.graphics.Point;

public class FourServicesInfo {
    public String name, address;
    public Point point;
}
