package com.ellaza.android.controller;

import com.ellaza.android.bean.truck.Information;

/**
 * The user's current truck record. The records come with the vehicle sync (issue 21): none yet.
 */
public class TruckInfoController {
    private static final TruckInfoController INSTANCE = new TruckInfoController();

    public static TruckInfoController getInstance() {
        return INSTANCE;
    }

    public Information getInformation() {
        return null;
    }
}
