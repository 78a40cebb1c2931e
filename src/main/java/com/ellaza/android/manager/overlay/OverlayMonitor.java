package com.ellaza.android.manager.overlay;

import com.ellaza.android.intermediate.map.MapManager;

/**
 * Redraws the map when an overlay changes, while the app is in front.
 */
public class OverlayMonitor {
    private static final OverlayMonitor INSTANCE = new OverlayMonitor();
    private boolean enabled;

    public static OverlayMonitor getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void overlayChanged() {
        if (enabled && MapManager.getInstance().getMapRenderer() != null) {
            MapManager.getInstance().getMapRenderer().needsDisplay();
        }
    }
}
