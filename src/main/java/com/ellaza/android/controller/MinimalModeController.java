/*
 * Keeps the minimal-map choice in the "minimal_mode" preference, false by default, and hands each
 * change to the map renderer while one exists.
 */
package com.ellaza.android.controller;

import com.ellaza.android.config.BooleanPreference;
import com.ellaza.android.intermediate.map.MapManager;

/**
 * The minimal map (roads only, no POI labels) or the standard one.
 */
public class MinimalModeController {
	private static final BooleanPreference MINIMAL_MODE = new BooleanPreference("minimal_mode", false);

	public static final class InstanceHolder {
		public static final MinimalModeController INSTANCE = new MinimalModeController();
	}

	public boolean isMinimalMode() {
		return MINIMAL_MODE.get();
	}

	public void setMinimalMode(boolean minimal) {
		MINIMAL_MODE.set(minimal);
		// The preference is stored first, so the choice lasts even when MapManager has no map view
		// and so no renderer to tell.
		if (MapManager.getInstance().getMapRenderer() != null) {
			MapManager.getInstance().getMapRenderer().setMinimalMode(minimal);
		}
	}
}
