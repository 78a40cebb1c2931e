package com.ellaza.android.controller;

import android.app.Activity;
import android.content.Intent;

import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.DayNightManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.io.Serializable;

/**
 * Keeps a one-key navigation that another app sends in the launch intent until the app can
 * plan it, and carries out the head unit's signals (headlights, ignition off).
 */
public class NaviEventDispatcher {
    /** The extra carrying the destination of a one-key navigation. */
    public static final String EXTRA_OUT_NAVI = "outNavi";
    private Serializable pendingNavi;
    /** The head unit's headlight state: 0 off, else on. */
    private int headlightState;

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

    public void setHeadlightState(int state) {
        headlightState = state;
    }

    /** Headlights on give the night skin, off the day skin. */
    public void applyHeadlightState() {
        DayNightManager.getInstance().applyDayNightMode(headlightState != 0 ? DayNightManager.MODE_NIGHT
                : DayNightManager.MODE_DAY);
    }

    /** The ignition is off: the navigation leaves, as when a host app exits it. */
    public void handleAccOff() {
        PageManager.clearBackStack();
        Activity main = GlobalUtil.getMainActivity();
        if (main != null) {
            ((MainActivity) main).finishWithoutAnimation();
        }
    }
}
