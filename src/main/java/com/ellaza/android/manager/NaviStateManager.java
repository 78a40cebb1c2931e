package com.ellaza.android.manager;

/**
 * Whether the last route is being restored after a restart, and whether its planning is running.
 */
public class NaviStateManager {
    private static final NaviStateManager INSTANCE = new NaviStateManager();
    private boolean recoveryMode;
    private boolean recoveryPlanning;

    public static NaviStateManager getInstance() {
        return INSTANCE;
    }

    public void setRecoveryMode(boolean recoveryMode) {
        this.recoveryMode = recoveryMode;
    }

    public boolean isRecoveryPlanning() {
        return recoveryPlanning;
    }

    public void setRecoveryPlanning(boolean recoveryPlanning) {
        this.recoveryPlanning = recoveryPlanning;
    }
}
