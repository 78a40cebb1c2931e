package com.fenmerex.navi.viewer.widget.popup;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The popup dialogs kept for reuse; closed and dropped when the app leaves.
 */
public class PopupDialogCache {
    private static final List<Dialog> DIALOGS = new ArrayList<Dialog>();

    public static void clear() {
        for (Dialog d : DIALOGS) {
            d.dismiss();
        }
        DIALOGS.clear();
    }
}
