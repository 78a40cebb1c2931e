// Stand-in for the AMap navigation SDK class of this name (AMap's navigation host can't be had here).
// Opens AMap's route page: an Intent for com.amap.api.navi.AmapRouteActivity carrying the route's
// ends (GCJ-02 lat/lng and names) and mode.
package com.amap.api.navi;

import android.content.Context;
import android.content.Intent;

import com.amap.api.navi.model.Poi;

public class AmapNaviPage {
    public static final String ROUTE_ACTIVITY = "com.amap.api.navi.AmapRouteActivity";
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() { return INSTANCE; }

    public void showRouteActivity(Context context, AmapNaviParams params, Object callback) {
        Intent intent = new Intent().setClassName(context.getPackageName(), ROUTE_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("naviType", params.getNaviType().name())
                .putExtra("emulator", params.isEmulator());
        put(intent, "start", params.getStart());
        put(intent, "end", params.getEnd());
        context.startActivity(intent);
    }

    private static void put(Intent intent, String key, Poi poi) {
        if (poi == null) return;
        intent.putExtra(key + "Name", poi.getName())
                .putExtra(key + "Lat", poi.getCoordinate().latitude)
                .putExtra(key + "Lng", poi.getCoordinate().longitude);
    }
}
