package com.fenmerex.navi.util.favoritesuggestiontask;

import com.ellaza.android.mapbarmap.db.DBUserCameraData;

/**
 * A user camera as the cloud keeps it: name and position (1e-5 degrees).
 */
public class ElectronEyeModel {
    private String name;
    private int lon, lat;

    public static ElectronEyeModel toElectronEyeModel(DBUserCameraData camera) {
        ElectronEyeModel model = new ElectronEyeModel();
        model.name = camera.getName();
        model.lon = camera.getLon();
        model.lat = camera.getLat();
        return model;
    }
}
