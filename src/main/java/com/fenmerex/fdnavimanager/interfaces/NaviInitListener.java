package com.fenmerex.fdnavimanager.interfaces;

/**
 * Told how the SDK's initialisation ended.
 */
public interface NaviInitListener {
    void initSuccess();

    void initFailed(String msg);
}
