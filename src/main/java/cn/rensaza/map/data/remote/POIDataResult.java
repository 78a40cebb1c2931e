package cn.rensaza.map.data.remote;

import com.b.a.a.c_2;

import java.util.List;

/**
 * POI数据结果对象
 */
public class POIDataResult {
    /**
     * Paging counters for poiDatas, exactly as the server returns them.
     */
    public static class PageInfo {
        public int total;
        public int page;
        public int size;
    }

    @c_2(a = "pageinfo")
    public PageInfo pageInfo;

    @c_2(a = "content")
    public List<POIData> poiDatas;
}
