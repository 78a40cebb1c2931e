package com.ellaza.android.controller;

import android.content.Context;

import com.ellaza.android.logic.FDLogic;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.navi.VehicleInfo;
import com.fenmerex.navi.utils.RouteUtils;
import com.google.gson.Gson;

/**
 * The current vehicle profile, kept as JSON under "vehicle" in the app's settings file, and pushed
 * to the engine before routes are planned.
 */
public class VehicleController {
    private static final VehicleController INSTANCE = new VehicleController();

    public static VehicleController getInstance() {
        return INSTANCE;
    }

    /** Null while no vehicle is set. */
    public VehicleInfo getVehicleInfo() {
        String json = GlobalUtil.getContext().getSharedPreferences("navi_settings", Context.MODE_PRIVATE)
                .getString("vehicle", null);
        return json == null ? null : new Gson().fromJson(json, VehicleInfo.class);
    }

    /** Gives the engine the current vehicle (none while no vehicle is set). */
    public void updateVehicleInfo() {
        FDLogic.getInstance().setVehicleInfo(getVehicleInfo());
    }

    /** A new vehicle: kept, given to the engine, and the route's points checked against it again. */
    public void setVehicleInfo(VehicleInfo info) {
        GlobalUtil.getContext().getSharedPreferences("navi_settings", Context.MODE_PRIVATE).edit()
                .putString("vehicle", new Gson().toJson(info)).apply();
        updateVehicleInfo();
        RouteUtils.getInstance().checkRestrictionsAndReroute(!GlobalUtil.isBackGround());
    }
}
