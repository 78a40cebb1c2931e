package com.ellaza.android.controller;

import android.graphics.Point;

import com.ellaza.android.logic.RegulationInquire;
import com.ellaza.mapdal.DateTime;
import com.ellaza.navi.VehicleInfo;

/**
 * Whether the truck restrictions hold a point for a vehicle at a time; the engine's regulation
 * data answers.
 */
public class RestrictionController {
	private static final RestrictionController INSTANCE = new RestrictionController();

	public static RestrictionController getInstance() {
		return INSTANCE;
	}

	/** 1 when the point lies in a restriction holding for the vehicle at the time, else 0. */
	public int checkRestriction(Point point, VehicleInfo vehicleInfo, DateTime dateTime) {
		return RegulationInquire.getInstance().nativeIsPtEnterRegulation(point, vehicleInfo, dateTime);
	}
}
