package com.ellaza.android.manager;

/**
 * How the map follows my position: LOCK and HEAD_UP_3D keep it centred, UNLOCK leaves it where the
 * user moved it.
 */
public enum LockMapMode {
    LOCK, HEAD_UP_3D, UNLOCK;

    public boolean isLockWorldCenter() {
        return this != UNLOCK;
    }
}
