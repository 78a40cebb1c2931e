package com.ellaza.android.mapbarmap.datastore2.ui.bean;

/**
 * A city row of the offline data page.
 */
public class CitysBean {
    private String cityId;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
