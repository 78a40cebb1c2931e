/*
 * Holds a region's name and code read from JSON; missing keys become empty strings, and toString
 * prints name(code).
 */
package com.ellaza.android.query.bean;

import org.json.JSONObject;

/**
 * The administrative region a search ran in.
 */
public class District {
    private final String name;
    private final String code;

    public District(JSONObject o) {
        name = o.optString("name");
        code = o.optString("code");
    }

    @Override
    public String toString() {
        return name + "(" + code + ")";
    }
}
