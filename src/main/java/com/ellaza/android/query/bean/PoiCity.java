package com.ellaza.android.query.bean;

/**
 * A city: name and admin code.
 */
public class PoiCity {
    private final String name;
    private final int adminCode;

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
}
