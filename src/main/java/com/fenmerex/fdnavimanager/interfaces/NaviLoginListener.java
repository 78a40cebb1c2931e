package com.fenmerex.fdnavimanager.interfaces;

/**
 * Told how a login ended.
 */
public interface NaviLoginListener {
    void loginSuccess();

    void loginFailed(String msg);
}
