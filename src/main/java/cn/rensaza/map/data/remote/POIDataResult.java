/*
 * Gson model of a paged POI search, with page metadata and the list of POIs.
 */
package cn.rensaza.map.data.remote;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * POI数据结果对象
 */
public class POIDataResult {
    public static class PageInfo {
        public int total;
        public int page;
        public int size;
    }

    /**
     * Mapped from the "pageinfo" key, while the list below comes from "content".
     */
    @SerializedName("pageinfo")
    public PageInfo pageInfo;

    @SerializedName("content")
    public List<POIData> poiDatas;
}
