package com.ellaza.android.mapbarmap.datastore2.ui.bean;

import java.util.List;

/**
 * A province row of the offline data page with its city rows.
 */
public class ProvinceBean {
    private String provinceId;
    private List<CitysBean> citys;

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public List<CitysBean> getCitys() {
        return citys;
    }

    public void setCitys(List<CitysBean> citys) {
        this.citys = citys;
    }
}
