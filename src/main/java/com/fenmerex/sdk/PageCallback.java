package com.fenmerex.sdk;

/**
 * Opens the page a host app asked for once the navigation is up.
 */
public abstract class PageCallback {
    public abstract void onPageGo();

    /** The app was already running when the host asked: open the page now. */
    public void onExit() {
        onPageGo();
    }
}
