package com.fenmerex.navi.util.theme;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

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

    /**
     * Shows the themed image of the name on the view; the app ships one theme, so that is the
     * drawable resId, kept under its name until release.
     */
    public void setImage(ImageView view, String name, int resId, int mode) {
        Drawable d = images.get(name);
        if (d == null) {
            d = view.getResources().getDrawable(resId, null);
            images.put(name, d);
        }
        view.setImageDrawable(d);
    }

    public void release() {
        images.clear();
    }
}
