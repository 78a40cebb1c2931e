package com.ellaza.android.logic;

import android.graphics.Point;

/**
 * A truck restriction: its text, the point it is shown at (1e-5 degrees) and the city.
 */
public class SAllRestrictinfo {
    public String tip;
    public Point pt;
    public int type;
    public int index;
    public String city;

    public SAllRestrictinfo(String tip, int x, int y, int type, int index) {
        this.tip = tip;
        this.pt = new Point(x, y);
        this.type = type;
        this.index = index;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
