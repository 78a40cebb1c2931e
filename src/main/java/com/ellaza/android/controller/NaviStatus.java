package com.ellaza.android.controller;

/**
 * Navigation states. NAVI_RELATED is active while any other state is (walking aside).
 */
public enum NaviStatus {
	NAVIGATING, REAL_NAVI, SIMULATING, TRACK_NAVI, NAVI_RELATED, NAVI_WALK;

	private boolean active;

	public boolean isActive() {
		if (this == NAVI_RELATED) {
			return NAVIGATING.active || REAL_NAVI.active || SIMULATING.active || TRACK_NAVI.active || NAVI_WALK.active;
		}
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** Runs a set of state changes as one step. */
	public static synchronized void commit(Runnable changes) {
		changes.run();
	}
}
