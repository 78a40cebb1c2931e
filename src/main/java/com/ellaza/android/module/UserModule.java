package com.ellaza.android.module;

/**
 * Starts nothing yet. The user's account and synced data come with issues 20 and 21.
 */
public class UserModule implements Module {
    @Override
    public void start() {
    }
}
