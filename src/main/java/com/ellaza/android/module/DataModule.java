package com.ellaza.android.module;

import com.ellaza.android.controller.DatastoreController2;

/**
 * Starts the offline data store: the package list, the base data and the network rules.
 */
public class DataModule implements Module {
    @Override
    public void start() {
        DatastoreController2.getInstance().init(false);
    }
}
