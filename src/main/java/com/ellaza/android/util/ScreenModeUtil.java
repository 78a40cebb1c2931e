/*
 * Turns the activity's window full screen, or back, by adding or clearing the window's full-screen
 * flag. The activity must not be null.
 */
package com.ellaza.android.util;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenModeUtil {
    public static void enterFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void exitFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
