package com.ellaza.android.query.bean;

import org.json.JSONObject;

/**
 * A keyword that names an administrative region: the region, its level (1 province, 2 city,
 * 3 county), its parents ("province|city|county"), its centre and its border's corners
 * ("lon,lat" and "lon,lat;lon,lat", degrees).
 */
public class DistrictSwapResult {
    private final String name;
    private final int level;
    private final String parents;
    private final String centerPoint;
    private final String border;

    public DistrictSwapResult(JSONObject o) {
        name = o.optString("name");
        level = o.optInt("level", -1);
        parents = o.optString("parents");
        centerPoint = o.optString("centerPoint");
        border = o.optString("border");
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public String getParents() {
        return parents;
    }

    public String getCenterPoint() {
        return centerPoint;
    }

    public String getBorder() {
        return border;
    }

    @Override
    public String toString() {
        return name + " level " + level + " (" + parents + ") centre " + centerPoint;
    }
}
