package com.ellaza.android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The app's delayed tasks (loading dialogs shown after a delay); they run on the main thread.
 */
public class DelayHelper {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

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
