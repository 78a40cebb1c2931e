// Stand-in for the AMap SDK interface of this name (AMap's device location SDK can't be had here).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
