package com.ellaza.android.controller;

/**
 * Controls guidance. Guidance itself comes with routes (issue 19).
 */
public class NaviControl {
    /** Whether guidance shows its small (background) skin. */
    private boolean smallSkin;

    public static final class InstanceHolder {
        public static final NaviControl INSTANCE = new NaviControl();
    }

    public void switchSkin(boolean small) {
        smallSkin = small;
    }
}
