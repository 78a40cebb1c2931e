/*
 * Shows toasts with the application context from GlobalUtil, so callers need no context of their
 * own. Every method but showLong shows a short toast, and the resource-id forms look the string up
 * first.
 */
package com.ellaza.android.util;

import android.widget.Toast;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

public class ToastUtil {
    public static void show(int resId) {
        show(GlobalUtil.getContext().getString(resId));
    }

    public static void show(String text) {
        Toast.makeText(GlobalUtil.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showError(String text) {
        show(text);
    }

    /**
     * This is the one long toast, and it looks its text up itself.
     */
    public static void showLong(int resId) {
        Toast.makeText(GlobalUtil.getContext(), GlobalUtil.getContext().getString(resId), Toast.LENGTH_LONG).show();
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showMessage(String text) {
        show(text);
    }
}
