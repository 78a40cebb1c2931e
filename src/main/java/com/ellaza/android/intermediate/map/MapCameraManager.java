/*
 * Reads the camera's centre from MapManager's renderer as an NdsPoint; it holds no state and needs
 * a map view to exist.
 */
package com.ellaza.android.intermediate.map;

import com.ellaza.mapdal.NdsPoint;

/**
 * The map camera.
 */
public class MapCameraManager {
    private static final MapCameraManager INSTANCE = new MapCameraManager();

    public static MapCameraManager getInstance() {
        return INSTANCE;
    }

    public NdsPoint getWorldCenter() {
        return NdsPoint.fromPoint(MapManager.getInstance().getMapRenderer().getWorldCenter());
    }
}
