package com.ellaza.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * Keeps the main activity's screen on, or lets it turn off.
 */
public class ScreenUtil {
    public static void keepScreenOn(Context context) {
        Activity activity = activity(context);
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void cancelKeepScreenOn(Context context) {
        Activity activity = activity(context);
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** The context's activity; the viewers' context is the application's, so the main activity. */
    private static Activity activity(Context context) {
        return context instanceof Activity ? (Activity) context : GlobalUtil.getMainActivity();
    }
}
