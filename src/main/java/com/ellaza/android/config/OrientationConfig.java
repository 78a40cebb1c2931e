/*
 * Holds a process-wide portrait flag in memory only; it starts false and is never saved.
 */
package com.ellaza.android.config;

public class OrientationConfig {
    private static boolean portrait;

    public static boolean isPortrait() {
        return portrait;
    }

    public static void setPortrait(boolean b) {
        portrait = b;
    }
}
