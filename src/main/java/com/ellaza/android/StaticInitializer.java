package com.ellaza.android;

import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * Static set-up that runs when the application class loads, before any activity.
 */
public class StaticInitializer {
    public static void init() {
        // The main-thread handler is needed before NaviApplication.init replaces it.
        GlobalUtil.setHandler(new Handler(Looper.getMainLooper()));
    }
}
