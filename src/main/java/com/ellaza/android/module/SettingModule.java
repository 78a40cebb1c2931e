package com.ellaza.android.module;

/**
 * Starts nothing yet. The stored map settings come with issues 19 and 20.
 */
public class SettingModule implements Module {
    @Override
    public void start() {
    }
}
