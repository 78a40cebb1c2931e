package com.ellaza.android.controller;

import com.ellaza.android.bean.truck.Information;
import com.ellaza.android.mapbarmap.db.CarProvideUtil;

/**
 * The user's current truck record (CarProvideUtil); null while no vehicle is set.
 */
public class TruckInfoController {
	private static final TruckInfoController INSTANCE = new TruckInfoController();

	public static TruckInfoController getInstance() {
		return INSTANCE;
	}

	public Information getInformation() {
		return CarProvideUtil.queryCar();
	}
}
