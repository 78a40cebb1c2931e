/*
 * Static lookups of strings and colours by id through the app-wide Resources, with no theme
 * applied to colours.
 */
package com.fenmerex.navi.utils;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * The app's resources by id.
 */
public class ResourceUtils {
    public static String getString(int resId) {
        return GlobalUtil.getResources().getString(resId);
    }

    public static int getColor(int resId) {
        return GlobalUtil.getResources().getColor(resId, null);
    }
}
