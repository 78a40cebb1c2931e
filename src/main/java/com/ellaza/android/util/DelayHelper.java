package com.ellaza.android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.manager.NaviSkinManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's delayed tasks (loading dialogs shown after a delay); they run on the main thread.
 */
public class DelayHelper {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /** A loading dialog shows only when the work takes longer than this. */
    private static final long LOADING_DELAY_MS = 300;
    private static int lastLoadingId;
    /** Loading id to its pending show task or its dialog. */
    private static final Map<Integer, Object> LOADINGS = new HashMap<Integer, Object>();
    /** The skin of the loading dialogs (NaviSkinManager's). */
    private static int skin = NaviSkinManager.SKIN_DAY;

    /** Told when the user cancels a loading dialog. */
    public interface CancelListener {
        void onCancel();
    }

    /** The skin of the next loading dialogs. */
    public static void applySkin(int naviSkin) {
        skin = naviSkin;
    }

    /** Shows a cancelable loading dialog with the text after a short delay; returns its id. */
    public static int showLoading(final CancelListener listener, final int textId) {
        final int id = ++lastLoadingId;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Activity activity = GlobalUtil.getMainActivity();
                if (activity == null || activity.isFinishing()) {
                    LOADINGS.remove(id);
                    return;
                }
                ProgressDialog dialog = new ProgressDialog(activity, skin == NaviSkinManager.SKIN_NIGHT
                        ? android.R.style.Theme_DeviceDefault_Dialog : android.R.style.Theme_DeviceDefault_Light_Dialog);
                dialog.setMessage(activity.getString(textId));
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        LOADINGS.remove(id);
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
                LOADINGS.put(id, dialog);
                dialog.show();
            }
        };
        LOADINGS.put(id, show);
        HANDLER.postDelayed(show, LOADING_DELAY_MS);
        return id;
    }

    /** Takes the loading dialog away, or stops it from showing. */
    public static void dismissLoading(int id) {
        Object loading = LOADINGS.remove(id);
        if (loading instanceof Runnable) {
            HANDLER.removeCallbacks((Runnable) loading);
        } else if (loading instanceof ProgressDialog) {
            ((ProgressDialog) loading).dismiss();
        }
    }

    /** Drops the tasks not yet run. */
    public static void clear() {
        HANDLER.removeCallbacksAndMessages(null);
    }

    public static void shutdown() {
        clear();
    }

    /** A new batch of delayed operations begins: the tasks of the last one not yet run are dropped. */
    public static void beginBatch() {
        clear();
    }
}
