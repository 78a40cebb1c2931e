package com.fenmerex.fdnavimanager.bean;

import android.graphics.Point;

/**
 * A place a host app hands the navigation: its name and position (x longitude, y latitude, in
 * 1e-5 degrees).
 */
public class FDDestinationInfo {
    private final String name;
    private final Point pos;

    public FDDestinationInfo(String name, Point pos) {
        this.name = name;
        this.pos = pos;
    }

    public String getName() {
        return name;
    }

    public Point getPos() {
        return pos;
    }
}
