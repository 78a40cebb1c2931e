package com.ellaza.android.logic;

import com.ellaza.map.IconOverlay;
import com.ellaza.mapdal.NdsPoint;

/**
 * Keeps the engine's four compass letters around the car: each at the car's position, shifted
 * by a fixed screen distance towards its direction.
 */
public class AzimuthRefresher {
    private static final float DISTANCE_PX = 48;
    private IconOverlay east, south, west, north;

    public void setCarAzimuthEast(IconOverlay icon) {
        east = icon;
        icon.setOffset(DISTANCE_PX, 0);
    }

    public void setCarAzimuthSouth(IconOverlay icon) {
        south = icon;
        icon.setOffset(0, DISTANCE_PX);
    }

    public void setCarAzimuthWest(IconOverlay icon) {
        west = icon;
        icon.setOffset(-DISTANCE_PX, 0);
    }

    public void setCarAzimuthNorth(IconOverlay icon) {
        north = icon;
        icon.setOffset(0, -DISTANCE_PX);
    }

    public void setCarAzimuthPosition(NdsPoint point) {
        for (IconOverlay icon : new IconOverlay[]{east, south, west, north}) {
            if (icon != null) {
                icon.setPositionNds(point);
            }
        }
    }
}
