package com.ellaza.android.controller;

import android.content.Intent;

import java.io.Serializable;

/**
 * Keeps a one-key navigation that another app sends in the launch intent until the app can
 * plan it.
 */
public class NaviEventDispatcher {
    /** The extra carrying the destination of a one-key navigation. */
    public static final String EXTRA_OUT_NAVI = "outNavi";
    private Serializable pendingNavi;

    public static final class InstanceHolder {
        public static final NaviEventDispatcher INSTANCE = new NaviEventDispatcher();
    }

    public void handleIntent(Intent intent) {
        if (intent != null && intent.hasExtra(EXTRA_OUT_NAVI)) {
            pendingNavi = intent.getSerializableExtra(EXTRA_OUT_NAVI);
        }
    }

    /** Route planning comes with routes (issue 19); until then a pending navigation is dropped. */
    public void dispatchPendingNavi() {
        pendingNavi = null;
    }
}
