package com.ellaza.android.module;

/**
 * Starts nothing yet. Search comes with issue 18.
 */
public class SearchModule implements Module {
    @Override
    public void start() {
    }
}
