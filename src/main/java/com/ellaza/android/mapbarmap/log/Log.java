package com.ellaza.android.mapbarmap.log;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * App logger over android.util.Log: debug levels only in a debuggable build. Info lines are also
 * kept in the runtime log.
 */
public class Log {
    public static boolean isLoggable(String tag, int level) {
        return level >= (GlobalUtil.isDebugMode() ? android.util.Log.DEBUG : android.util.Log.INFO);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
        RuntimeLog.InstanceHolder.RUNTIME_LOG.add(tag + ": " + msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    /** Same as {@link #d}. */
    public static void ds(String tag, String msg) {
        d(tag, msg);
    }

    /** Same as {@link #i}. */
    public static void is(String tag, String msg) {
        i(tag, msg);
    }

    /** Info line with String.format arguments. */
    public static void i(String tag, String format, Object... args) {
        i(tag, String.format(format, args));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
