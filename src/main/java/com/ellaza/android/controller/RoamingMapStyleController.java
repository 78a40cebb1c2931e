package com.ellaza.android.controller;

import com.ellaza.android.intermediate.map.MapManager;

/**
 * The map style while roaming without a route (0 2D, the default; 1 3D; 2 satellite), handed to
 * the map.
 */
public class RoamingMapStyleController {
	private int mode;

	public static final class Holder {
		public static final RoamingMapStyleController INSTANCE = new RoamingMapStyleController();
	}

	public void setMode(int mode) {
		this.mode = mode;
		if (MapManager.getInstance().getMapRenderer() != null) {
			MapManager.getInstance().getMapRenderer().setRoamingStyle(mode);
		}
	}
}
