package com.ellaza.android.controller;

import android.content.Context;

import com.ellaza.android.bean.truck.Information;
import com.ellaza.android.logic.FDLogic;
import com.ellaza.android.mapbarmap.db.CarProvideUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.navi.VehicleInfo;
import com.fenmerex.navi.utils.RouteUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The current vehicle profile, kept as JSON under "vehicle" in the app's settings file with its
 * cloud sync state (CarProvideUtil's record), and pushed to the engine before routes are planned.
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

	/**
	 * A new vehicle: kept as the record's change (1 add while the cloud has none, else 2 update,
	 * with its hash and the time), given to the engine, and the route's points checked against it again.
	 */
	public void setVehicleInfo(VehicleInfo info) {
		Information car = CarProvideUtil.queryCar();
		JsonObject record = new Gson().toJsonTree(info).getAsJsonObject();
		record.addProperty("hash", car == null ? 0 : car.getHash());
		record.addProperty("localStatus", car == null || car.getLocalStatus() == 1 ? 1 : 2);
		record.addProperty("updateTime", System.currentTimeMillis());
		GlobalUtil.getContext().getSharedPreferences("navi_settings", Context.MODE_PRIVATE).edit()
				.putString("vehicle", record.toString()).apply();
		updateVehicleInfo();
		RouteUtils.getInstance().checkRestrictionsAndReroute(!GlobalUtil.isBackGround());
	}
}
