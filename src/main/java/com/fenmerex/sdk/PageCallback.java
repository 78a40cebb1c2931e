package com.fenmerex.sdk;

import com.ellaza.android.mapbarmap.core.page.PageManager;

/**
 * Opens the page a host app asked for once the navigation is up.
 */
public abstract class PageCallback {
    public abstract void onPageGo();

    /** The app was already running when the host asked: its pages close and the asked page opens. */
    public void onExit() {
        PageManager.clearBackStack();
        onPageGo();
    }
}
