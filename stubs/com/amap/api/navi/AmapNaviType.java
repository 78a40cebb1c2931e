// Stand-in for the AMap navigation SDK enum of this name (AMap's navigation host can't be had here).
package com.amap.api.navi;

public enum AmapNaviType { DRIVER, WALK, RIDE }
