package com.ellaza.android.query.bean;

import org.json.JSONObject;

/**
 * A suggestion for the keyword being typed: a place's name, with its address and city.
 */
public class Suggest {
    private final String name;
    private final String address;
    private final String city;

    public Suggest(JSONObject o) {
        name = o.optString("name");
        address = o.optString("address");
        city = o.optString("city");
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }
}
