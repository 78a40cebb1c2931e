package com.ellaza.android.controller;

import com.ellaza.android.bean.truck.Information;

/**
 * Checks a truck record before truck routing.
 */
public class TruckCheckController {
	private static final TruckCheckController INSTANCE = new TruckCheckController();

	public static TruckCheckController getInstance() {
		return INSTANCE;
	}

	/** A record is complete when there is one. */
	public boolean isInformationComplete(Information information) {
		return information != null;
	}
}
