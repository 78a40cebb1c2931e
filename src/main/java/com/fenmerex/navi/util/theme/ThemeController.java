package com.fenmerex.navi.util.theme;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * The themed images in use; released when the app leaves.
 */
public class ThemeController {
    private static final ThemeController INSTANCE = new ThemeController();
    private final Map<String, Drawable> images = new HashMap<String, Drawable>();

    public static ThemeController getInstance() {
        return INSTANCE;
    }

    public void release() {
        images.clear();
    }
}
