package com.ellaza.android.controller;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.navi.VehicleInfo;
import com.google.gson.Gson;

/**
 * The current vehicle profile, kept as JSON under "vehicle" in the app's settings file.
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
}
