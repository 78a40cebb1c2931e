package com.fenmerex.navi.viewer.widget.popup;

import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The popup windows kept for reuse; closed and dropped when the app leaves.
 */
public class PopupWindowCache {
    private static final List<PopupWindow> POPUPS = new ArrayList<PopupWindow>();

    public static void clear() {
        for (PopupWindow p : POPUPS) {
            p.dismiss();
        }
        POPUPS.clear();
    }
}
