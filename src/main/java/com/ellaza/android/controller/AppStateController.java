package com.ellaza.android.controller;

/**
 * Whether the app's main activity is alive.
 */
public class AppStateController {
	private boolean active;

	public static final class Holder {
		public static final AppStateController INSTANCE = new AppStateController();
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
