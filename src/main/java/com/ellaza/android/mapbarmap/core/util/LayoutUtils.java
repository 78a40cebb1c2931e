package com.ellaza.android.mapbarmap.core.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.ellaza.android.config.OrientationConfig;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

public class LayoutUtils {
    /** Locks the main activity to portrait when the app runs in portrait, else follows the sensor. */
    public static void resetOrientation() {
        Activity activity = GlobalUtil.getMainActivity();
        if (activity != null) {
            activity.setRequestedOrientation(OrientationConfig.isPortrait()
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /** The display's rotation (Surface.ROTATION_*). */
    public static int getDisplayRotation(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    public static int dp2px(float dp) {
        return Math.round(dp * GlobalUtil.getResources().getDisplayMetrics().density);
    }

    /** A dimension resource in pixels. */
    public static int getPxByDimens(int dimenRes) {
        return GlobalUtil.getResources().getDimensionPixelSize(dimenRes);
    }
}
