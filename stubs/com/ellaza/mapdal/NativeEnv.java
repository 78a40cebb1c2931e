// Stand-in for the navigation engine's environment (native library libsdk.so): the one lock that
// engine calls are made under.
package com.ellaza.mapdal;

import android.os.Looper;

import com.ellaza.android.NaviApplication;

import java.util.concurrent.locks.ReentrantLock;

public class NativeEnv {
    private static final ReentrantLock LOCK = new ReentrantLock();

    public static void lockSync() {
        LOCK.lock();
    }

    public static void unlockSync() {
        LOCK.unlock();
    }

    /** The stand-in engine is up once the app has its context. */
    public static boolean isInited() {
        return NaviApplication.getAppContext() != null;
    }

    /** Engine set-up and tear-down run on the main thread only. */
    public static void enforceMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("not on the main thread");
        }
    }
}
