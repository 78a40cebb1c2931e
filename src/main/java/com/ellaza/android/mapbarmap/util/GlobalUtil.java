package com.ellaza.android.mapbarmap.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Process;

import com.ellaza.android.NaviApplication;

/**
 * Application globals: context, main handler, main activity, foreground state.
 */
public class GlobalUtil {
    private static Handler handler;
    private static Activity mainActivity;
    private static boolean backGround;
    /** Hash of the activity that last came to the foreground. */
    private static int foregroundHash;
    private static boolean oneKeyNavi;
    private static boolean debugMode;
    private static String resPackageName;

    public static Context getContext() {
        return NaviApplication.getAppContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void setHandler(Handler h) {
        handler = h;
    }

    public static Activity getMainActivity() {
        return mainActivity;
    }

    public static void setMainActivity(Activity activity) {
        mainActivity = activity;
    }

    /** With no main activity (the app was left) the app is not in the background but gone. */
    public static boolean isBackGround() {
        return backGround && mainActivity != null;
    }

    /**
     * A stop counts only for the activity that came to the foreground last, so an old activity
     * stopping after a new one started does not put the app in the background.
     */
    public static void setIsBackGround(boolean isBackGround, int hash) {
        if (!isBackGround) {
            foregroundHash = hash;
            backGround = false;
        } else if (hash == foregroundHash) {
            backGround = true;
        }
    }

    public static void setIsOneKeyNavi(boolean b) {
        oneKeyNavi = b;
    }

    public static void syncIsDebugMode(Context context) {
        debugMode = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static String getAppProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static void setResPackageName(String name) {
        resPackageName = name;
    }
}
