// Stand-in for the navigation engine's environment (native library libsdk.so): the one lock that
// engine calls are made under.
package com.ellaza.mapdal;

import java.util.concurrent.locks.ReentrantLock;

public class NativeEnv {
    private static final ReentrantLock LOCK = new ReentrantLock();

    public static void lockSync() {
        LOCK.lock();
    }

    public static void unlockSync() {
        LOCK.unlock();
    }
}
