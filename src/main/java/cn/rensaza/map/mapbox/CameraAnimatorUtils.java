package cn.rensaza.map.mapbox;

import android.animation.Animator;

/**
 * Camera animations started by the app. RUNNING_ANIMATION holds the one in progress, so a map
 * gesture can cancel it (MainActivity's move listener).
 */
public class CameraAnimatorUtils {
    public static Animator RUNNING_ANIMATION;
}
