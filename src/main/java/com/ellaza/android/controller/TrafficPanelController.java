package com.ellaza.android.controller;

/**
 * The traffic-event panel of the map; the program shows no traffic events, so hiding it clears its flag.
 */
public class TrafficPanelController {
	private boolean showing;

	public static final class InstanceHolder {
		public static final TrafficPanelController instance = new TrafficPanelController();
	}

	public void hidePanel() {
		showing = false;
	}
}
