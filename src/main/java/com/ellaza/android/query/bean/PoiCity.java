package com.ellaza.android.query.bean;

import android.graphics.Point;

/**
 * A city: name and admin code (also its id), and a point in it.
 */
public class PoiCity {
    private final String name;
    private final int adminCode;
    private Point point;

    public PoiCity(String name, int adminCode) {
        this.name = name;
        this.adminCode = adminCode;
    }

    public String getName() {
        return name;
    }

    public int getAdminCode() {
        return adminCode;
    }

    public int getId() {
        return adminCode;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }
}
