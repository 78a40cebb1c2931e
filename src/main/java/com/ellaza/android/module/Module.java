package com.ellaza.android.module;

/**
 * A part of the app that starts once the main activity is up.
 */
public interface Module {
    void start();
}
