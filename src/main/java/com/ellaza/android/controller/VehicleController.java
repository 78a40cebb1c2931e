package com.ellaza.android.controller;

import com.ellaza.android.bean.truck.Information;
import com.ellaza.android.logic.FDLogic;
import com.ellaza.android.mapbarmap.db.CarProvideUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.navi.VehicleInfo;
import com.fenmerex.navi.utils.RouteUtils;
import com.google.gson.Gson;

/**
 * The current vehicle profile, kept with its cloud sync state as CarProvideUtil's record, and pushed
 * to the engine before routes are planned.
 */
public class VehicleController {
	private static final VehicleController INSTANCE = new VehicleController();

	public static VehicleController getInstance() {
		return INSTANCE;
	}

	/** Null while no vehicle is set. */
	public VehicleInfo getVehicleInfo() {
		return CarProvideUtil.queryCar();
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
		Information record = new Gson().fromJson(new Gson().toJson(info), Information.class);
		record.setHash(car == null ? 0 : car.getHash());
		record.setLocalStatus(car == null || car.getLocalStatus() == 1 ? 1 : 2);
		record.setUpdateTime(System.currentTimeMillis());
		CarProvideUtil.saveCar(record);
		updateVehicleInfo();
		RouteUtils.getInstance().checkRestrictionsAndReroute(!GlobalUtil.isBackGround());
	}
}
