package com.fenmerex.navi.utils;

import android.os.SystemClock;

/**
 * Drops a tap that follows the last one too quickly (a double tap on a button).
 */
public class ClickUtil {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClick = -MIN_INTERVAL_MS;

    /** True when the last accepted tap was less than half a second ago; else this tap is accepted. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A clock behind the last tap (it restarted) counts no interval.
        if (now >= lastClick && now - lastClick < MIN_INTERVAL_MS) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
