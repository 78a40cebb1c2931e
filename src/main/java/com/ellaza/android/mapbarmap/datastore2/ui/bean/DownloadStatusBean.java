package com.ellaza.android.mapbarmap.datastore2.ui.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the download manager ("正在下载", "下载完成") with its rows.
 */
public class DownloadStatusBean {
    private String downloadStatus;
    private final List<ProvinceBean> citys = new ArrayList<ProvinceBean>();

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public List<ProvinceBean> getCitys() {
        return citys;
    }
}
