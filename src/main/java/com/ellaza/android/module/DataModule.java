package com.ellaza.android.module;

/**
 * Starts nothing yet. Offline data comes with issue 17.
 */
public class DataModule implements Module {
    @Override
    public void start() {
    }
}
