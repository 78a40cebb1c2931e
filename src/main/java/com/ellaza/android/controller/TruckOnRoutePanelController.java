package com.ellaza.android.controller;

/**
 * The panel of truck facilities along the route; nothing opens it, so hiding it clears its flag.
 */
public class TruckOnRoutePanelController {
	private boolean showing;

	public static final class InstanceHolder {
		public static final TruckOnRoutePanelController instance = new TruckOnRoutePanelController();
	}

	public void hidePanel() {
		showing = false;
	}
}
